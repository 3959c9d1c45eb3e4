package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;

import com.taltadex.app.UIShellActivity;
import com.taltadex.pojo.GameInfo;
import com.taltadex.ui.c.MatchTestSupport;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameMoneyRankingActivityTest {

    @Test
    public void rankingListsTheBettorsOfTheMatch() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Store.User other = backend.store.newUser("whale1", "pw", 2);
        other.nickname = "大户甲";
        other.coins = 100000;
        MatchTestSupport.betAs(backend, other, 9002, 30000);
        GameInfo game = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(MatchTestSupport.game(backend, 9002)), GameInfo.class);

        // as MatchOddsGuessFragment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIShellActivity.class)
                .putExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME, GameMoneyRankingActivity.class.getName())
                .putExtra("gameInfo", game);
        Activity page = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        MatchTestSupport.waitShows(page, "大户甲");
    }
}
