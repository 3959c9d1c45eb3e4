/*
 * Checks that a winning bet shows in the match page's marquee. The test adds a match, a user whose
 * nickname includes their id, and a bet with that user's id, the match's id and a profit of 1200.
 * It opens the page through GameEventControlTest.openMatch and waits until the marquee names the
 * winner and shows "狼队vs布伦特".
 */
package com.taltadex.app;

import android.widget.TextView;

import com.taltadex.ui.c.GameEventActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;
import com.yiisports.backend.Replies;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WinNoticeControlTest {

    /** The session is the app's in-memory singleton: sign out so the next test starts as a new visitor. */
    @After
    public void signOut() {
        com.taltadex.app.UserSession.getInstance().logout();
    }

    @Test
    public void aWinningBetRunsInTheMarqueeOfTheMatchPage() {
        Backend backend = AppTestSupport.backend();
        Map<String, Object> game = HomeRoutes.addMatch(backend.store, 2, 101, "英超", "狼队", "布伦特", 2, new Date());
        Store.User winner = backend.store.newUser("winner" + System.nanoTime(), "secret1", 2);
        // Putting the id in the nickname keeps each run's winner name distinct.
        winner.nickname = "球王" + winner.id;
        // A bet id of 880000 plus the user id gives each user's bet its own id.
        backend.store.bets.add(Replies.obj("id", 880000 + winner.id, "userId", winner.id, "gameId", game.get("id"),
                "homeName", "狼队", "guestName", "布伦特", "profitAmount", 1200L));

        GameEventActivity page = GameEventControlTest.openMatch(backend, ((Number) game.get("id")).intValue()).get();

        TextView marquee = page.findViewById(R.id.matchCardView);
        // The marquee text fills in after the page has loaded, so the test polls until the
        // winner's nickname appears.
        AppTestSupport.waitFor(() -> marquee.getText().toString().contains(winner.nickname));
        assertTrue(marquee.getText().toString().contains("狼队vs布伦特"));
    }
}
