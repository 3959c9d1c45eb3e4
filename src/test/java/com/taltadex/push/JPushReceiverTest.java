/*
 * Simulates JPush custom messages arriving and checks what the app does with each kind. setUp
 * creates a signed-in user with 100 coins. push adds a message to the backend's per-user list,
 * broadcasts it as ACTION_MESSAGE_RECEIVED with the message JSON, and runs the main looper. The
 * tests cover four cases: a message that is notified, stored and listed, with a repeat ignored; a
 * load_asset message that refreshes coins silently; a load_fans message that opens the fans popup
 * while the app is in front; and a message stored but not shown when push is switched off. Other
 * tests reuse signIn.
 */
package com.taltadex.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.taltadex.app.AppPres;
import com.taltadex.app.AppSettings;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.ui.shell.MessageActivity;
import com.taltadex.ui.shell.PopFansFollowActivity;
import com.taltadex.util.JsonUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /** The session is the app's in-memory singleton: sign out so the next test starts as a new visitor. */
    @After
    public void signOut() {
        com.taltadex.app.UserSession.getInstance().logout();
    }

    /**
     * The counter starts at 7000, so the first id handed out is 7001. User names and message ids
     * share it, so each sign-in and push gets a new number across tests in one run.
     */
    private static final AtomicInteger IDS = new AtomicInteger(7000);

    private Backend backend;
    private Store.User user;
    private Context context;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        context = RuntimeEnvironment.getApplication();
        user = signIn(backend, context);
    }

    /** A user who signed in on this device earlier (the saved session). */
    public static Store.User signIn(Backend backend, Context context) {
        // The account name takes the next counter value, e.g. "push7001".
        Store.User u = backend.store.newUser("push" + IDS.incrementAndGet(), "secret1", 2);
        u.coins = 100;
        // The backend user's JSON is parsed with the app's own Gson into UserInfo and placed in
        // the session, as if saved from an earlier login.
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(new Gson().toJson(u.toJson()), UserInfo.class));
        return u;
    }

    /** The server logs a message for the user and pushes it: JPush hands it to the app as a custom message broadcast. */
    static Map<String, Object> push(Backend backend, Context context, Store.User to, String msgType, Object param,
                                    String title, String content) {
        Map<String, Object> msg = Replies.obj("id", IDS.incrementAndGet(), "title", title, "content", content,
                "msgType", msgType, "msgParam", String.valueOf(param), "showMode", 1,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // computeIfAbsent creates the user's list on first use; add(0, …) puts the newest message
        // first.
        ShellRoutes.state(backend).messages.computeIfAbsent(to.id, k -> new CopyOnWriteArrayList<>()).add(0, msg);
        // setPackage limits the broadcast to receivers in the app's own package.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName());
        // The extra carries the same map as JSON, including msgParam, which is param as text (user
        // id 7003 becomes "7003").
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, new Gson().toJson(msg));
        context.sendBroadcast(intent);
        // Running the main looper delivers the broadcast and the receiver's work before push
        // returns, so callers can check results at once.
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    static List<Notification> notifications(Context context) {
        // Reads every notification the shadow NotificationManager has recorded.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void customMessageIsNotifiedStoredAndListedInMyMessages() {
        Map<String, Object> msg = push(backend, context, user, "open_url", "https://m.portal.example/news/1.html",
                "快讯", "曼联 1:0 切尔西，第 40 分钟进球");

        List<Notification> shown = notifications(context);
        assertEquals(1, shown.size());
        assertEquals("快讯", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("曼联 1:0 切尔西，第 40 分钟进球",
                String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        // The message is stored in the local SQLite table under the same id the server gave it.
        assertTrue(new SqlQuery().from(MessageInfo.class).where("id = ?", msg.get("id")).exists());

        // the same message pushed again is neither stored nor shown twice
        Intent again = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName());
        again.putExtra(JPushInterface.EXTRA_MESSAGE, new Gson().toJson(msg));
        context.sendBroadcast(again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications(context).size());

        // My messages lists it
        IntentNavigator.from(context).toShell(MessageActivity.class).start();
        // The messages screen opens inside UIShellActivity, which the next line checks.
        Intent next = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(com.taltadex.app.UIShellActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(com.taltadex.app.UIShellActivity.class, next).setup().get();
        PtrRefreshListView list = page.findViewById(R.id.ptrFrame);
        AppTestSupport.waitFor(() -> list.getRefreshableView().getAdapter() != null
                && list.getRefreshableView().getAdapter().getCount() > 0);
        // The first adapter item is expected to be the pushed message.
        MessageInfo first = (MessageInfo) list.getRefreshableView().getAdapter().getItem(0);
        assertEquals("快讯", first.getTitle());
    }

    @Test
    public void assetMessageRefreshesTheCoinsWithoutANotification() {
        // Adding 500 coins on the server to the user's starting 100 gives the 600 that the wait
        // below expects.
        ShellRoutes.changeCoins(backend, user, 500, 1, "竞猜盈利");
        push(backend, context, user, "load_asset", user.id, "金币到账", "您获得 500 金币");

        AppTestSupport.waitFor(() -> UserSession.getInstance().getUserInfo().getUserAsset().getCoinCount() == 600);
        // The flag key includes the user id: user 7005 gives "7005_user_asset_coin_point".
        assertTrue(AppPres.getInstance().getBoolean(String.format("%d_user_asset_coin_point", user.id), false));
        assertTrue(notifications(context).isEmpty());
    }

    @Test
    public void fansMessageOpensTheFansPopupWhenTheAppIsInFront() {
        Store.User fan = backend.store.newUser("fan" + IDS.incrementAndGet(), "secret1", 2);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task whose top activity is the app's MainActivity makes the app look as if it
        // is in front.
        task.topActivity = new ComponentName(context.getPackageName(), "com.taltadex.ui.MainActivity");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        push(backend, context, user, "load_fans", fan.id, "新粉丝", fan.nickname + " 关注了你");

        Intent next = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(com.taltadex.app.UIShellPopActivity.class.getName(), next.getComponent().getClassName());
        // The popup's shell names the page to host in the "extra.shell.classname" extra.
        assertEquals(PopFansFollowActivity.class.getName(), next.getStringExtra("extra.shell.classname"));
        assertEquals(fan.id, next.getIntExtra("userId", 0));
        assertFalse(notifications(context).size() > 0);
    }

    @Test
    public void messageIsKeptButNotShownWhenPushIsSwitchedOff() {
        // Setting the third push-time range turns push off in the settings.
        new AppSettings(context).setPushTime(AppSettings.PUSH_TIME_RANGES[2]);  // 设置: 关闭推送
        Map<String, Object> msg = push(backend, context, user, "open_game", 9001, "比赛开始", "开赛了");

        // The message is stored even though no notification is shown.
        assertTrue(new SqlQuery().from(MessageInfo.class).where("id = ?", msg.get("id")).exists());
        assertTrue(notifications(context).isEmpty());
    }
}
