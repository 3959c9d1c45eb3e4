/*
 * Tests the user card. It signs in one backend user and opens another user's card through
 * IntentNavigator.toContent(21, id). It then follows the user, reopens the card to see the fan
 * count and unfollows. Each step is checked against the toast text and the signed-in user's
 * follows set in the store. Last, an unknown id must produce a load-failure toast. The @After
 * method logs out of the UserSession singleton.
 */
package com.taltadex.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.api.request.AppDataApi;

import com.google.gson.Gson;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

    @After
    public void signOut() {
        // UserSession is reached through getInstance, so it outlives a single test. Logging out
        // here keeps the user signed in by this test out of later ones.
        UserSession.getInstance().logout();
    }

    @Test
    public void userCardFollowsAndUnfollowsTheUser() {
        Backend backend = AppTestSupport.backend();
        // The nanoTime suffix keeps the two usernames distinct from each other and from users made
        // by other runs in the same store.
        Store.User me = backend.store.newUser("fan" + System.nanoTime(), "pw", 2);
        Store.User star = backend.store.newUser("star" + System.nanoTime(), "pw", 2);
        star.nickname = "球星";
        Application app = RuntimeEnvironment.getApplication();
        // The backend record is written to JSON and read back as the app's UserInfo, which maps
        // the fields by name before setting the session.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));
        AppDataApi settings = new AppDataApi(app);
        // The card is opened only after fetchSettingBase has filled the cache.
        settings.fetchSettingBase(null);
        AppTestSupport.waitFor(() -> settings.getCachedSettingBase() != null);

        // a comment's author, a ranking row ... open the user card through toContent 21
        Intent intent = IntentNavigator.from(app).toContent(21, star.id).getIntent();
        UserHomeActivity card = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        TextView nickname = card.findViewById(R.id.nickname);
        AppTestSupport.waitFor(() -> "球星".contentEquals(nickname.getText()));
        View follow = card.findViewById(R.id.btnFollow);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        AppTestSupport.waitFor(() -> "加关注成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The follow is checked in the store's own record of the signed-in user, not only through
        // the toast.
        assertTrue(me.follows.contains(star.id));
        Intent again = IntentNavigator.from(app).toContent(21, star.id).getIntent();
        UserHomeActivity reopened = Robolectric.buildActivity(UserHomeActivity.class, again).setup().get();
        TextView fans = reopened.findViewById(R.id.fansCount);
        // After one follow the star has one fan. contains("1") allows label text around the
        // number.
        AppTestSupport.waitFor(() -> fans.getText().toString().contains("1"));

        reopened.findViewById(R.id.btnFollow).performClick();
        AppTestSupport.waitFor(() -> "取消关注成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.follows.contains(star.id));

        // a user the server doesn't know
        Robolectric.buildActivity(UserHomeActivity.class, IntentNavigator.from(app).toContent(21, 999999).getIntent()).setup();
        AppTestSupport.waitFor(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
