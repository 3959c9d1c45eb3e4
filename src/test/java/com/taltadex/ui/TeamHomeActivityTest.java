/*
 * Tests that the home icon in a match header opens that team's page. It seeds game 9008 with a
 * home name and a team record carrying a head coach, then opens the match as a guest. It clicks
 * the home icon and builds TeamHomeActivity from the started intent. It checks the page title and
 * the coach line.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.widget.TextView;

import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamHomeActivityTest {

    @Test
    public void teamOpensFromTheMatchHeader() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        MatchTestSupport.game(backend, 9008).put("homeName", "猎豹");
        backend.store.teams.put(18016L, Replies.obj("headCoach", "李明")); // the home team (id 2 x the game's)
        GameEventActivity match = MatchTestSupport.openMatch(9008);
        MatchTestSupport.waitShows(match, "猎豹");

        // homeIcon is looked up inside footballLayout, so the click reaches the header's icon and
        // not a view elsewhere with the same id.
        match.findViewById(R.id.footballLayout).findViewById(R.id.homeIcon).performClick();
        Intent next = shadowOf(match).getNextStartedActivity();
        assertEquals(TeamHomeActivity.class.getName(), next.getComponent().getClassName());
        TeamHomeActivity team = Robolectric.buildActivity(TeamHomeActivity.class, next).setup().get();
        // the match's home team under its own name
        AppTestSupport.waitFor(() -> "猎豹".contentEquals(team.getTitle()));
        // The label joins the fixed prefix with the coach name stored for team 18016.
        assertEquals("主教练 : 李明", ((TextView) team.findViewById(R.id.headCoach)).getText().toString());
    }
}
