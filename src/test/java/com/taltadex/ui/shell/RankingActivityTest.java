/*
 * Checks that the ranking button on tab 3 opens RankingActivity and that its profit list shows
 * another user whose settled bet is in the store.
 */
package com.taltadex.ui.shell;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    @Test
    public void guessHallOpensTheProfitRankingWithTheWinners() {
        Backend backend = AppTestSupport.backend();
        // This account is never signed in. Only its nickname is expected to appear on screen.
        Store.User winner = backend.store.newUser("r10w" + System.nanoTime(), "pw", 2);
        winner.nickname = "常胜将军";
        // a settled bet of another user, as the match routes keep it
        backend.store.bets.add(Replies.obj("userId", winner.id, "gameId", 1, "profitAmount", 8800));

        MainActivity main = ShopTestSupport.mainOnTab(3);
        main.findViewById(R.id.btnRankingList).performClick();
        UIShellActivity ranking = ShopTestSupport.openNext(main);
        assertEquals(RankingActivity.class, ranking.getShellPage().getClass());
        // texts walks the decor view and builds each adapter row, so a name inside a list row
        // counts as shown.
        AppTestSupport.waitFor(() -> ShopTestSupport.texts(ranking.getWindow().getDecorView()).contains("常胜将军"));
    }
}
