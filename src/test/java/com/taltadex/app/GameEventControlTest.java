/*
 * Tests the live-event banner on the match page. openMatch, which other tests reuse, signs in a
 * new user and routes through IntentNavigator with content type 14. It builds GameEventActivity
 * from the captured intent and blocks until the pager has more than one page. The test adds a
 * match, opens it, switches to the second tab, adds a goal event on the backend, then pauses and
 * resumes the page. The banner must then show the event text and the home team. A click on the
 * banner must start the match page again for the same game id.
 */
package com.taltadex.app;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taltadex.push.JPushReceiverTest;
import com.taltadex.ui.c.GameEventActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameEventControlTest {

    /** The session is the app's in-memory singleton: sign out so the next test starts as a new visitor. */
    @After
    public void signOut() {
        com.taltadex.app.UserSession.getInstance().logout();
    }

    /** Opens the match page of a game the way the lists do (toContent 14), signed in, and waits until it has loaded. */
    static ActivityController<GameEventActivity> openMatch(Backend backend, int gameId) {
        Application app = RuntimeEnvironment.getApplication();
        // The user is signed in before navigating, so the page opens for a signed-in user.
        JPushReceiverTest.signIn(backend, app);
        IntentNavigator.from(app).toContent(14, gameId).start();
        // getNextStartedActivity removes the intent it returns, so later checks on the application
        // see only newer starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GameEventActivity> page = Robolectric.buildActivity(GameEventActivity.class, intent).setup();
        ViewPager pager = page.get().findViewById(R.id.pager);
        // More than one page is required because callers switch to page 1 right after opening.
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        return page;
    }

    @Test
    public void eventOfTheLiveMatchShowsAsBannerThatOpensTheMatch() {
        Backend backend = AppTestSupport.backend();
        Map<String, Object> game = HomeRoutes.addMatch(backend.store, 2, 101, "英超", "埃弗顿", "富勒姆", 2, new Date());
        // The backend keeps the id as a Number in the match map, so it is converted with intValue.
        int gameId = ((Number) game.get("id")).intValue();

        ActivityController<GameEventActivity> page = openMatch(backend, gameId);
        GameEventActivity activity = page.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);  // the banner shows over the other tabs
        HomeRoutes.addEvent(backend.store, gameId, 1, 1, "埃弗顿 进球!");
        // The pause/resume cycle runs after the event is added, and the banner is expected to pick
        // that event up.
        page.pause().resume();

        View banner = activity.findViewById(R.id.cardView);
        AppTestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE
                && "埃弗顿 进球!".equals(String.valueOf(((TextView) banner.findViewById(R.id.content)).getText())));
        assertEquals("埃弗顿", ((TextView) banner.findViewById(R.id.homeName)).getText().toString());
        assertTrue(backend.calls.toString().contains("/statistics/game/events"));

        banner.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameEventActivity.class.getName(), next.getComponent().getClassName());
        // The restarted page carries the game id in the contentId extra; 0 would mean the extra is
        // missing.
        assertEquals(gameId, next.getIntExtra("contentId", 0));
    }
}
