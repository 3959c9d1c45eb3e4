/*
 * Checks the comment detail screen end to end. One user's comment is written straight to the
 * backend's HTTP API. A second user then signs in, opens it through IntentNavigator, likes it
 * twice and replies. A freshly built detail screen must then show the same like count and reply,
 * loaded from the server. postAs is public and static so other tests can seed comments and replies
 * the same way.
 */
package com.dorvolin.activity.comment;

import android.widget.EditText;
import android.widget.TextView;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowCommentDetailActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    /** Another user writes a comment on the server, as their own app would. */
    public static int postAs(Backend backend, Store.User user, String target, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/comment/save").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // target is a ready-made form fragment, such as "contentId=90100&contentType=5" or
            // "commentId=12", and is sent unencoded. Only content is URL-encoded, and clientToken
            // makes the server treat the post as that user's.
            out.write(("clientToken=" + user.clientToken + "&" + target + "&content="
                    + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Pulls the digits out of "id":"..." in the reply, so a reply holding "id":"42" returns
        // 42.
        return Integer.parseInt(reply.replaceAll(".*\"id\":\"(\\d+)\".*", "$1"));
    }

    @Test
    public void commentDetailLikesOnceAndTakesAReply() throws Exception {
        Backend backend = AppTestSupport.backend();
        Store.User author = backend.store.newUser("author" + System.nanoTime(), "pw", 2);
        author.nickname = "老球迷";
        int commentId = postAs(backend, author, "contentId=90100&contentType=5", "这场比赛裁判有问题");
        Store.User me = backend.store.newUser("reader" + System.nanoTime(), "pw", 2);
        me.nickname = "读者";
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));

        // the web comment list opens a comment through tyf.openCommentEditer → toCommentDetailById
        ShowCommentDetailActivity detail = Robolectric.buildActivity(ShowCommentDetailActivity.class,
                IntentNavigator.from(RuntimeEnvironment.getApplication()).toCommentDetailById(commentId).getIntent())
                .setup().get();
        TextView content = detail.findViewById(R.id.showContent);
        AppTestSupport.waitFor(() -> content.getText().toString().contains("裁判"));
        assertEquals("老球迷", ((TextView) detail.findViewById(R.id.showName)).getText().toString());

        // The first tap raises the shown count to 1, and the second tap is refused with a toast.
        detail.findViewById(R.id.diggNumLayout).performClick();
        TextView digg = detail.findViewById(R.id.showDigg);
        AppTestSupport.waitFor(() -> "1".contentEquals(digg.getText()));
        detail.findViewById(R.id.diggNumLayout).performClick();
        assertEquals("对不起！您对该评论顶过！", ShadowToast.getTextOfLatestToast());
        // Only the presence of a like request is checked here; the stored count is checked on the
        // fresh screen below.
        assertTrue(backend.calls.toString().contains("/comment/like/save"));

        ((EditText) detail.findViewById(R.id.commentText)).setText("同意，点球判罚太离谱");
        detail.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.tree(detail.findViewById(R.id.discussCommomList)).contains("点球判罚"));

        // the server keeps the like and the reply: a fresh detail shows both
        ShowCommentDetailActivity again = Robolectric.buildActivity(ShowCommentDetailActivity.class,
                IntentNavigator.from(RuntimeEnvironment.getApplication()).toCommentDetailById(commentId).getIntent())
                .setup().get();
        // The new screen shows only what the server kept, so seeing the reply and a count of 1
        // there proves both were stored.
        AppTestSupport.waitFor(() -> AppTestSupport.tree(again.findViewById(R.id.discussCommomList)).contains("点球判罚"));
        assertEquals("1", ((TextView) again.findViewById(R.id.showDigg)).getText().toString());
    }
}
