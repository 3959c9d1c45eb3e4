package com.dorvolin.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taltadex.app.UserSession;
import com.taltadex.ui.home.HomeTestSupport;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatePostActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void circlePageNewTopicIsPostedAndThePageCalledBack() throws Exception {
        Backend backend = AppTestSupport.backend();
        HomeTestSupport.signIn(backend, "poster");
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/circle/7.html");

        WebPages.follow(page, "hotdog://tyf.openNewTopicEditer?circleId=7&callbackFun=reload(*Val)");
        Intent next = WebPages.next(page);
        assertEquals(CreatePostActivity.class.getName(), next.getComponent().getClassName());
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, next).setup().get();
        ((TextView) post.findViewById(R.id.inputText)).setText("周末约球，东门球场见");
        post.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(post::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        try (Scanner in = new Scanner(new URL(backend.url() + "/comment/list?contentId=7&contentType=2").openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("周末约球，东门球场见"));
        }

        shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        assertEquals("reload(true)", shadowOf(WebPages.webView(page)).getLastEvaluatedJavascript());
    }
}
