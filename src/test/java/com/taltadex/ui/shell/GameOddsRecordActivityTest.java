/*
 * Sets match 9004 as finished 2:0, with one settled 100-coin bet and a prize list. It then opens
 * the match, waits for the winner in the profit ranking and taps the draw-results button. The
 * shell page named in the started intent must show the home team's pre-match market and at least
 * one outcome marker.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameOddsRecordActivityTest {

    @Test
    public void drawResultsShowTheMatchMarkets() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Map<String, Object> game = MatchTestSupport.game(backend, 9004);
        // The home name is fixed so the market caption built from it can be matched exactly below.
        game.put("homeName", "雄鹰");
        Store.User winner = backend.store.newUser("winner9004", "pw", 2);
        winner.nickname = "赢家乙";
        // 1000 coins cover the 100-coin bet.
        winner.coins = 1000;
        MatchTestSupport.betAs(backend, winner, 9004, 100);
        // the match ended 2:0, the bet was settled, the operator set the match's prizes
        game.putAll(Replies.obj("gameStatus", 3, "homeScore", 2, "guestScore", 0, "matchProfilePrizes",
                Arrays.asList(Replies.obj("sortNumber", 1, "prizeCount", 500, "prize", Replies.obj("id", 1, "name", "金币")))));
        // betAs has just added the last bet in the store, so the profit of 90 is set on this
        // user's bet.
        backend.store.bets.get(backend.store.bets.size() - 1).put("profitAmount", 90L);

        // the guess tab shows the match's profit ranking with the draw results' button
        GameEventActivity match = MatchTestSupport.openMatch(9004);
        MatchTestSupport.waitShows(match, "赢家乙");
        MatchTestSupport.all(match.getWindow().getDecorView(), View.class, R.id.btnOddsList).get(0).performClick();
        Intent intent = shadowOf(match).getNextStartedActivity();
        assertEquals(GameOddsRecordActivity.class.getName(), intent.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        Activity page = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        MatchTestSupport.waitShows(page, "(赛前) - 雄鹰主场");
        // the winning options are marked
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(page.getWindow().getDecorView(), View.class, R.id.outcome).isEmpty());
    }
}
