/*
 * Exercises the app-link bridge of the web browser screen: links followed from a page open the
 * matching screens, unknown actions do nothing, remote data requests carry the clientToken only
 * when aimed at the app's own host, and key values, toasts, favorites and the token are passed
 * between app and page. WebPages helpers open a page, follow a link and return the next started
 * intent, which target reduces to a class name.
 */
package com.taltadex.ui.web;

import android.content.Intent;
import android.util.Base64;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.ui.GalleryActivity;
import com.taltadex.ui.LeagueActivity;
import com.taltadex.ui.TeamHomeActivity;
import com.taltadex.ui.home.HomeGameActivity;
import com.taltadex.ui.shell.H5JddGameActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.ui.shell.ULoginActivity;
import com.taltadex.ui.SearchActivity;
import com.taltadex.ui.SectionActivity;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsHotDogTest {

    @After
    public void signOut() {
        // Logs out so the user set in the last test doesn't carry into the others.
        UserSession.getInstance().logout();
    }

    /**
     * Returns null when following the link started nothing.
     */
    private static String target(WebBrowserActivity page, String link) {
        WebPages.follow(page, link);
        Intent next = WebPages.next(page);
        if (next == null) {
            return null;
        }
        // Screens hosted inside UIShellActivity name their own class in this extra; for the others
        // the intent's component is read.
        String shell = next.getStringExtra(com.taltadex.app.UIShellActivity.EXTRA_SHELL_CLASSNAME);
        return shell != null ? shell : next.getComponent().getClassName();
    }

    @Test
    public void pageLinksOpenTheirScreens() {
        AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");

        assertEquals(SectionActivity.class.getName(), target(page, "hotdog://tyf.playSection?id=12&isParent=true"));
        assertEquals(SearchActivity.class.getName(), target(page, "hotdog://tyf.playSearcher?keywords=abc"));
        assertEquals(GalleryActivity.class.getName(), target(page, "hotdog://tyf.playContent?contentType=6&contentId=44"));
        // The target URL is percent-encoded so its own query survives inside the link's query.
        assertEquals(WebBrowserActivity.class.getName(),
                target(page, "hotdog://tyf.playUrl?url=https%3A%2F%2Fh5.portal.example%2Fnext.html"));
        // showPics takes a URL-encoded JSON object whose picList holds title and url entries.
        assertEquals(GalleryActivity.class.getName(), target(page, "hotdog://tyf.showPics?index=0&picList="
                + android.net.Uri.encode("{\"picList\":[{\"title\":\"a\",\"url\":\"https://h5.portal.example/a.png\"}]}")));
        assertEquals(VideoPlayerActivity.class.getName(), target(page, "hotdog://tyf.playVideo?title=t&videoUrl="
                + android.net.Uri.encode("https://v.portal.example/clip.mp4")));
        assertEquals(H5JddGameActivity.class.getName(), target(page, "hotdog://tyf.playH5Game?id=3&type=1&name=g&url="
                + android.net.Uri.encode("https://h5.portal.example/g.html")));
        assertEquals(HomeGameActivity.class.getName(), target(page, "hotdog://tyf.openFootballList"));
        assertEquals(ShopActivity.class.getName(), target(page, "hotdog://tyf.openMall"));
        assertEquals(LeagueActivity.class.getName(), target(page, "hotdog://tyf.showLeagueSchedule?leagueId=9"));
        assertEquals(TeamHomeActivity.class.getName(), target(page, "hotdog://tyf.showTeamSchedule?teamId=901"));
        // signed out, recharging asks to sign in first
        assertEquals(ULoginActivity.class.getName(), target(page, "hotdog://tyf.openRecharge"));
        // a link missing what its target needs opens nothing
        assertNull(target(page, "hotdog://tyf.playContent?contentType=6"));
    }

    @Test
    public void unknownHostDoesNothing() {
        AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");

        // An unrecognized action makes follow return false and start no intent, and the page stays
        // open.
        assertEquals(false, WebPages.follow(page, "hotdog://tyf.noSuchAction?id=1"));
        assertNull(WebPages.next(page));
        assertFalse(page.isFinishing());

        // closeWin finishes the page itself.
        WebPages.follow(page, "hotdog://tyf.closeWin");
        assertTrue(page.isFinishing());
    }

    @Test
    public void remoteDataCarriesTheTokenToTheAppsOwnHostsOnly() {
        Backend backend = AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");

        // Both requests go through the same action; only the host of the URL differs.
        WebPages.follow(page, "hotdog://tyf.getRemoteData?callbackFun=done(*Val)&url="
                + android.net.Uri.encode("https://i.portal.example/own/data?a=1"));
        WebPages.follow(page, "hotdog://tyf.getRemoteData?callbackFun=done(*Val)&url="
                + android.net.Uri.encode("https://elsewhere.example/other/data?a=1"));
        // Both calls must have reached the backend before they are inspected.
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/other/data")
                && backend.calls.toString().contains("/own/data"));
        // Calls to neither path are ignored.
        for (String call : backend.calls) {
            if (call.contains("/own/data")) {
                assertTrue(call, call.contains("clientToken="));
            } else if (call.contains("/other/data")) {
                assertFalse(call, call.contains("clientToken"));
            }
        }
    }

    @Test
    public void pageKeepsKeyValuesAndFollowsContentForTheSignedInUser() {
        Backend backend = AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");

        WebPages.follow(page, "hotdog://tyf.setKeyVal?keyname=team&keyval=red");
        // getKeyVal hands values back Base64-encoded without line breaks, so "red" is decoded
        // before comparing.
        String value = (String) WebPages.follow(page, "hotdog://tyf.getKeyVal?keyname=team");
        assertEquals("red", new String(Base64.decode(value, Base64.NO_WRAP)));

        // The message arrives as percent-encoded UTF-8 and is decoded before it is shown.
        WebPages.follow(page, "hotdog://tyf.showMsg?msg=%E5%B7%B2%E4%BF%9D%E5%AD%98");
        assertEquals("已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The page's callback gets the result in place of *Val.
        String add = "hotdog://tyf.addFocus?contentId=55&contentType=6&callbackFun=done(*Val)";
        WebPages.follow(page, add);
        // With no user in the session the callback reports false and no favorite request is sent.
        assertEquals("done(false)", shadowOf(WebPages.webView(page)).getLastEvaluatedJavascript());
        assertFalse(backend.calls.toString().contains("/favorite/favorite_save"));

        // A unique name avoids clashing with users from other tests; the round trip through JSON
        // turns the backend record into a UserInfo.
        Store.User user = backend.store.newUser("fan" + System.nanoTime(), "pw", 0);
        // setUserInfo also applies the new user's token to later requests.
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(user.toJson()), UserInfo.class));
        WebPages.follow(page, add);
        AppTestSupport.waitFor(() -> "done(true)".equals(shadowOf(WebPages.webView(page)).getLastEvaluatedJavascript()));
        // The token also comes back Base64-encoded.
        String token = (String) WebPages.follow(page, "hotdog://tyf.getToken");
        assertEquals(user.clientToken, new String(Base64.decode(token, Base64.NO_WRAP)));
        // The favorite call must carry both the content id and the new user's token.
        assertTrue(backend.calls.toString(), backend.calls.stream().anyMatch(c -> c.contains("/favorite/favorite_save")
                && c.contains("contentId=55") && c.contains("clientToken=" + user.clientToken)));
    }
}
