/*
 * Checks the board tab (index 5): a league seeded through a match appears as a board next to the
 * served boards. Tapping it starts LeagueActivity with that league's id.
 */
package com.taltadex.ui.home;

import android.content.Intent;
import android.view.View;

import com.taltadex.ui.LeagueActivity;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PHomeBoardFragmentTest {

    @Test
    public void showsABoardForEachServedLeagueAndATapOpensTheLeague() {
        Backend backend = AppTestSupport.backend();
        String league = "法甲" + System.nanoTime() % 1000;
        // The id falls between 1000 and 1999, away from the 203 and 301 league ids used in other
        // tests; a clock ending in 042 gives 1042.
        int leagueId = 1000 + (int) (System.nanoTime() % 1000);
        HomeRoutes.addMatch(backend.store, 2, leagueId, league, "巴黎", "里昂", 1,
                new Date(System.currentTimeMillis() + 3600000L));

        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 5);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, league);
        HomeTestSupport.waitText(root, "英超");

        ((View) HomeTestSupport.text(root, league).getParent()).performClick();
        // The tap above lands on the league name's parent view. The started LeagueActivity intent
        // must carry the seeded league id as contentId.
        Intent page = HomeTestSupport.next(activity, LeagueActivity.class.getName());
        assertNotNull(page);
        assertEquals(leagueId, page.getIntExtra("contentId", 0));
    }
}
