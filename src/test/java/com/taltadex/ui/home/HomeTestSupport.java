package com.taltadex.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.api.request.UserApi;

import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher, taps tabs, finds rows by their text and signs in through the app's own login call. */
public final class HomeTestSupport {

    /**
     * Indexed by tab position, so valid indexes are 0 to 6; any other index throws
     * ArrayIndexOutOfBoundsException in tab().
     */
    static final int[] TABS = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6};

    private HomeTestSupport() {
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab of the bottom bar (0 hot home ... 6 hot events). */
    public static void tab(MainActivity activity, int index) {
        activity.findViewById(TABS[index]).performClick();
        // The condition is true at once, so this call only gives the click's posted work a round
        // to run before the caller inspects views.
        AppTestSupport.waitFor(() -> true);
    }

    /** Registers an account in the stand-in and signs in with it as ULoginActivity does. */
    public static Store.User signIn(Backend backend, String account) {
        // The nanoTime suffix keeps the account unique among tests sharing the store; the password
        // and the 2 must match the login call below.
        Store.User user = backend.store.newUser(account + System.nanoTime(), "secret1", 2);
        boolean[] done = {false};
        new UserApi(RuntimeEnvironment.getApplication()).login(user.account, "secret1", 2, null, null, null,
                new HttpCallback<ReplyInfo<UserInfo>>() {
                    @Override
                    public void onCallback(ReplyInfo<UserInfo> reply) {
                        done[0] = true;
                    }
                });
        // Both are required: the callback alone does not show that the session has taken the user.
        AppTestSupport.waitFor(() -> done[0] && UserSession.getInstance().isLoggedIn());
        return user;
    }

    /** Shown views of a type (and id, 0 = any) under root. */
    public static <T extends View> List<T> shown(View root, Class<T> type, int id) {
        List<T> out = new ArrayList<>();
        collect(root, type, id, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, int id, List<T> out) {
        // isShown() leaves out views under hidden parents, so pages of other tabs still in the
        // tree are not matched; an id of 0 matches any id.
        if (type.isInstance(v) && (id == 0 || v.getId() == id) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, id, out);
            }
        }
    }

    /** The shown text view with this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : shown(root, TextView.class, 0)) {
            // An exact character match on the CharSequence, so styled text still matches, but
            // extra spaces or a prefix do not.
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    public static void waitText(View root, String text) {
        waitText(() -> root, text);
    }

    /** Waits until a shown view under root (looked up again each round) has this text; a list holding a match with
     *  this home name is scrolled to it, as a user would. */
    public static void waitText(java.util.function.Supplier<View> root, String text) {
        AppTestSupport.waitFor(() -> {
            // A ListView only has views for visible rows, so an off-screen match would never be
            // found by text; only GameInfo rows with this home name outside the visible range are
            // scrolled to.
            for (ListView list : shown(root.get(), ListView.class, 0)) {
                for (int i = 0; i < list.getCount(); i++) {
                    Object item = list.getItemAtPosition(i);
                    if (item instanceof GameInfo && text.equals(((GameInfo) item).getHomeName())
                            && (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition())) {
                        list.setSelection(i);
                    }
                }
            }
            // The root is fetched again each round so a page that was replaced while waiting is
            // still searched.
            return text(root.get(), text) != null;
        });
    }

    /** The list row holding this view. */
    public static View row(View v) {
        // The view must sit inside a ListView; otherwise the walk reaches a parent that is not a
        // View and the cast throws.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list row that shows this text, as a user's tap on the item. */
    public static void tapRow(View root, String text) {
        View row = row(text(root, text));
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The position comes from the ListView and so counts header rows, as the item click
        // listener expects.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The next activity started from this one whose class is named so (others, like the splash, are skipped). */
    public static Intent next(android.app.Activity from, String className) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Each getNextStartedActivity() call consumes one intent, so skipped intents are gone for
        // later calls; the result is null when nothing matches.
        while (next != null && !className.equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }
}
