/*
 * Checks how IntentNavigator maps a content type and id to a screen. open starts navigation from
 * the application and returns the intent Robolectric recorded, or null when nothing started. One
 * test walks a table of type and activity pairs and checks the extras for types 2 and 29. Another
 * shows that types 11 and 32 start nothing at once and later open the URL stored for them in
 * section 902. The last checks that unhandled types and an id of 0 start nothing.
 */
package com.taltadex.app;

import android.content.Intent;

import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.ui.GalleryActivity;
import com.taltadex.ui.LeagueActivity;
import com.taltadex.ui.TeamHomeActivity;
import com.taltadex.ui.UserHomeActivity;
import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.web.WebBrowserActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentNavigatorTest {

    private static Intent open(int type, int id) {
        IntentNavigator.from(RuntimeEnvironment.getApplication()).toContent(type, id).start();
        // getNextStartedActivity removes the intent it returns, so each call to open sees only its
        // own start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void everyHandledContentTypeOpensItsScreen() {
        // Each row is {content type, expected activity}; every route is opened with id 77.
        Object[][] routes = {
                {1, VideoPlayerActivity.class}, {4, VideoPlayerActivity.class}, {7, VideoPlayerActivity.class},
                {9, VideoPlayerActivity.class}, {2, VideoPlayerActivity.class}, {12, VideoPlayerActivity.class},
                {3, WebBrowserActivity.class}, {19, WebBrowserActivity.class}, {28, WebBrowserActivity.class},
                {29, WebBrowserActivity.class}, {30, WebBrowserActivity.class}, {6, GalleryActivity.class},
                {14, GameEventActivity.class}, {17, LeagueActivity.class}, {90001, LeagueActivity.class},
                {18, TeamHomeActivity.class}, {21, UserHomeActivity.class}};
        for (Object[] r : routes) {
            Intent intent = open((Integer) r[0], 77);
            // The "type N" message names the row that failed.
            assertEquals("type " + r[0], ((Class<?>) r[1]).getName(), intent.getComponent().getClassName());
        }
        // an album (2) plays as type 12
        assertEquals(12, open(2, 77).getIntExtra("contentType", 0));
        // Type 29 builds its URL from the id: 77 gives a URL ending in /topic/topic.html#id=77.
        assertTrue(open(29, 77).getStringExtra("extraUrl").endsWith("/topic/topic.html#id=77"));
    }

    @Test
    public void advertTypesLookUpTheirPageFirst() {
        Backend backend = AppTestSupport.backend();
        backend.store.section(902).add(Replies.obj("id", 1, "contentId", 1101, "contentType", 11, "name", "广告",
                "url", "https://h5.portal.example/ad/1101.html"));
        backend.store.section(902).add(Replies.obj("id", 2, "contentId", 3201, "contentType", 32, "name", "广告图",
                "url", "https://h5.portal.example/ad/3201.html"));

        // Nothing starts at once for an advert type; the page URL is looked up from section 902
        // first, so the intent appears later.
        assertNull(open(11, 1101));
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://h5.portal.example/ad/1101.html", web.getStringExtra("extraUrl"));

        assertNull(open(32, 3201));
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("https://h5.portal.example/ad/3201.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extraUrl"));
    }

    @Test
    public void unhandledOrEmptyContentOpensNothing() {
        for (int type : new int[]{5, 8, 15}) {
            assertNull("type " + type, open(type, 77));
        }
        // With id 0, start returns false and records no activity, even though type 1 is handled.
        assertFalse(IntentNavigator.from(RuntimeEnvironment.getApplication()).toContent(1, 0).start());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
