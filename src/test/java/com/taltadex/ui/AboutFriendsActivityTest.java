/*
 * Walks from the main screen's fourth tab to the profile page and then to the friends list. The
 * list must load the followed user through the friend-list endpoint, and tapping that row must
 * open their UserHomeActivity card. The follow is set up by editing the fake backend's store
 * directly.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.ui.home.HomeTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutFriendsActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void myFriendsFromTheProfileListWhomIFollowAndOpenTheirCard() {
        Backend backend = AppTestSupport.backend();
        Store.User friend = backend.store.newUser("friend" + System.nanoTime(), "secret1", 2);
        Store.User me = HomeTestSupport.signIn(backend, "me");
        // Adding the id to the store's follows set makes the friend part of the backend's data
        // without any follow request.
        me.follows.add(friend.id);

        MainActivity main = MainTabs.start();
        Intent edit = MainTabs.tap(main, R.id.tab4, R.id.btnUserInfo);
        // The button's intent targets UIShellActivity, which is built here to reach the profile's
        // friend item.
        UIShellActivity profile = Robolectric.buildActivity(UIShellActivity.class, edit).setup().get();
        profile.findViewById(R.id.itemFriend).performClick();
        AboutFriendsActivity friends = Robolectric.buildActivity(AboutFriendsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();

        View root = friends.getWindow().getDecorView();
        // The list fills in asynchronously, so the nickname is awaited before the recorded calls
        // are checked.
        HomeTestSupport.waitText(root, friend.nickname);
        // backend.calls records the requests served, which shows the list came from this endpoint.
        assertTrue(backend.calls.toString().contains("/user/follow/friend_list"));
        HomeTestSupport.tapRow(root, friend.nickname);
        Intent card = shadowOf(friends).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), card.getComponent().getClassName());
    }
}
