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
public class PopRankingPrizeActivityTest {

    static UIShellActivity popup(int itemId) {
        // the prize as /rankingPrizes/ lists it for the user
        RankingPrizeInfo info = JsonUtil.getGson().fromJson("{\"rankingPrizes\":[{\"prize\":{\"id\":1,\"name\":\"金币\"},"
                + "\"prizeCount\":888,\"ranking\":{\"rankingName\":\"昨日盈利榜\",\"rankingValue\":12000,\"itemId\":" + itemId
                + ",\"sortNumber\":2}}]}", RankingPrizeInfo.class);
        return ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(PopRankingPrizeActivity.buildIntent(info.rankingPrizes.get(0)))
                .toShell(PopRankingPrizeActivity.class).getIntent());
    }

    @Test
    public void aRankingPrizeIsPaidOnceAndRefusedTheSecondTime() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        int itemId = (int) (System.nanoTime() % 1000000);
        ShellRoutes.rankingPrize(itemId, me.id, 1, 888, "金币");

        UIShellActivity pop = popup(itemId);
        assertEquals("昨日盈利榜", ((TextView) pop.findViewById(R.id.message1)).getText().toString());
        assertEquals("2", ((TextView) pop.findViewById(R.id.ranking)).getText().toString());
        pop.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(pop);
        assertEquals("888金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        assertEquals(888, me.coins);

        UIShellActivity again = popup(itemId);
        again.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(again::isFinishing);
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(888, me.coins);
    }
}
