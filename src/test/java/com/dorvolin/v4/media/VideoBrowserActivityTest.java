/*
 * Follows a live match from its page into the video player. A guest opens match 9010, which has
 * one web stream attached, and picks that stream from the video dialog. The browser activity then
 * loads the stream's page in a WebView. The test plays the part of the page's script by calling
 * the bridge registered as "SmcAndroid" with a findVideoUrl action. It expects the browser to
 * start VideoActivity with the decoded stream URL, and the player to fill its odds list from the
 * backend. Each step polls with waitFor until the views or the backend call log show the expected
 * state.
 */
package com.dorvolin.v4.media;

import android.content.Intent;
import android.webkit.WebView;

import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.taltadex.ui.web.JsHotDog;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoBrowserActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void liveStreamFoundByThePageOpensThePlayerWithTheGuessPanel() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        Map<String, Object> game = MatchTestSupport.game(backend, 9010);
        game.put("gameStatus", 2);
        game.put("homeName", "飞鱼");
        // The start time is set 600000 ms (ten minutes) before now and formatted as the backend's
        // "yyyy-MM-dd HH:mm:ss" text.
        game.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000L)));
        // the operator attaches a web stream to the match
        ((List<Object>) game.get("tempLiveList")).add(Replies.obj("id", 1, "name", "高清直播",
                "srcUrl", "https://live.portal.example/9010.html", "playMode", 0));

        GameEventActivity match = MatchTestSupport.openMatch(9010);
        MatchTestSupport.waitShows(match, "飞鱼");
        match.findViewById(R.id.btnVideo).performClick();
        // Item 0 of the newest alert dialog is the only stream the match has, the one added above.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent next = shadowOf(match).getNextStartedActivity();
        assertEquals(VideoBrowserActivity.class.getName(), next.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so its views, including the
        // WebView, get built.
        VideoBrowserActivity browser = Robolectric.buildActivity(VideoBrowserActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(browser.getWindow().getDecorView(), WebView.class, 0).isEmpty());
        WebView web = MatchTestSupport.all(browser.getWindow().getDecorView(), WebView.class, 0).get(0);
        AppTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("https://live.portal.example/9010.html"));
        // The bridge call is made only after the browser has requested its video parameters.
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/setting/video_params.json"));
        // the page's script reports the stream it found
        String stream = "https://live.portal.example/stream/9010.m3u8";
        ((JsHotDog) shadowOf(web).getJavascriptInterface("SmcAndroid"))
                .hotdogAction("hotdog://tyf.findVideoUrl?url=" + URLEncoder.encode(stream, StandardCharsets.UTF_8));
        AppTestSupport.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);

        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The extra equals the raw stream URL, so the percent-encoded url value in the hotdog
        // query was decoded on the way.
        assertEquals(stream, play.getStringExtra("extraUrl"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        MatchTestSupport.waitShows(player, "飞鱼");
        // the guess panel holds the match's odds the stand-in served
        android.widget.ListView odds = MatchTestSupport.all(player.findViewById(R.id.oddsLayout), android.widget.ListView.class, 0).get(0);
        AppTestSupport.waitFor(() -> odds.getAdapter() != null && odds.getAdapter().getCount() > 0);
        // The odds list is filled from a request for this match's odds, which must appear in the
        // backend call log.
        assertTrue(backend.calls.toString().contains("/odds/9010"));
    }
}
