/*
 * Tests what happens when a push notification is tapped. A push is delivered through
 * JPushReceiverTest helpers, and the Intent inside the notification's content PendingIntent is
 * read out. PushActionActivity is then built with that Intent. The activity must finish at once
 * and start the page the message names, or the main screen when the message has no target.
 */
package com.taltadex.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.taltadex.ui.MainActivity;
import com.taltadex.ui.c.GameEventActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushActionActivityTest {

    /** The session is the app's in-memory singleton: sign out so the next test starts as a new visitor. */
    @After
    public void signOut() {
        com.taltadex.app.UserSession.getInstance().logout();
    }

    @Test
    public void tappingTheNotificationOpensTheMatchItPointsTo() {
        Backend backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = JPushReceiverTest.signIn(backend, app);
        // The match is stored in the fake backend. Its generated id is what the push carries as
        // target and what the match page must receive.
        Map<String, Object> game = HomeRoutes.addMatch(backend.store, 2, 101, "英超", "热刺", "纽卡", 2, new Date());

        // The message type comes first, then the match id as its parameter, then the title and
        // body.
        JPushReceiverTest.push(backend, app, user, "open_game", game.get("id"), "比赛开始", "热刺 vs 纽卡 开赛了");
        Notification shown = JPushReceiverTest.notifications(app).get(0);

        // getSavedIntent reads the Intent wrapped in the PendingIntent without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushActionActivity.class.getName(), tap.getComponent().getClassName());
        // setup runs create, start and resume, so the activity has already dispatched and finished
        // by the time get returns.
        PushActionActivity action = Robolectric.buildActivity(PushActionActivity.class, tap).setup().get();

        assertTrue(action.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameEventActivity.class.getName(), next.getComponent().getClassName());
        // The store map holds the id as a Number, so intValue is needed to compare it with the int
        // extra.
        assertEquals(((Number) game.get("id")).intValue(), next.getIntExtra("contentId", 0));

        // the app was not running: closing the match page leads to the main screen
        GameEventActivity page = Robolectric.buildActivity(GameEventActivity.class, next).setup().get();
        page.finish();
        // A non-null result means the match page started the main screen as it closed.
        assertNotNull(com.taltadex.ui.home.HomeTestSupport.next(page, MainActivity.class.getName()));
    }

    @Test
    public void messageWithoutTargetLeadsBackToTheMainScreen() {
        Backend backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = JPushReceiverTest.signIn(backend, app);
        // The empty parameter gives the message no target.
        JPushReceiverTest.push(backend, app, user, "notice", "", "系统通知", "服务器维护完成");
        Intent tap = shadowOf(JPushReceiverTest.notifications(app).get(0).contentIntent).getSavedIntent();
        // the app is not running: the tapped page is the only one in its task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The tapped component is both base and top of the single task the activity manager's
        // shadow will report.
        task.baseActivity = task.topActivity = tap.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        PushActionActivity action = Robolectric.buildActivity(PushActionActivity.class, tap).setup().get();

        assertTrue(action.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        // With no target, the next started activity must be the main screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
