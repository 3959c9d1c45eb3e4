package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.taltadex.ui.fragment.PHomeMyFragment;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Walks the account screens as a user does: from the launcher's Me tab into the shell pages. */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** Starts the launcher signed out and shows the Me tab. */
    static ActivityController<MainActivity> startOnMeTab() {
        // Signs out before launch, so the Me tab shows the signed-out state.
        UserSession.getInstance().logout();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // tab4 is the Me tab.
        main.get().findViewById(R.id.tab4).performClick();
        // The tab's fragment view exists only after the click is handled, so this waits for the
        // nickname view.
        AppTestSupport.waitFor(() -> meView(main.get(), R.id.nickname) != null);
        return main;
    }

    /** A view of the Me tab (PHomeMyFragment). */
    static View meView(MainActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // getView() is null while the fragment has no view, so such fragments are skipped.
            if (f instanceof PHomeMyFragment && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** The next shell page the activity started (waiting for it), opened in its host. */
    static Activity open(Activity from, Class<? extends BaseShellPage> page) {
        Intent[] found = {null};
        AppTestSupport.waitFor(() -> {
            // Drains started intents until one names this page; the intents before it are
            // consumed, and those after it are left for later calls.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(from).getNextStartedActivity()) {
                if (page.getName().equals(i.getStringExtra("extra.shell.classname"))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> host = (Class<Activity>) Class.forName(found[0].getComponent().getClassName());
            return Robolectric.buildActivity(host, found[0]).setup().get();
        } catch (ClassNotFoundException e) {
            // Turned into a test failure, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Waits for the toast with this text (the reply arrives from the HTTP thread). */
    static void waitForToast(String text) {
        try {
            AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The message names the last toast shown, which tells a wrong text from a missing
            // toast.
            throw new AssertionError("toast \"" + text + "\" not shown, last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Signs in on the login page with account and password and waits for the page to close. */
    static void signIn(Activity login, String account, String password) {
        type(login, R.id.editAccount, account);
        type(login, R.id.editPassword, password);
        tap(login, R.id.btnLogin);
        // The page finishing is the sign of a successful sign-in; wrong credentials leave it open
        // and the wait fails.
        AppTestSupport.waitFor(login::isFinishing);
    }

    /** From the Me tab: tap the nickname, sign in on the login page and come back to the tab. */
    static void signInFromMe(ActivityController<MainActivity> main, String account, String password) {
        meView(main.get(), R.id.nickname).performClick();
        signIn(open(main.get(), ULoginActivity.class), account, password);
        // Runs the launcher's pause and resume, as when it comes back from the login page.
        main.pause().resume();
    }

    /** The first view of this type in the activity's tree. */
    static <T extends View> T find(Activity a, Class<T> type) {
        return find(a.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first and in tree order; the root itself can be the match.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
