/*
 * Tests the flash dialog for a reply message. A MessageInfo is built from JSON whose msgParam
 * holds the reply as a JSON string, and PushDialogActivity is started with it and type 3. The
 * dialog must show the reply layout and message text and vibrate for 200 ms. Tapping the layout
 * must open the post in the web browser and then close the dialog.
 */
package com.taltadex.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDialogActivityTest {

    @Test
    public void replyFlashShowsWithItsAlertAndOpensThePost() {
        Backend backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        // The reply is serialized first, so msgParam holds text rather than a nested object.
        String reply = new Gson().toJson(Replies.obj("id", 31, "postId", 512, "replyUserId", 10001, "userId", 10002,
                "nickname", "老球迷", "headImg", backend.url() + "/img/head.png", "content", "好球"));
        // The message is parsed with JsonUtil's Gson rather than a plain one, so MessageInfo is
        // read the way the app reads it.
        MessageInfo info = JsonUtil.getGson().fromJson(new Gson().toJson(Replies.obj("id", 9001, "title", "快讯",
                "content", "老球迷 回复了你: 好球", "msgType", "load_reply", "msgParam", reply, "showMode", 1)),
                MessageInfo.class);

        Intent intent = new Intent(app, PushDialogActivity.class)
                .putExtra(PushDialogActivity.EXTRA_DATA, info).putExtra(PushDialogActivity.EXTRA_TYPE, 3);
        PushDialogActivity dialog = Robolectric.buildActivity(PushDialogActivity.class, intent).setup().get();

        View layout = dialog.findViewById(R.id.replayLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("老球迷 回复了你: 好球", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // getMilliseconds reports the duration of the last vibrate call on the shadowed Vibrator.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        layout.performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The started page must get the reply's postId, 512, not the reply id 31 or the message id
        // 9001.
        assertEquals(512, next.getIntExtra("contentId", 0));
        // Closing happens after the click returns, so the test polls until the dialog is
        // finishing.
        AppTestSupport.waitFor(dialog::isFinishing);
        assertTrue(dialog.isFinishing());
    }
}
