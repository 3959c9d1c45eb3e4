/*
 * Tests that the "资讯" tab of match 8002, seeded with status 3 and a home name, lists a replay
 * entry. The entry's text joins the home name, "vs" and the guest name 客队8002, which this test
 * never sets and which comes from the seeding done by MatchTestSupport.game.
 */
package com.taltadex.ui.c;

import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    @Test
    public void finishedMatchInfoTabListsItsReplay() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Map<String, Object> game = MatchTestSupport.game(backend, 8002);
        game.put("gameStatus", 3);
        game.put("homeName", "老虎");

        GameEventActivity page = MatchTestSupport.openMatch(8002);
        MatchTestSupport.tab(page, "资讯");
        MatchTestSupport.waitShows(page, "老虎 vs 客队8002 全场回放");
    }
}
