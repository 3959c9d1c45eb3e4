/*
 * Checks the generic ranking prize popup that the launcher opens at start for an unclaimed prize.
 * The popup shows the ranking name and place and pays 888 coins on claim. After that it is not
 * offered again and is not paid twice. The second claim is forced by reopening the first intent,
 * which is kept in shown.
 */
package com.taltadex.ui.shell;

import android.content.Intent;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PopRankingPrizeActivityTest {

    @Test
    public void theStartShowsAnUnclaimedRankingPrizeWhichIsPaidOnce() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        // The clock-derived item id keeps this prize apart from prizes made by other runs in the
        // same backend.
        int itemId = (int) (System.nanoTime() % 1000000);
        // a ranking the app has no own page for: the prize page names it
        ShellRoutes.rankingPrize(itemId, me.id, 1, 888, "金币").put("ranking",
                Replies.obj("rankingName", "周盈利榜", "rankingValue", 12000, "sortNumber", 2));

        // fromStart builds MainActivity and polls for up to 3 seconds for a started intent whose
        // shell class extra names PopRankingPrizeActivity. It returns null if no such intent was
        // started.
        Intent shown = ShopTestSupport.fromStart(PopRankingPrizeActivity.class);
        UIShellActivity pop = ShopTestSupport.open(shown);
        assertEquals("周盈利榜", ((TextView) pop.findViewById(R.id.message1)).getText().toString());
        // The ranking's sortNumber of 2 is shown as the place text.
        assertEquals("2", ((TextView) pop.findViewById(R.id.ranking)).getText().toString());
        pop.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(pop);
        assertEquals("888金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        assertEquals(888, me.coins);

        // claimed: the next start doesn't show it, and the server pays it only once
        assertNull(ShopTestSupport.fromStart(PopRankingPrizeActivity.class));
        // Reopening the intent captured before the claim forces a second claim that the server
        // must refuse. The toast and the unchanged 888 balance both show the refusal.
        UIShellActivity again = ShopTestSupport.open(shown);
        again.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(again::isFinishing);
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(888, me.coins);
    }
}
