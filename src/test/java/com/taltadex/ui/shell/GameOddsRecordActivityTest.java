package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOddsRecordActivityTest {

    @Test
    public void drawResultsShowTheMatchMarkets() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        MatchTestSupport.game(backend, 9004).put("homeName", "雄鹰");

        // as MatchOddsGuessFragment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIShellActivity.class)
                .putExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME, GameOddsRecordActivity.class.getName())
                .putExtra("gameId", 9004);
        Activity page = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        MatchTestSupport.waitShows(page, "(赛前) - 雄鹰主场");
    }
}
