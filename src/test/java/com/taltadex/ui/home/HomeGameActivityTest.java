/*
 * Checks the match lists that the home tab's basketball and football buttons open. Each test seeds
 * matches with HomeRoutes.addMatch, opens the launcher and taps a button. It then builds the
 * UIShellActivity that the tap started, since a recorded start launches nothing by itself. The
 * first test checks that a football match is left out of the basketball list and that tapping a
 * row starts GameEventActivity with that match's id. The second follows a football match as a
 * signed-in user and finds it again under the follows view.
 */
package com.taltadex.ui.home;

import android.content.Intent;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;
import com.yiisports.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HomeGameActivityTest {

    @Before
    public void signedOut() {
        // Clears the singleton session so a sign-in from another test does not carry over.
        UserSession.getInstance().logout();
    }

    @Test
    public void basketballListShowsOnlyBasketballAndATapOpensTheMatch() {
        Backend backend = AppTestSupport.backend();
        // A tag from 0 to 999 makes the team names differ from matches that earlier tests added to
        // the same store.
        long tag = System.nanoTime() % 1000;
        // The two matches differ in the first argument (3 here, 2 for the other) and in league id.
        // Both start an hour (3600000 ms) ahead.
        Map<String, Object> nba = HomeRoutes.addMatch(backend.store, 3, 203, "NBA", "快船" + tag, "太阳", 1,
                new Date(System.currentTimeMillis() + 3600000L));
        Map<String, Object> football = HomeRoutes.addMatch(backend.store, 2, 301, "意甲", "那不勒斯" + tag, "拉齐奥", 1,
                new Date(System.currentTimeMillis() + 3600000L));

        MainActivity main = HomeTestSupport.main();
        HomeTestSupport.tab(main, 0);
        main.findViewById(R.id.btnBasketball).performClick();
        Intent intent = HomeTestSupport.next(main, UIShellActivity.class.getName());
        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        View root = shell.getWindow().getDecorView();
        HomeTestSupport.waitText(root, (String) nba.get("homeName"));
        // text gives null when no shown TextView holds the name. This is asserted only after the
        // NBA row appeared, so the list has already loaded.
        assertNull(HomeTestSupport.text(root, (String) football.get("homeName")));

        // row climbs from the name's view to the list's direct child, and clicking that row starts
        // the match page.
        HomeTestSupport.row(HomeTestSupport.text(root, (String) nba.get("homeName"))).performClick();
        Intent match = HomeTestSupport.next(shell, com.taltadex.ui.c.GameEventActivity.class.getName());
        assertNotNull(match);
        // The match page receives the seeded match's id as contentId; 0 means the extra was
        // missing.
        assertEquals(nba.get("id"), match.getIntExtra("contentId", 0));
    }

    @Test
    public void aFollowFromTheFootballListShowsUnderMyFollows() {
        Backend backend = AppTestSupport.backend();
        // Follows are stored under user.id, so the follow needs a signed-in user.
        Store.User user = HomeTestSupport.signIn(backend, "listfan");
        Map<String, Object> m = HomeRoutes.addMatch(backend.store, 2, 301, "意甲", "佛罗伦萨" + System.nanoTime() % 1000,
                "都灵", 1, new Date(System.currentTimeMillis() + 60000L));

        MainActivity main = HomeTestSupport.main();
        HomeTestSupport.tab(main, 0);
        main.findViewById(R.id.btnFootball).performClick();
        Intent intent = HomeTestSupport.next(main, UIShellActivity.class.getName());
        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        View root = shell.getWindow().getDecorView();
        String home = (String) m.get("homeName");
        HomeTestSupport.waitText(root, home);
        HomeTestSupport.row(HomeTestSupport.text(root, home)).findViewById(R.id.btnFollow).performClick();
        // getOrDefault with an empty set lets the wait poll before the user has any follow stored.
        AppTestSupport.waitFor(() -> HomeRoutes.follows.getOrDefault(user.id, java.util.Set.of()).contains(m.get("id")));

        HomeTestSupport.text(root, "我的关注").performClick();
        // The home name is already shown in the full list, so the test first waits for the follow
        // list request with type=1. Otherwise the text check below would pass on the old list.
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/game/follow/list {type=1"));
        HomeTestSupport.waitText(root, home);
    }
}
