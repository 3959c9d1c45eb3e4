/*
 * Tests VideoPlayerActivity as opened from a home web page's hotdog playContent link, reading what
 * the VideoView plays through its Robolectric shadow. Each content type tried leads to a different
 * fragment in the pager: related videos for type 1, album episodes for type 2, a daily live
 * schedule for type 4 and a detail panel for type 7. Further cases cover the comment, share and
 * collect buttons, reserving a live program and starting a download. The backend's call log shows
 * which requests went out.
 */
package com.dorvolin.activity.player;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvolin.activity.comment.CommentShowActivity;
import com.dorvolin.activity.comment.DiscussListView;
import com.dorvolin.activity.comment.ShowCommentDetailActivity;
import com.dorvolin.activity.comment.ShowCommentDetailActivityTest;
import com.dorvolin.activity.player.fragments.AlbumFragment;
import com.dorvolin.activity.player.fragments.LiveFragment;
import com.dorvolin.activity.player.fragments.OriginalInfoFragment;
import com.dorvolin.activity.player.fragments.VodMutualityFragment;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.home.HomeTestSupport;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.taltadex.util.JsonUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    /**
     * Following the link from a real page builds the player from the exact intent the app's link
     * handling produces.
     */
    private static VideoPlayerActivity play(int contentType, int contentId) {
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        WebPages.follow(page, "hotdog://tyf.playContent?contentType=" + contentType + "&contentId=" + contentId);
        Intent intent = WebPages.next(page);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static String source(VideoPlayerActivity player) {
        // This is null until the player has set a URI, which is why the tests wait for a non-null
        // value first.
        return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    @Test
    public void videoContentPlaysItsSource() {
        Backend backend = AppTestSupport.backend();
        VideoPlayerActivity player = play(1, 3101);
        AppTestSupport.waitFor(() -> source(player) != null);
        assertEquals("https://v.portal.example/video/3101/hd.mp4", source(player));
        assertEquals("视频3101", player.getTitle().toString());
        assertTrue(backend.calls.toString().contains("/video/video_detail"));
    }

    @Test
    public void tappingTheVideoInfoHeaderKeepsPlayingTheVideo() {
        AppTestSupport.backend();
        VideoPlayerActivity player = play(1, 3101);
        AppTestSupport.waitFor(() -> source(player) != null);
        FragmentAdapter adapter = (FragmentAdapter) ((ViewPager) player.findViewById(R.id.pager)).getAdapter();
        // getFragemtList is spelled as the adapter declares it; for type 1, item 0 is the
        // related-videos list.
        VodMutualityFragment related = (VodMutualityFragment) adapter.getFragemtList().get(0);
        ListView list = ((PtrRefreshListView) related.getView().findViewById(R.id.listView)).getRefreshableView();
        // Position 0 is the list's first row; the same source and title afterwards show that
        // tapping it does not switch to another video.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        assertEquals("https://v.portal.example/video/3101/hd.mp4", source(player));
        assertEquals("视频3101", player.getTitle().toString());
    }

    @Test
    public void toolbarOpensTheVideosCommentsToADetailAndSharesAndCollectsTheVideo() throws Exception {
        Backend backend = AppTestSupport.backend();
        Store.User fan = backend.store.newUser("fan" + System.nanoTime(), "pw", 2);
        // Seeds one top-level comment on video 3101 and three replies to it, all by fan, before
        // the viewer signs in.
        int top = ShowCommentDetailActivityTest.postAs(backend, fan, "contentId=3101&contentType=1", "这个进球太漂亮了");
        for (int i = 0; i < 3; i++) {
            ShowCommentDetailActivityTest.postAs(backend, fan, "commentId=" + top, "同意" + i);
        }
        HomeTestSupport.signIn(backend, "viewer");
        VideoPlayerActivity player = play(1, 3101);
        AppTestSupport.waitFor(() -> source(player) != null);

        player.findViewById(R.id.btnComment).performClick();
        CommentShowActivity comments = Robolectric.buildActivity(CommentShowActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        ListView list = ((DiscussListView) comments.findViewById(R.id.listView)).getRefreshableView();
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ArrayList<View> expand = new ArrayList<>();
        // The first row carries an expand label, expected to read 查看全部(1); clicking its parent
        // view opens the comment detail.
        list.getAdapter().getView(0, null, list).findViewsWithText(expand, "查看全部(1)", View.FIND_VIEWS_WITH_TEXT);
        ((View) expand.get(0).getParent()).performClick();
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(ShowCommentDetailActivity.class.getName(), detail.getComponent().getClassName());

        player.findViewById(R.id.btnShare).performClick();
        // Position 1 of the share grid is picked, and the share shows up as a share log request
        // for this content id.
        HomeTestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, 0).get(0)
                .performItemClick(null, 1, 1); // 微信
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/share/log/save {contentId=3101"));
        player.findViewById(R.id.btnCollection).performClick();
        // Collecting is checked only through its toast.
        AppTestSupport.waitFor(() -> "已加入收藏夹".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void albumListsItsEpisodesAndPlaysTheFirst() {
        AppTestSupport.backend();
        VideoPlayerActivity player = play(2, 7);
        FragmentAdapter adapter = (FragmentAdapter) ((ViewPager) player.findViewById(R.id.pager)).getAdapter();
        AlbumFragment album = (AlbumFragment) adapter.getFragemtList().get(0);
        // The album fragment fills videoInfos while the player picks a source, so both conditions
        // are awaited together.
        AppTestSupport.waitFor(() -> source(player) != null && album.videoInfos != null && album.videoInfos.size() == 5);
        // The first episode, id 701, is the one that starts.
        assertEquals("https://v.portal.example/video/701/hd.mp4", source(player));
        assertEquals("专辑7 第1集", album.videoInfos.get(0).getTitle());
        ListView list = ((PtrRefreshListView) album.getView().findViewById(R.id.listView)).getRefreshableView();
        // The list wraps its adapter for header and footer views; unwrapping gives the episode
        // count alone, 5.
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The next-episode button is expected to be visible while the first of five episodes
        // plays.
        assertEquals(View.VISIBLE, player.btnNextOne.getVisibility());
    }

    @Test
    public void liveChannelPlaysAndReservingAProgramShowsItReserved() {
        Backend backend = AppTestSupport.backend();
        Store.User user = backend.store.newUser("tv" + System.nanoTime(), "pw", 0);
        // The session user is built with JsonUtil's Gson from the store's JSON, the same round
        // trip the comment tests use.
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(user.toJson()), UserInfo.class));

        VideoPlayerActivity player = play(4, 21);
        AppTestSupport.waitFor(() -> source(player) != null);
        assertEquals("https://v.portal.example/live/21/hd.m3u8", source(player));

        // tomorrow's programs (the tab after today) are all to come: each can be reserved
        FragmentAdapter adapter = (FragmentAdapter) ((ViewPager) player.findViewById(R.id.pager)).getAdapter();
        ((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(4);
        LiveFragment tomorrow = (LiveFragment) adapter.getFragemtList().get(4);
        // The tab's view and its program list are filled after setCurrentItem, so the test waits
        // until both exist.
        AppTestSupport.waitFor(() -> tomorrow.getView() != null && !tomorrow.getBroadcastPrograms().isEmpty());
        ListView list = tomorrow.getView().findViewById(R.id.listView);
        // btn_play on the first program reads 预约 while the program can still be reserved.
        TextView button = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_play);
        assertEquals("预约", button.getText().toString());

        button.performClick();
        // Asking the adapter for a new row view on each check shows the button text for the
        // current data rather than a stale view.
        AppTestSupport.waitFor(() -> "已预约".contentEquals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.btn_play)).getText()));
        // Reserving sends reserve_save; tapping the reserved button again sends reserve_delete and
        // restores the label.
        assertTrue(backend.calls.toString().contains("/reserve/reserve_save"));

        // a second tap cancels the reservation
        ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_play)).performClick();
        AppTestSupport.waitFor(() -> "预约".contentEquals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.btn_play)).getText()));
        assertTrue(backend.calls.toString().contains("/reserve/reserve_delete"));
    }

    @Test
    public void originalVideoShowsItsDetailsAndDownloads() {
        AppTestSupport.backend();
        VideoPlayerActivity player = play(7, 4205);
        FragmentAdapter adapter = (FragmentAdapter) ((ViewPager) player.findViewById(R.id.pager)).getAdapter();
        OriginalInfoFragment info = (OriginalInfoFragment) adapter.getFragemtList().get(0);
        AppTestSupport.waitFor(() -> info.getView() != null
                && "视频4205的简介".contentEquals(((TextView) info.getView().findViewById(R.id.tv_info)).getText()));
        AppTestSupport.waitFor(() -> "https://v.portal.example/video/4205/hd.mp4".equals(source(player)));

        info.getView().findViewById(R.id.btn_download).performClick();
        assertEquals("节目开始下载！", ShadowToast.getTextOfLatestToast());
        // The download button must both show its toast and queue exactly one request with the
        // system DownloadManager.
        assertEquals(1, shadowOf((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
