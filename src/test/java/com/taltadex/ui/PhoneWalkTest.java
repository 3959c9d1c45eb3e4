/*
 * Drives the app the way a finger would and checks each screen it reaches. Touches and swipes are
 * real MotionEvents sent to the window's root view. Screen checks walk the view tree and flag
 * shown controls and texts that have no size or lie off screen. open() takes the intent that the
 * last touch started and builds that activity, so each step depends on the touch just before it.
 * touch() first runs the same size, visibility and cover checks, so each tap also works as an
 * assertion.
 */
package com.taltadex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltadex.app.UserSession;
import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.shell.PopTaskActivity;
import com.taltadex.ui.shell.ULoginActivity;
import com.taltadex.ui.shell.URegisterActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import in.srain.cube.views.ptr.PtrFrameLayout;
import ru.noties.scrollable.ScrollableLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app by touch on a phone of 360 x 740 dp, from its start: the first-run guide, each tab, sign-in, a
 * dialog and a match page. Each screen's shown controls and texts must be larger than 0 px and on the screen (or in
 * a list or pager that scrolls them there), and each touch must reach the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    /**
     * Touched in this order; tab2 and tab4 are touched again below for the match hub and the Me
     * tab.
     */
    private static final int[] TABS = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6};

    @After
    public void signOut() {
        // UserSession is a shared instance, so the sign-in done in the test would otherwise carry
        // over into later tests.
        UserSession.getInstance().logout();
    }

    @Test
    public void eachWayInIsUsableByTouch() {
        Backend backend = AppTestSupport.backend();
        // The number and password here must match what is typed into the login page below.
        backend.store.newUser("13900000001", "secret1", 2);
        // The session is cleared before MainActivity is built, so the Me tab starts signed out and
        // touching the nickname leads to login.
        UserSession.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // first run: the guide is swiped to its last page and closed by its button
        Activity guide = open(main, AppGuideActivity.class.getName());
        checkScreen(guide);
        ViewPager pages = guide.findViewById(R.id.pager);
        // Each swipe must move exactly one page, so the assertion below fails a swipe that does
        // nothing instead of looping forever.
        while (pages.getCurrentItem() < pages.getAdapter().getCount() - 1) {
            int page = pages.getCurrentItem();
            swipeLeft(pages);
            assertEquals("swiped", page + 1, pages.getCurrentItem());
        }
        touch(guide.findViewById(R.id.btnOpenApp));
        assertTrue(guide.isFinishing());

        // each tab of the bar shows its page
        for (int tab : TABS) {
            touch(main.findViewById(tab));
            settle();
            checkScreen(main);
        }

        // the Me tab: sign in, then the daily tasks dialog
        touch(main.findViewById(R.id.tab4));
        // Only a signed-out Me tab is expected to start the login page that open() looks for.
        touch(main.findViewById(R.id.nickname));
        Activity login = open(main, ULoginActivity.class.getName());
        checkScreen(login);
        touch(login.findViewById(R.id.btnRegister));
        // The register page is only checked; the walk goes on in the login activity, whose views
        // are still in its own window.
        checkScreen(open(login, URegisterActivity.class.getName()));
        // touch() proves each field can be reached, and setText then fills it without a keyboard.
        touch(login.findViewById(R.id.editAccount));
        ((EditText) login.findViewById(R.id.editAccount)).setText("13900000001");
        touch(login.findViewById(R.id.editPassword));
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
        touch(login.findViewById(R.id.btnLogin));
        // The login activity finishing is what shows the sign-in succeeded before the tasks button
        // is used.
        AppTestSupport.waitFor(login::isFinishing);
        touch(main.findViewById(R.id.btnTask));
        Activity tasks = open(main, PopTaskActivity.class.getName());
        settle();
        checkScreen(tasks);

        // the match hub: a match row opens the match page, whose tabs are touched in turn
        touch(main.findViewById(R.id.tab2));
        ListView list = shownList(main);
        AppTestSupport.waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getCount() > 0);
        settle();
        // Header views come first among the list's children, so with one header the first match
        // row is child 1.
        touch(list.getChildAt(list.getHeaderViewsCount()));
        Activity match = open(main, GameEventActivity.class.getName());
        settle();
        checkScreen(match);
        ViewPager pager = match.findViewById(R.id.pager);
        ViewGroup tabItems = match.findViewById(R.id.tabItems);
        for (int i = 0; i < tabItems.getChildCount(); i++) {
            touch(tabItems.getChildAt(i));
            // Touching tab item i must select pager page i, so the tab strip and pages must stay
            // in the same order.
            assertEquals(i, pager.getCurrentItem());
            settle();
            checkScreen(match);
        }
    }

    /** Lets replies, image loads and timers land. */
    private static void settle() {
        // The deadline uses wall-clock time, not the looper's clock, so it gives 1.5 s however
        // waitFor advances the looper.
        long until = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The next activity (or shell page, by its page class) this one started, built as the system would. */
    private static Activity open(Activity from, String className) {
        // A one-element array lets the lambda store its result.
        Intent[] found = {null};
        AppTestSupport.waitFor(() -> {
            // getNextStartedActivity takes intents off the queue, so intents before the match are
            // dropped, and the loop stops at the match so later ones stay queued.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(from).getNextStartedActivity()) {
                if (className.equals(i.getComponent().getClassName())
                        || className.equals(i.getStringExtra("extra.shell.classname"))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(found[0].getComponent().getClassName());
            // The intent is passed in so its extras reach the new activity.
            return Robolectric.buildActivity(type, found[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView shownList(Activity a) {
        ListView[] found = {null};
        // Returns the first list found depth first that is shown and has a visible area.
        AppTestSupport.waitFor(() -> (found[0] = find(a.getWindow().getDecorView(), ListView.class)) != null);
        return found[0];
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The visible-rect test skips lists that are attached but clipped away, such as those on
        // pages not on screen.
        if (type.isInstance(v) && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, once it is seen to be there and on top. */
    private static void touch(View v) {
        // scrolled is false here, so a view that is off screen cannot be tapped.
        String fault = fault(v, false);
        if (fault == null && !reaches(v)) {
            fault = "covered";
        }
        if (fault != null) {
            fail(name(v) + ": " + fault);
        }
        // Window coordinates, which the root view receives directly.
        int[] at = center(v);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Holding 100 ms between down and up keeps the press a tap; the final idle runs the click
        // that View posts on the up event.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's swipe from right to left across the view. */
    private static void swipeLeft(View v) {
        int[] at = center(v);
        long t = SystemClock.uptimeMillis();
        // Starts at 90% of the width and moves left 8% per step. With a width of 1000 the down is
        // at 900, the tenth move and the up are at 100, at 16 ms steps, then up at 200 ms.
        float from = at[0] + v.getWidth() * 0.4f;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, at[1], 0));
        for (int step = 1; step <= 10; step++) {
            float x = from - v.getWidth() * 0.08f * step;
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, at[1], 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP,
                from - v.getWidth() * 0.8f, at[1], 0));
        // The 500 ms idle lets the pager finish scrolling to its page before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static int[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Integer division, so an odd width rounds the middle down.
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** Each shown control and text of the screen is larger than 0 px and on it, or scrolled there by its list. */
    private static void checkScreen(Activity a) {
        StringBuilder faults = new StringBuilder();
        check(a.getWindow().getDecorView(), false, faults);
        if (faults.length() > 0) {
            fail(a.getClass().getSimpleName() + ":" + faults);
        }
    }

    private static void check(View v, boolean scrolled, StringBuilder faults) {
        // Views that are INVISIBLE or GONE are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // && binds tighter than ||: a view is checked if it is clickable, or if it is a TextView
        // with text.
        if (v.isClickable() || v instanceof TextView && ((TextView) v).length() > 0) {
            String fault = fault(v, scrolled);
            // The cover test runs only outside scrolling containers, whose children may lie off
            // screen until scrolled.
            if (fault == null && !scrolled && v.isClickable() && !reaches(v)) {
                fault = "covered";
            }
            if (fault != null) {
                faults.append("\n  ").append(name(v)).append(": ").append(fault);
            }
        }
        if (v instanceof ViewGroup) {
            // Once inside one of these, every descendant counts as scrolled: being off screen is
            // allowed, but not shown or 0 px is still a fault.
            boolean scrolls = v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView
                    || v instanceof ViewPager || v instanceof PtrFrameLayout || v instanceof ScrollableLayout;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(((ViewGroup) v).getChildAt(i), scrolled || scrolls, faults);
            }
        }
    }

    private static String fault(View v, boolean scrolled) {
        // isShown also needs every ancestor to be visible and attached.
        if (!v.isShown()) {
            return "not shown";
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return "0 px (" + v.getWidth() + " x " + v.getHeight() + ")";
        }
        if (!scrolled && !v.getGlobalVisibleRect(new Rect())) {
            return "off the screen";
        }
        return null;
    }

    /** Whether a touch on the middle of the view lands on it: no other clickable view lies on top there. */
    private static boolean reaches(View v) {
        int[] at = center(v);
        View target = target(v.getRootView(), at[0], at[1]);
        // A hit on a child of v counts. A list that holds v also counts, since the list takes the
        // touch and dispatches item clicks for its rows.
        return isAncestor(v, target) || target instanceof AbsListView && isAncestor(target, v);
    }

    private static boolean isAncestor(View ancestor, View v) {
        // Climbs until the parent is not a View, at the top of the window.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The topmost clickable view at this point of the window. */
    private static View target(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried in reverse order, since later children draw over earlier ones by
            // default.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View t = target(((ViewGroup) v).getChildAt(i), x, y);
                if (t != null) {
                    return t;
                }
            }
        }
        // A view that is not clickable does not block: null sends the search on to earlier
        // siblings and then to the parent.
        return v.isClickable() ? v : null;
    }

    private static String name(View v) {
        // Views without an id (-1) get an empty name rather than a resource lookup.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + " #" + id + text;
    }
}
