/*
 * Tests the web-based comment list. Another user posts two comments straight to the fake backend
 * over HTTP. The list for content 7301, type 6, must then show a count of 2 and load the comment
 * page in its WebView. A new comment goes through CreateCommentActivity, whose result is handed
 * back to the list by hand. The list must then pass the new text to the page as a JavaScript call.
 */
package com.taltadex.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.activity.comment.CreateCommentActivity;
import com.google.gson.Gson;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    /** Another user writes a comment on the server, as their own app would. */
    private static void postAs(Backend backend, Store.User user, int contentId, String content) throws Exception {
        // This is a form-encoded POST to /comment/save, and the poster's clientToken identifies
        // the author to the backend.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/comment/save").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // Only the content is URL-encoded; the token and the numbers are sent as they are.
            out.write(("clientToken=" + user.clientToken + "&contentType=6&contentId=" + contentId + "&content="
                    + java.net.URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Opening the input stream makes HttpURLConnection send the request and wait for the
        // reply. The body is ignored.
        c.getInputStream().close();
    }

    @Test
    public void webCommentListCountsCommentsAndHandsANewOneToThePage() throws Exception {
        Backend backend = AppTestSupport.backend();
        Store.User other = backend.store.newUser("o" + System.nanoTime(), "pw", 2);
        postAs(backend, other, 7301, "图集真漂亮");
        postAs(backend, other, 7301, "第二张最好看");
        Store.User me = backend.store.newUser("m" + System.nanoTime(), "pw", 2);
        // The session is set from a Gson round trip of the store user's JSON, so the signed-in
        // user is me, not the poster.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra(CommentListActivity.EXTRA_CONTENT_ID, 7301);
        intent.putExtra(CommentListActivity.EXTRA_CONTENT_TYPE, 6);
        intent.putExtra(CommentListActivity.EXTRA_TITLE, "图集");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.commentNumText);
        // The count is filled in asynchronously, so the test polls until it reads 2, one for each
        // comment posted above.
        AppTestSupport.waitFor(() -> "2".contentEquals(count.getText()));
        WebView web = activity.findViewById(R.id.scroll);
        // The page URL must carry the id 7301 and type 6 given in the extras.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("plus_pinglun.html?id=7301&t=6"));

        activity.findViewById(R.id.createCommentButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCommentActivity.class.getName(), next.getComponent().getClassName());
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, next).setup().get();
        ((TextView) create.findViewById(R.id.inputText)).setText("我也来说两句话");
        create.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(create::isFinishing);

        // The two activities were built separately, so the create page's result code and intent
        // are handed to the list with receiveResult.
        shadowOf(activity).receiveResult(next, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The expected call passes the typed text as the sixth of its six arguments.
        assertEquals("addnewComment('','','','','','我也来说两句话');", shadowOf(web).getLastEvaluatedJavascript());
    }
}
