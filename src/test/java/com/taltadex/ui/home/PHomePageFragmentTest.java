/*
 * Exercises the home hub's pager of match lists (全部 / 热门 / 我的) against the in-process backend. The
 * hot list loads and a row tap starts the match page. A match followed from the full list appears
 * in the followed list after a pull to refresh, and unfollowing removes it. Following while signed
 * out opens login instead, re-tapping the tab refetches the hot list, and the finished-matches
 * button opens its shell page. The helpers wait for the pager's current fragment and for
 * pull-to-refresh to finish before reading rows, because both change asynchronously.
 */
package com.taltadex.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;
import com.yiisports.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static com.taltadex.ui.home.HomeTestSupport.next;
import static com.taltadex.ui.home.HomeTestSupport.text;
import static com.taltadex.ui.home.HomeTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PHomePageFragmentTest {

    private Backend backend;
    /**
     * The store's map for the match added in setUp. Tests read its id and home name, and the
     * hot-list tests expect the hotLevel put on it to reach the served list.
     */
    private Map<String, Object> match;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        UserSession.getInstance().logout();
        // The nanoTime remainder makes the home team name specific to this test, so text lookups
        // find this row only. The start time one minute ahead keeps the match upcoming.
        match = HomeRoutes.addMatch(backend.store, 2, 301, "意甲", "尤文" + System.nanoTime() % 1000, "米兰", 1,
                new Date(System.currentTimeMillis() + 60000L));
        match.put("hotLevel", 1);
    }

    private String home() {
        return (String) match.get("homeName");
    }

    /** The shown page of the hub's pager (全部 / 热门 / 我的), once it is the page of this fragment class. */
    private static View page(MainActivity activity, Class<?> type) {
        // Takes the first shown pager with R.id.pager. Sub-tab switches land asynchronously, so it
        // polls until the adapter's current fragment has the wanted class before returning that
        // fragment's view.
        ViewPager pager = HomeTestSupport.shown(activity.getWindow().getDecorView(), ViewPager.class, R.id.pager).get(0);
        PHomePageFragment.MyPagerAdapter adapter = (PHomePageFragment.MyPagerAdapter) pager.getAdapter();
        AppTestSupport.waitFor(() -> type.isInstance(adapter.getCurrentFragment()));
        return adapter.getCurrentFragment().getView();
    }

    private static void subTab(MainActivity activity, String title) {
        text(activity.getWindow().getDecorView(), title).performClick();
        // This condition holds at once. The call is kept only for the processing waitFor performs
        // before it returns, after the click.
        AppTestSupport.waitFor(() -> true);
    }

    /** Waits until the page's pull-to-refresh has finished (it stays busy a moment after the rows arrive). */
    private static void settled(View page) {
        AppTestSupport.waitFor(() -> !((PtrRefreshListView) page.findViewById(R.id.ptrFrame)).isRefreshing());
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * Settles first, so the refresh started here is a fresh one and later waits observe its result
     * rather than an earlier load.
     */
    private static void pull(View page) {
        settled(page);
        ((PtrRefreshListView) page.findViewById(R.id.ptrFrame)).autoRefresh();
    }

    /**
     * The adapter's count includes the list's header and footer views, so those are subtracted to
     * count data rows only. For example, 1 header + 1 row + 0 footers gives 1.
     */
    private static int rows(View page) {
        return ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount()
                - ((ListView) page.findViewById(R.id.listView)).getHeaderViewsCount()
                - ((ListView) page.findViewById(R.id.listView)).getFooterViewsCount();
    }

    @Test
    public void hotListShowsServedMatchesAndTapOpensTheMatchPage() {
        MainActivity activity = HomeTestSupport.main();
        // The hot page is the one shown first, with no sub-tab tapped.
        View hot = page(activity, PLeagueHotFragment.class);
        waitText(hot, home());
        assertTrue(backend.calls.toString().contains("/list/matchHot"));

        HomeTestSupport.tapRow(hot, home());
        Intent intent = next(activity, com.taltadex.ui.c.GameEventActivity.class.getName());
        assertNotNull("match page started", intent);
        // The match page must receive the match's id as the contentId extra. A missing extra reads
        // back as 0 and fails the comparison.
        assertEquals(match.get("id"), intent.getIntExtra("contentId", 0));
    }

    @Test
    public void followAndUnfollowChangeTheFollowedList() {
        Store.User user = HomeTestSupport.signIn(backend, "fan");
        MainActivity activity = HomeTestSupport.main();
        subTab(activity, "我的");
        View followed = page(activity, PLeagueFollowFragment.class);
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/game/follow/list"));
        settled(followed);
        // The count is read only after the refresh settles, so an unfinished load cannot pass as
        // an empty list.
        assertEquals("nothing followed yet: empty list", 0, rows(followed));

        subTab(activity, "全部");
        View all = page(activity, PLeagueHomeFragment.class);
        waitText(all, home());
        HomeTestSupport.row(text(all, home())).findViewById(R.id.btnFollow).performClick();
        // follows maps a user id to the set of match ids that user follows. getOrDefault with an
        // empty set covers a user who has no entry yet.
        AppTestSupport.waitFor(() -> HomeRoutes.follows.getOrDefault(user.id, java.util.Set.of()).contains(match.get("id")));

        // pull to refresh reloads the followed list from the server
        subTab(activity, "我的");
        View followedNow = page(activity, PLeagueFollowFragment.class);
        pull(followedNow);
        waitText(followedNow, home());
        // Exactly one row: the match just followed.
        assertEquals(1, rows(followedNow));

        // The same follow button on the followed page now unfollows the match.
        HomeTestSupport.row(text(followedNow, home())).findViewById(R.id.btnFollow).performClick();
        AppTestSupport.waitFor(() -> !HomeRoutes.follows.get(user.id).contains(match.get("id")));
        pull(followedNow);
        // Waits on the row count because the list only empties once the refresh reply has been
        // applied. After that, text returns null for the removed name.
        AppTestSupport.waitFor(() -> rows(followedNow) == 0);
        assertNull(text(followedNow, home()));
    }

    @Test
    public void followWhenSignedOutOpensTheLoginPage() {
        MainActivity activity = HomeTestSupport.main();
        subTab(activity, "全部");
        View all = page(activity, PLeagueHomeFragment.class);
        waitText(all, home());
        // The session is signed out by setUp, so the follow tap must not reach the backend.
        HomeTestSupport.row(text(all, home())).findViewById(R.id.btnFollow).performClick();

        Intent login = next(activity, com.taltadex.app.UIShellActivity.class.getName());
        assertNotNull(login);
        // The shell host picks its page from the extra.shell.classname extra, so this extra names
        // the login page.
        assertEquals(com.taltadex.ui.shell.ULoginActivity.class.getName(), login.getStringExtra("extra.shell.classname"));
        // No user's follow set contains the match, which shows the signed-out tap never followed
        // it.
        assertTrue(HomeRoutes.follows.values().stream().noneMatch(s -> s.contains(match.get("id"))));
    }

    @Test
    public void reTapOfTheTabReloadsTheList() {
        MainActivity activity = HomeTestSupport.main();
        View hot = page(activity, PLeagueHotFragment.class);
        waitText(hot, home());
        // A second hot match, five hours ahead, is added after the first load, so it can only
        // appear after a reload.
        Map<String, Object> later = HomeRoutes.addMatch(backend.store, 2, 301, "意甲", "国米" + System.nanoTime() % 1000,
                "罗马", 1, new Date(System.currentTimeMillis() + 5 * 3600000L));
        later.put("hotLevel", 1);
        settled(hot);
        // The call count before the re-tap bounds the sublist searched below, so an earlier
        // /list/matchHot request cannot satisfy the wait.
        int calls = backend.calls.size();
        // Tab index 2 is the tab already showing the hub. Tapping it again is what triggers the
        // reload.
        HomeTestSupport.tab(activity, 2);
        AppTestSupport.waitFor(() -> backend.calls.subList(calls, backend.calls.size()).toString().contains("/list/matchHot"));
        waitText(hot, (String) later.get("homeName"));
    }

    @Test
    public void finishedMatchesButtonOpensTheFinishedList() {
        MainActivity activity = HomeTestSupport.main();
        View hot = page(activity, PLeagueHotFragment.class);
        waitText(hot, home());
        settled(hot);
        // The finished-matches button is looked up on the activity, not inside the pager page.
        activity.findViewById(R.id.btnStopMatchGame).performClick();
        Intent shell = next(activity, com.taltadex.app.UIShellActivity.class.getName());
        assertNotNull(shell);
        assertEquals(com.taltadex.ui.shell.MatchHotOverActivity.class.getName(), shell.getStringExtra("extra.shell.classname"));
    }
}
