package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.MainActivity;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signs a user in, opens main-screen tabs and the screens they start (assets, shop and rewards). */
final class ShopTestSupport {

    /**
     * mainOnTab takes an index into this array, from 0 to 6.
     */
    private static final int[] TABS = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6};

    private ShopTestSupport() {
    }

    /** A user the stand-in knows, signed in on this device as the login reply would have stored it. */
    static Store.User signIn(Backend backend, long coins) {
        // nanoTime keeps each call's user name apart from the others.
        Store.User user = backend.store.newUser("r10u" + System.nanoTime(), "secret1", 2);
        user.coins = coins;
        session(user);
        return user;
    }

    /** Stores the user on this device as the login reply would (again, after the server changed it). */
    static void session(Store.User user) {
        // The round trip through the app's Gson fills UserInfo the way parsing a reply would.
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(user.toJson()), UserInfo.class));
    }

    /** Waits until the activity starts another one (after a server reply) and builds it. */
    static UIShellActivity waitNext(Activity from) {
        Intent[] next = {null};
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it. Calling it
        // again would miss it.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    /** Starts the launcher, drops what it opened at start (splash, guide, popups) and shows a tab. */
    static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper lets the start-up posts start their screens before the queue is
        // emptied.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes one started intent. Emptying the queue leaves openNext with only what
        // the tab's buttons start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the splash and start popups are other tests' business
        }
        main.findViewById(TABS[tab]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The popup of this page that the launcher opened at start (the splash and other popups are dropped), or null. */
    static Intent fromStart(Class<?> page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent found = null;
        // Popups may start only after server replies, so the search keeps going for up to 3
        // seconds.
        long end = System.currentTimeMillis() + 3000;
        while (found == null && System.currentTimeMillis() < end) {
            AppTestSupport.waitFor(() -> true);
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                // Every started intent is taken off the queue. Those for other pages are dropped,
                // and the last match wins.
                if (page.getName().equals(next.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME))) {
                    found = next;
                }
            }
        }
        // Null when no matching popup started within the 3 seconds.
        return found;
    }

    /** The shell page the activity started last, built and set up in its host. */
    static UIShellActivity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Nothing started fails with this message instead of a null pointer in open.
        assertNotNull("nothing started", next);
        return open(next);
    }

    /** Every text the screen shows, list rows included (each adapter row built as the list would). */
    static String texts(android.view.View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        // A view that isn't VISIBLE adds nothing, and neither do its children, so text on hidden
        // pages doesn't count.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        // Adapter views are read through their adapter, each row built without a recycled view, so
        // rows off screen count too. Their laid-out children are not walked a second time.
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), sb);
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static UIShellActivity open(Intent intent) {
        try {
            // The host class comes from the intent's component, so the page is built in the class
            // that hosts it. The cast fails if that host isn't a UIShellActivity.
            Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (UIShellActivity) Robolectric.buildActivity(host, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
