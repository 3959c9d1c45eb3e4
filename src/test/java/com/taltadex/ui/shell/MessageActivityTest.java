/*
 * Robolectric tests for the message list page opened as a shell activity. Each test creates a user
 * in the fake backend store and writes that user's message log into the shell state, keyed by user
 * id. It signs the user in by passing the store's JSON through Gson into UserInfo, then launches
 * the page and waits for its pull-to-refresh list. One test follows a new-fan message to the fan
 * card and follows the fan back. The other checks that a manual refresh keeps the newest message
 * at the top, and the session is logged out after each test.
 */
package com.taltadex.ui.shell;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.api.request.AppDataApi;

import com.google.gson.Gson;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void tappingANewFanMessageOpensTheFanCard() {
        Backend backend = AppTestSupport.backend();
        // Appending System.nanoTime gives each run a user name that is not already in the store.
        Store.User me = backend.store.newUser("msg" + System.nanoTime(), "pw", 2);
        Store.User fan = backend.store.newUser("newfan" + System.nanoTime(), "pw", 2);
        fan.nickname = "新粉丝";
        // The follow-back is checked at the end through me.follows, so the signed-in user must not
        // already follow the fan when the test starts.
        fan.follows.add(me.id);
        // the server's message log as the push service wrote it
        ShellRoutes.state(backend).messages.computeIfAbsent(me.id, k -> new CopyOnWriteArrayList<>())
                .add(0, Replies.obj("id", 7, "msgType", "load_fans", "msgParam", String.valueOf(fan.id),
                        "title", "新粉丝", "content", "新粉丝关注了你", "createTime", "2026-12-10 20:00:00"));
        Application app = RuntimeEnvironment.getApplication();
        // Turning the store user into JSON and back with Gson produces the UserInfo type that the
        // session takes.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));
        AppDataApi settings = new AppDataApi(app);
        // The base settings are fetched with no callback, and the wait below blocks until the
        // fetch has stored them in the cache.
        settings.fetchSettingBase(null);
        AppTestSupport.waitFor(() -> settings.getCachedSettingBase() != null);

        // IntentNavigator builds an intent for the shell activity that names MessageActivity as
        // the page it hosts.
        Intent intent = IntentNavigator.from(app).toShell(MessageActivity.class).getIntent();
        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        ListView list = ((PtrRefreshListView) shell.findViewById(R.id.ptrFrame)).getRefreshableView();
        // The adapter is set and filled only after a backend reply, so the test waits for both a
        // non-null adapter and a non-empty count.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is built straight from the adapter instead of read from the screen, so its text
        // can be checked without a layout pass.
        TextView desc = list.getAdapter().getView(0, null, list).findViewById(R.id.desc);
        assertEquals("新粉丝关注了你", desc.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(shell).getNextStartedActivity();
        // The message's load_fans type makes the row start a pop-up shell, and the
        // extra.shell.classname extra names the page it hosts.
        assertEquals(PopFansFollowActivity.class.getName(), next.getStringExtra("extra.shell.classname"));
        UIShellPopActivity card = Robolectric.buildActivity(UIShellPopActivity.class, next).setup().get();
        TextView nickname = card.findViewById(R.id.nickname);
        // The card shows the fan's nickname only after it loads the fan named by the message's
        // msgParam id, so the test waits for the text.
        AppTestSupport.waitFor(() -> "新粉丝".contentEquals(nickname.getText()));

        // follow the fan back from the card
        card.findViewById(R.id.btnFollow).performClick();
        AppTestSupport.waitFor(() -> "加关注成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Success shows in the toast and also in the store's follow list for the signed-in user.
        assertTrue(me.follows.contains(fan.id));
    }

    @Test
    public void pullToRefreshKeepsTheNewestMessageFirst() {
        Backend backend = AppTestSupport.backend();
        Store.User me = backend.store.newUser("msg" + System.nanoTime(), "pw", 2);
        List<Map<String, Object>> log = ShellRoutes.state(backend).messages
                .computeIfAbsent(me.id, k -> new CopyOnWriteArrayList<>());
        // The ids count down from 20 to 1, so the log is stored newest first.
        for (int id = 20; id >= 1; id--) {
            log.add(Replies.obj("id", id, "msgType", "load_fans", "msgParam", "0",
                    "title", "消息" + id, "content", "第" + id + "条", "createTime", "2026-12-10 20:00:00"));
        }
        // No settings fetch is made here; this test only needs the session user, because the list
        // request is per user.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));

        Intent intent = IntentNavigator.from(RuntimeEnvironment.getApplication()).toShell(MessageActivity.class).getIntent();
        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        PtrRefreshListView ptr = shell.findViewById(R.id.ptrFrame);
        // The first load must finish and the indicator must settle, so the manual refresh below
        // becomes a separate request.
        AppTestSupport.waitFor(() -> ptr.getRefreshableView().getAdapter().getCount() > 0 && !ptr.isRefreshing());
        // The subList skips calls made before the refresh, so only a list request sent by this
        // refresh satisfies the wait.
        int calls = backend.calls.size();
        ptr.autoRefresh();
        AppTestSupport.waitFor(() -> backend.calls.subList(calls, backend.calls.size()).toString().contains("/message/log/list")
                && !ptr.isRefreshing());
        ListView list = ptr.getRefreshableView();
        TextView desc = list.getAdapter().getView(0, null, list).findViewById(R.id.desc);
        // After the refresh, row 0 must still be message 20, the highest id.
        assertEquals("第20条", desc.getText().toString());
    }
}
