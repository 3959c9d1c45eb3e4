/*
 * Checks the recharge ranking popup built through createIntent from a parsed prize. Its message
 * joins the specialkey's month and day with the rankingValue as the recharged amount. Claiming
 * opens the obtained screen and pays 300 coins to the signed-in user, who owns the prize.
 */
package com.taltadex.ui.shell;

import android.widget.TextView;

import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.pojo.RankingPrizeInfo;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PopRankingRechargeActivityTest {

    @Test
    public void theRechargePrizeShowsTheDayAndPaysCoins() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        // The same item id goes into the server-side prize and into the JSON, so the claim finds
        // that prize.
        int itemId = (int) (System.nanoTime() % 1000000);
        ShellRoutes.rankingPrize(itemId, me.id, 1, 300, "金币");
        RankingPrizeInfo info = JsonUtil.getGson().fromJson("{\"rankingPrizes\":[{\"prize\":{\"id\":1,\"name\":\"金币\"},"
                + "\"prizeCount\":300,\"ranking\":{\"rankingValue\":30,\"specialkey\":\"2026-12-09\","
                + "\"itemId\":" + itemId + ",\"sortNumber\":1}}]}", RankingPrizeInfo.class);

        UIShellActivity pop = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(PopRankingRechargeActivity.createIntent(info.rankingPrizes.get(0)))
                .toShell(PopRankingRechargeActivity.class).getIntent());
        // The rankingValue of 30 is shown as a recharged amount, while the profit popup shows the
        // same field as coins.
        assertEquals("12月09日充值30元。", ((TextView) pop.findViewById(R.id.message1)).getText().toString());

        pop.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(pop);
        assertEquals("300金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        // signIn started the balance at 0 coins, so 300 is exactly the prize count.
        assertEquals(300, me.coins);
    }
}
