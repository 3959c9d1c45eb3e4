/*
 * Tests the news channel editor that opens from the plus button on the news tab. The test seeds
 * three channels in the backend and gives a new user a saved setting with one followed channel. It
 * signs that user in, opens the editor, taps an unfollowed channel and presses back. It then
 * checks that back returns the followed list as the result, with the tapped channel added, and
 * that the backend receives a setting save.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltadex.ui.MainActivity;
import com.taltadex.ui.MainTabs;
import com.yiisports.app.R;
import com.yiisports.backend.HomeRoutes;
import com.yiisports.backend.Replies;
import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.NewsInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsEditActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    private static NewsInfo channel(String name) {
        NewsInfo n = new NewsInfo();
        n.name = name;
        n.keyword = name;
        return n;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given string. It returns null when no view matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedChannelJoinsMineAndIsSavedOnBack() {
        Backend backend = AppTestSupport.backend();
        // The channel list is a static field on HomeRoutes, so it is cleared before seeding to
        // drop entries left by earlier runs.
        HomeRoutes.newsChannels.clear();
        for (String name : new String[]{"足球", "篮球", "电竞"}) {
            HomeRoutes.newsChannels.add(Replies.obj("name", name, "keyword", name));
        }
        Store.User user = backend.store.newUser("reader" + System.nanoTime(), "pw", 2);
        // The setting holds the followed channels as a JSON string with one channel, so the user
        // starts out following one of the three.
        user.fields.put("setting", Replies.obj("news", "[{\"name\":\"电竞\",\"keyword\":\"电竞\"}]"));
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(user.toJson()), UserInfo.class));

        MainActivity main = MainTabs.start();
        main.findViewById(R.id.tab1).performClick();
        // The news tab lists the followed channel once the user's setting has been read, which
        // shows the tab has loaded.
        AppTestSupport.waitFor(() -> AppTestSupport.tree(main.findViewById(R.id.mainContent)).contains("电竞"));
        // Activities that the tab started by itself are drained here, so the next started activity
        // read below is the one the plus button opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // prompts the tab opened by itself
        }
        main.findViewById(R.id.btnPlus).performClick();
        UIShellActivity edit = Robolectric.buildActivity(UIShellActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View root = edit.getWindow().getDecorView();
        String tree = AppTestSupport.tree(root);
        // The tree text is the failure message, so a missing label prints what the editor actually
        // showed.
        assertEquals(tree, true, tree.contains("我的频道") && tree.contains("篮球"));

        View item = find(root, "篮球");
        // The label may have no click listener of its own, so the walk climbs its parents to the
        // first view that handles clicks.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Pressing back is what finishes the editor with its result.
        edit.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        List<NewsInfo> saved = (List<NewsInfo>) shadowOf(edit).getResultIntent().getSerializableExtra("followData");
        // There are two entries: the channel already followed and the one just tapped.
        assertEquals(2, saved.size());
        // The tapped channel is added after the existing one, at index 1.
        assertEquals("篮球", saved.get(1).name);
        // The save request completes after the result is set, so the test waits for it instead of
        // asserting at once.
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/client/setting/save"));
    }
}
