/*
 * Checks that sharing from the comment list records a share log on the backend. A new backend user
 * is copied into the session by turning its JSON into a UserInfo with Gson. The comment list is
 * then opened with share extras for content 7402. The test taps the second platform in the share
 * picker, then finds the latest /share/log/save call and checks that it carries the content id,
 * share type, account and title. signOut clears the singleton session after each test.
 */
package com.taltadex.app;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.CommentListActivity;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppShareTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void sharingToWeixinFromTheCommentListLogsTheShare() {
        Backend backend = AppTestSupport.backend();
        // The nanoTime suffix gives each run a distinct account name.
        Store.User me = backend.store.newUser("sharer" + System.nanoTime(), "pw", 2);
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra(CommentListActivity.EXTRA_CONTENT_ID, 7402);
        intent.putExtra(CommentListActivity.EXTRA_CONTENT_TYPE, 5);
        intent.putExtra(CommentListActivity.EXTRA_TITLE, "欧冠决赛前瞻");
        intent.putExtra(CommentListActivity.EXTRA_SHARE_URL, "https://www.webapp.example/a/7402.html");
        intent.putExtra(CommentListActivity.EXTRA_USE_SHARE, true);
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnShare).performClick();
        // The share picker is expected to be the newest dialog shown after the button click.
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView platforms = find(picker.getWindow().getDecorView());
        // Position 1 in the grid is expected to map to shareType=3 in the logged call.
        platforms.performItemClick(null, 1, 1); // 微信

        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/share/log/save"));
        String log = "";
        // The loop reads a copy of the call list and overwrites log on every match, so it ends
        // holding the latest save call, or "" if there is none.
        for (String call : new java.util.ArrayList<>(backend.calls)) {
            if (call.contains("/share/log/save")) {
                log = call;
            }
        }
        // The whole log line is the failure message, so a failing run shows which parameter was
        // off.
        assertTrue(log, log.contains("contentId=7402") && log.contains("shareType=3")
                && log.contains("userAccount=" + me.account) && log.contains("shareContent=欧冠决赛前瞻"));
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first GridView it finds.
     * It returns null when there is none.
     */
    private static GridView find(android.view.View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = find(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
