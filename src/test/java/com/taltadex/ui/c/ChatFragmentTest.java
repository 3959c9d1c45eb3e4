package com.taltadex.ui.c;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;

import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void sentTextReachesTheRoomAndTheChatPage() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.signIn(backend, "chatter1", 100);
        ViewPager pager = MatchTestSupport.tab(MatchTestSupport.openMatch(7002), "聊球");
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(pager, EditText.class, R.id.inputText).isEmpty());

        EditText input = MatchTestSupport.all(pager, EditText.class, R.id.inputText).get(0);
        WebView chatPage = MatchTestSupport.all(pager, WebView.class, R.id.webView).get(0);
        input.setText("好球！");
        MatchTestSupport.all(pager, android.view.View.class, R.id.btnSendText).get(0).performClick();

        AppTestSupport.waitFor(() -> String.valueOf(shadowOf(chatPage).getLastEvaluatedJavascript())
                .startsWith("reviceChatroomMessage"));
        String js = URLDecoder.decode(shadowOf(chatPage).getLastEvaluatedJavascript(), StandardCharsets.UTF_8);
        assertTrue(js, js.contains("\"txt\":\"好球！\"") && js.contains("\"chatroomId\":7002"));
        assertTrue(backend.calls.toString().contains("/chatroom/sendMessage"));
        assertTrue(input.getText().toString().isEmpty());
    }
}
