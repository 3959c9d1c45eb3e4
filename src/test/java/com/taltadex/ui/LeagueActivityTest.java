/*
 * Opens the finished-match list inside UIShellActivity and finds the row of stored match 9006.
 * Tapping its league label must start a LeagueActivity that takes the league title and shows the
 * same match in its schedule. The match is changed through the map that MatchTestSupport.game
 * returns, before any page is built.
 */
package com.taltadex.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltadex.pojo.GameInfo;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.taltadex.ui.shell.MatchHotOverActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeagueActivityTest {

    @Test
    public void leagueOpensFromAFinishedMatchWithItsSchedule() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Map<String, Object> game = MatchTestSupport.game(backend, 9006);
        // The status and home name are set before any page loads the match. The home name is what
        // the league schedule is later searched for.
        game.put("gameStatus", 3);
        game.put("homeName", "山猫");

        // EXTRA_SHELL_CLASSNAME names the class that UIShellActivity hosts, here the
        // finished-match list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UIShellActivity.class)
                .putExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME, MatchHotOverActivity.class.getName());
        Activity list = Robolectric.buildActivity(UIShellActivity.class, open).setup().get();
        // the league label of the match's row
        View row = MatchTestSupport.row(list, item -> item instanceof GameInfo && ((GameInfo) item).getId() == 9006);
        // The league label is the gameRound view inside the match's row.
        row.findViewById(R.id.gameRound).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), next.getComponent().getClassName());
        LeagueActivity league = Robolectric.buildActivity(LeagueActivity.class, next).setup().get();
        // The title is polled rather than read at once, since it does not appear synchronously
        // after setup.
        AppTestSupport.waitFor(() -> "足球联赛".equals(String.valueOf(league.getTitle())));
        // the league's schedule holds the stored match
        MatchTestSupport.waitShows(league, "山猫");
    }
}
