/*
 * Another user places a 30000-coin bet on match 9002, and the match is given a prize list. The
 * test opens the match page, waits for the ranking button and taps the first one. It checks that
 * the started intent names GameMoneyRankingActivity as the shell page, hosts the intent and waits
 * for the bettor's nickname to appear.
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameMoneyRankingActivityTest {

    @Test
    public void rankingListsTheBettorsOfTheMatch() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Store.User other = backend.store.newUser("whale1", "pw", 2);
        other.nickname = "大户甲";
        // A 100000 balance covers the 30000 bet placed next.
        other.coins = 100000;
        MatchTestSupport.betAs(backend, other, 9002, 30000);
        // the match's prizes, as the operator set them: the guess tab shows them with the ranking's button
        MatchTestSupport.game(backend, 9002).put("matchProfilePrizes", Arrays.asList(Replies.obj("sortNumber", 1,
                "prizeCount", 500, "prize", Replies.obj("id", 1, "name", "金币"))));
        GameEventActivity match = MatchTestSupport.openMatch(9002);
        // The ranking button appears only once the guess tab has rendered, so the test polls
        // instead of looking it up once.
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(match.getWindow().getDecorView(), View.class, R.id.btnBetList).isEmpty());
        MatchTestSupport.all(match.getWindow().getDecorView(), View.class, R.id.btnBetList).get(0).performClick();

        // getNextStartedActivity consumes the intent the button started.
        Intent intent = shadowOf(match).getNextStartedActivity();
        assertEquals(GameMoneyRankingActivity.class.getName(), intent.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        // UIShellActivity hosts whichever page class the intent's shell-classname extra names.
        Activity page = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        MatchTestSupport.waitShows(page, "大户甲");
    }
}
