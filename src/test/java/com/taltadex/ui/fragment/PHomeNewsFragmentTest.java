/*
 * Checks the news tab (index 1). A channel added to HomeRoutes.newsChannels and an article added
 * to HomeRoutes.articles both show up, and the fixed first channel the app supplies appears only
 * once. Tapping the served channel then loads the search results for its keyword. Names carry a
 * nanoTime suffix so they don't match text from entries that other tests left in the shared static
 * route lists.
 */
package com.taltadex.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.taltadex.ui.home.HomeTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PHomeNewsFragmentTest {

    @Test
    public void showsTheServedChannelsTheFeedAndAChannelsKeywordFeed() {
        Backend backend = AppTestSupport.backend();
        UserSession.getInstance().logout();
        // The suffix is nanoTime modulo 1000, 0 to 999; for example a clock ending in 417 gives a
        // name ending in "417".
        String channel = "电竞" + System.nanoTime() % 1000;
        HomeRoutes.newsChannels.add(Replies.obj("name", channel, "keyword", channel));
        String title = "头条" + System.nanoTime() % 1000;
        HomeRoutes.articles.add(Replies.obj("id", "a" + title, "recoid", "r" + title, "item_type", 0, "title", title,
                "url", "https://news.example/" + title + ".html", "thumbnails", new java.util.ArrayList<>(),
                "source_name", "体育", "grab_time", System.currentTimeMillis() + 86400000L, "style_type", 1));

        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 1);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, channel);
        HomeTestSupport.waitText(root, title);
        // Counts the shown TextViews whose text equals the fixed channel name. Exactly one means
        // the served channel list did not add a second tab with that name.
        assertEquals("推荐 comes once, from the app", 1, HomeTestSupport.shown(root, TextView.class, 0).stream()
                .filter(t -> "推荐".contentEquals(t.getText())).count());

        // a channel's page lists what the search finds for its keyword
        String story = channel + "周报";
        // The story is stored only after the feed has loaded, so it can appear on screen only
        // through the channel's own request.
        backend.store.section(9051).add(Replies.obj("id", 1, "contentId", 77, "contentType", 3, "name", story,
                "url", "https://news.example/77.html"));
        HomeTestSupport.text(root, channel).performClick();
        HomeTestSupport.waitText(root, story);
        assertTrue(backend.calls.toString().contains("keywords=" + channel));
    }
}
