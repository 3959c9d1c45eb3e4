/*
 * Checks that the profit ranking popup refuses a prize that belongs to another user. The prize is
 * registered for the other account, but the popup opens in the signed-in user's session. Claiming
 * ends in a toast and neither balance changes. The test also checks the title passed to
 * buildIntent and the message built from the date key and the ranking value.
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PopRankingProfitActivityTest {

    @Test
    public void aPrizeWonByAnotherUserIsNotPaid() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        // This second account owns the prize, while signIn made me the session user.
        Store.User other = backend.store.newUser("r10o" + System.nanoTime(), "pw", 2);
        int itemId = (int) (System.nanoTime() % 1000000);
        ShellRoutes.rankingPrize(itemId, other.id, 1, 500, "金币");
        RankingPrizeInfo info = JsonUtil.getGson().fromJson("{\"rankingPrizes\":[{\"prize\":{\"id\":1,\"name\":\"金币\"},"
                + "\"prizeCount\":500,\"ranking\":{\"rankingValue\":9000,\"specialkey\":\"2026-12-09\","
                + "\"itemId\":" + itemId + ",\"sortNumber\":3}}]}", RankingPrizeInfo.class);

        UIShellActivity pop = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(PopRankingProfitActivity.buildIntent(info.rankingPrizes.get(0), "盈利榜奖励"))
                .toShell(PopRankingProfitActivity.class).getIntent());
        assertEquals("盈利榜奖励", ((TextView) pop.findViewById(com.amar.library.R.id.title)).getText().toString());
        // The message shows the specialkey date as month and day, followed by the rankingValue of
        // 9000.
        assertEquals("12月09日盈利9000金币。", ((TextView) pop.findViewById(R.id.message1)).getText().toString());

        pop.findViewById(R.id.btnSubmit).performClick();
        // The refusal comes back from the server, so the test waits for the toast. Both coin
        // balances then stay at 0.
        AppTestSupport.waitFor(() -> "没有可领取的奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.coins);
        assertEquals(0, other.coins);
    }
}
