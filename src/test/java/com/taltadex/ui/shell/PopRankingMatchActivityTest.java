/*
 * Checks the single-match ranking prize popup. The popup is built from a RankingPrizeInfo parsed
 * from JSON and names the match found through the ranking's specialkey. Claiming it opens the
 * asset-obtained screen and credits the ingots to the signed-in user who owns the prize.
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
import com.yiisports.backend.MatchRoutes;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PopRankingMatchActivityTest {

    @Test
    public void theSingleMatchPrizeNamesItsMatchAndPaysIngots() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        // Gives game 612 a name. The prize JSON below carries 612 as its specialkey, and the
        // popup's first message is expected to contain this name.
        MatchRoutes.game(backend, 612).put("gameName", "国米vs米兰");
        // This item id varies per run. The same value goes into the server-side prize and into the
        // JSON, which ties the popup's claim to that prize.
        int itemId = (int) (System.nanoTime() % 1000000);
        ShellRoutes.rankingPrize(itemId, me.id, 2, 6, "元宝");
        RankingPrizeInfo info = JsonUtil.getGson().fromJson("{\"rankingPrizes\":[{\"prize\":{\"id\":2,\"name\":\"元宝\"},"
                + "\"prizeCount\":6,\"ranking\":{\"rankingName\":\"单场榜\",\"rankingValue\":5000,\"specialkey\":\"612\","
                + "\"itemId\":" + itemId + ",\"sortNumber\":1}}]}", RankingPrizeInfo.class);

        UIShellActivity pop = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(PopRankingMatchActivity.buildIntent(info.rankingPrizes.get(0)))
                .toShell(PopRankingMatchActivity.class).getIntent());
        TextView message = pop.findViewById(R.id.message1);
        // The test waits here rather than asserting at once, because the match name only appears
        // after the game is looked up.
        AppTestSupport.waitFor(() -> message.getText().toString().contains("国米vs米兰"));
        assertEquals("获得6元宝奖励", ((TextView) pop.findViewById(R.id.message2)).getText().toString());

        pop.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(pop);
        assertEquals("6元宝", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        // Checks the store's own user record, not just the screen, so the 6 ingots show that the
        // claim reached the server side.
        assertEquals(6, me.ingots);
    }
}
