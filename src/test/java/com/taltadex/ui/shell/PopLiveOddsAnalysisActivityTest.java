/*
 * Tests buying the live-odds analysis for a match in play. A user with 200 coins opens a match
 * that started half an hour ago, taps the analysis row on the info tab, buys from the popup that
 * opens, and loses 50 coins. When the match is opened again, tapping the row opens the analysis
 * list instead of the purchase popup. classOf turns an intent's component name into a class, so
 * the popup can be built as its own activity type.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopLiveOddsAnalysisActivityTest {

    /** Taps the live-odds analysis row of the match page's info tab. */
    private static void tapAnalysis(ViewPager pager) {
        // One-element arrays let the lambda pass the list and the row back out, because locals a
        // lambda captures must be effectively final.
        ListView[] found = {null};
        int[] position = {-1};
        AppTestSupport.waitFor(() -> {
            for (ListView lv : MatchTestSupport.all(pager, ListView.class, 0)) {
                // The adapter is checked on every pass because it can still be null while the tab
                // loads.
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    // The analysis row is taken to be the first adapter item that is itself a
                    // List, and the search stops there.
                    if (lv.getAdapter().getItem(i) instanceof List) {
                        found[0] = lv;
                        position[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        // This runs after the wait has succeeded, so found holds the list, and the row is clicked
        // by position with a null view.
        found[0].performItemClick(null, position[0], 0);
    }

    @Test
    public void buyingAnalysisTakesCoinsAndOpensTheAnalysisList() {
        Backend backend = AppTestSupport.backend();
        Store.User user = MatchTestSupport.signIn(backend, "analyst1", 200);
        Map<String, Object> game = MatchTestSupport.game(backend, 8004);
        // Status 2 together with a start 1,800,000 ms (half an hour) ago is meant to present the
        // match as live.
        game.put("gameStatus", 2);
        game.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1800000L)));

        GameEventActivity page = MatchTestSupport.openMatch(8004);
        ViewPager pager = MatchTestSupport.tab(page, "资讯");
        tapAnalysis(pager);
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(PopLiveOddsAnalysisActivity.class.getName(), buy.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        @SuppressWarnings("unchecked")
        Activity pop = Robolectric.buildActivity((Class<Activity>) classOf(buy), buy).setup().get();
        // The 7-day option appears once the popup has loaded its offers.
        MatchTestSupport.waitShows(pop, "7天");
        pop.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(pop::isFinishing);
        // The balance goes from 200 before buying to 150 after, so the purchase took 50 coins.
        assertEquals(150, user.coins);

        // opened again, the match page finds the analysis bought and it opens its list
        GameEventActivity again = MatchTestSupport.openMatch(8004);
        // The same row now leads to the list, because the backend has recorded the purchase.
        tapAnalysis(MatchTestSupport.tab(again, "资讯"));
        Intent list = shadowOf(again).getNextStartedActivity();
        // Unlike the first tap, this intent names the list page and not the purchase popup.
        assertEquals(LiveOddsAnalysisListActivity.class.getName(), list.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        Activity listPage = Robolectric.buildActivity(UIShellActivity.class, list).setup().get();
        MatchTestSupport.waitShows(listPage, "让球胜负 -0.5");
    }

    /**
     * A missing class is rethrown as AssertionError, so the test fails without having to declare a
     * checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
