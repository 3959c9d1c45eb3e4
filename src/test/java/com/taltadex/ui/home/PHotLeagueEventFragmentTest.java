/*
 * Checks the hot-league list on the launcher tab at index 6. Of two matches in one league, only
 * the one given hotLevel is shown, and a row tap starts the match page with that match's id. A
 * second tap on the tab fetches /list/matchHot again, and tapping the league in the filter popup
 * hides that league's matches.
 */
package com.taltadex.ui.home;

import android.content.Intent;
import android.view.View;

import com.taltadex.ui.MainActivity;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PHotLeagueEventFragmentTest {

    @Test
    public void showsOnlyHotMatchesAndATapOpensTheMatch() {
        Backend backend = AppTestSupport.backend();
        // One tag is shared by both home names, so both rows are specific to this run.
        long tag = System.nanoTime() % 1000;
        Map<String, Object> hot = HomeRoutes.addMatch(backend.store, 2, 401, "德甲", "拜仁" + tag, "多特", 1,
                new Date(System.currentTimeMillis() + 3600000L));
        hot.put("hotLevel", 1);
        // No hotLevel is put on this match, so the hot list must leave it out.
        Map<String, Object> cold = HomeRoutes.addMatch(backend.store, 2, 401, "德甲", "美因茨" + tag, "波鸿", 1,
                new Date(System.currentTimeMillis() + 3600000L));

        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 6);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, (String) hot.get("homeName"));
        // text returns null when no shown view carries the name, so null means the cold match is
        // absent.
        assertNull(HomeTestSupport.text(root, (String) cold.get("homeName")));

        HomeTestSupport.tapRow(root, (String) hot.get("homeName"));
        Intent match = HomeTestSupport.next(activity, com.taltadex.ui.c.GameEventActivity.class.getName());
        assertNotNull(match);
        assertEquals(hot.get("id"), match.getIntExtra("contentId", 0));

        // a second tap on its tab reloads it
        PtrRefreshListView list = HomeTestSupport.shown(root, PtrRefreshListView.class, R.id.ptrFrame).get(0);
        AppTestSupport.waitFor(() -> !list.isRefreshing());
        // The call count before the re-tap limits the search to requests made after it.
        int calls = backend.calls.size();
        HomeTestSupport.tab(activity, 6);
        AppTestSupport.waitFor(() -> backend.calls.subList(calls, backend.calls.size()).toString().contains("/list/matchHot"));

        // a tap on its league in the league filter hides its matches
        HomeTestSupport.shown(root, View.class, R.id.btnFilter).get(0).performClick();
        // The filter's content is taken from the latest popup window the application shadow
        // recorded, which is the one the filter button just opened.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        HomeTestSupport.waitText(filter, "德甲");
        ((View) HomeTestSupport.text(filter, "德甲").getParent()).performClick();
        AppTestSupport.waitFor(() -> true);
        // After the league row is tapped, the hot match's row is no longer shown.
        assertNull(HomeTestSupport.text(root, (String) hot.get("homeName")));
    }
}
