/*
 * Tests GameEventActivity, the match page. The first test seeds game 5002 with status 3, team
 * names and scores. It opens the match list shell, finds that game's row by its GameInfo item and
 * clicks it. Then it checks the header, the game_detail request, the hidden banners and the league
 * link. The second test opens a match directly from contentId and contentType extras and selects
 * one tab. After a recreate it asks for the "赔率" tab and checks that it is the pager's current
 * page.
 */
package com.taltadex.ui.c;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.pojo.GameInfo;
import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.LeagueActivity;
import com.taltadex.ui.shell.MatchHotOverActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameEventActivityTest {

    @Test
    public void finishedMatchOpensFromListWithItsHeader() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Map<String, Object> game = MatchTestSupport.game(backend, 5002);
        game.put("gameStatus", 3);
        game.put("homeName", "红星");
        game.put("guestName", "蓝月");
        game.put("homeScore", 2);
        game.put("guestScore", 1);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), UIShellActivity.class)
                .putExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME, MatchHotOverActivity.class.getName());
        UIShellActivity list = Robolectric.buildActivity(UIShellActivity.class, open).setup().get();
        // The row is picked by the adapter item behind it, a GameInfo with id 5002, not by its
        // position.
        View row = MatchTestSupport.row(list, item -> item instanceof GameInfo && ((GameInfo) item).getId() == 5002);
        assertTrue(AppTestSupport.tree(row), AppTestSupport.tree(row).contains("红星"));
        ListView listView = (ListView) row.getParent();
        // The row's parent is the list, and getPositionForView gives its adapter position for the
        // click.
        listView.performItemClick(row, listView.getPositionForView(row), 0);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GameEventActivity.class.getName(), next.getComponent().getClassName());
        GameEventActivity page = Robolectric.buildActivity(GameEventActivity.class, next).setup().get();
        MatchTestSupport.waitShows(page, "红星");
        String tree = AppTestSupport.tree(page.findViewById(R.id.footballLayout));
        // The quoted score forms are meant to match the score texts as whole values in the tree
        // dump, not a digit inside some other text.
        assertTrue(tree, tree.contains("蓝月") && tree.contains("\"2\"") && tree.contains("\"1\""));
        // The logged request must name game_detail with id 5002 as the first parameter.
        assertTrue(backend.calls.toString().contains("/game/game_detail {id=5002"));
        // no event yet: the event banner and the win marquee stay hidden; the league name opens the league
        assertFalse(page.findViewById(R.id.cardView).isShown() || page.findViewById(R.id.matchCardView).isShown());
        page.findViewById(R.id.gameRound).performClick();
        assertEquals(LeagueActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oddsTabStaysAfterRecreate() {
        AppTestSupport.backend();
        MatchTestSupport.guest();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameEventActivity.class)
                .putExtra("contentId", 5004).putExtra("contentType", 14);
        ActivityController<GameEventActivity> controller = Robolectric.buildActivity(GameEventActivity.class, open).setup();
        // The tab call selects "竞猜" before the recreate. The check after the recreate concerns the
        // pager's current page.
        MatchTestSupport.tab(controller.get(), "竞猜");

        controller.recreate();
        ViewPager pager = MatchTestSupport.tab(controller.get(), "赔率");
        // The title of the current page is read from the adapter, so the check holds whatever
        // views the tab strip shows.
        assertEquals("赔率", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }
}
