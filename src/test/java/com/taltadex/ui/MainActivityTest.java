package com.taltadex.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.activity.player.FragmentAdapter;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.dorvolin.activity.player.fragments.LiveFragment;
import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void withNoStoredUserTheLauncherSignsInAGuestForSettingsAndLiveTv() {
        Backend backend = AppTestSupport.backend();
        UserSession.getInstance().logout();
        MainActivity main = MainTabs.start();
        AppTestSupport.waitFor(() -> UserSession.getInstance().getUserInfo() != null);
        UserInfo guest = UserSession.getInstance().getUserInfo();
        assertFalse(guest.isUser());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNotNull(backend.store.user(guest.getClientToken()));

        // settings open for the guest, without sign-out and the V6 bet switch
        Intent settings = MainTabs.tap(main, R.id.tab4, R.id.btnSetting);
        UIShellActivity page = Robolectric.buildActivity(UIShellActivity.class, settings).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.btnLogout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.openBetLayout).getVisibility());

        // a live channel lists tomorrow's programs to reserve for the guest
        WebBrowserActivity web = WebPages.open("https://h5.portal.example/home.html");
        WebPages.follow(web, "hotdog://tyf.playContent?contentType=4&contentId=21");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, WebPages.next(web)).setup().get();
        ViewPager pager = player.findViewById(R.id.pager);
        pager.setCurrentItem(4);
        LiveFragment tomorrow = (LiveFragment) ((FragmentAdapter) pager.getAdapter()).getFragemtList().get(4);
        AppTestSupport.waitFor(() -> tomorrow.getView() != null && !tomorrow.getBroadcastPrograms().isEmpty());
        ListView list = tomorrow.getView().findViewById(R.id.listView);
        assertEquals("预约", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_play)).getText().toString());
    }
}
