/*
 * Robolectric tests that drive the comment editor against the test Backend. The editor is opened
 * from the comment list, from a web page's hotdog link, or directly. Each outcome is checked
 * through the toast, the server's own HTTP endpoints and the result handed back to the page. Each
 * test signs in a fresh user through signIn, and signOut logs the shared UserSession out
 * afterwards so no session carries into the next test. The validation test also reads the
 * backend's call log to show nothing was sent.
 */
package com.dorvolin.activity.comment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateCommentActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    private Backend signIn() {
        Backend backend = AppTestSupport.backend();
        // The nanoTime suffix makes the username differ on each call, so each test gets its own
        // account.
        Store.User me = backend.store.newUser("writer" + System.nanoTime(), "pw", 2);
        me.nickname = "评论员";
        // Serialising the store user to JSON and reading it back as UserInfo gives the session the
        // same fields the server would send for that user.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));
        return backend;
    }

    private static Intent commentsOf(int contentId) {
        Intent intent = new Intent();
        intent.putExtra("contentId", contentId);
        intent.putExtra("contentType", 5);
        intent.putExtra("contentTitle", "比赛前瞻");
        intent.putExtra("title", "比赛前瞻");
        return intent;
    }

    @Test
    public void postedCommentShowsInTheCommentList() {
        signIn();
        int contentId = 90001;
        // The same extras serve both screens; setClass points this intent at the list.
        ActivityController<CommentShowActivity> listController = Robolectric.buildActivity(CommentShowActivity.class,
                commentsOf(contentId).setClass(org.robolectric.RuntimeEnvironment.getApplication(), CommentShowActivity.class)).setup();
        CommentShowActivity list = listController.get();
        list.findViewById(R.id.commentToolbar).findViewById(R.id.createCommentButton).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateCommentActivity.class.getName(), next.getComponent().getClassName());

        // The editor is built from the exact intent the list started, so every extra the list
        // passed along reaches it.
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, next).setup().get();
        ((TextView) create.findViewById(R.id.inputText)).setText("主队今晚必胜，看好三比一");
        create.findViewById(R.id.commentSubmit).performClick();
        // Submitting completes asynchronously, and the editor finishes itself once the post
        // succeeds.
        AppTestSupport.waitFor(create::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list makes it load again; its first row must then show the new
        // text and the writer's nickname.
        listController.pause().resume();
        ListView listView = ((DiscussListView) list.findViewById(R.id.listView)).getRefreshableView();
        AppTestSupport.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0
                && AppTestSupport.tree(listView.getAdapter().getView(0, null, listView)).contains("主队今晚必胜"));
        assertTrue(AppTestSupport.tree(listView.getAdapter().getView(0, null, listView)).contains("评论员"));
    }

    @Test
    public void webPageReplyIsStoredUnderItsCommentAndThePageCalledBack() throws Exception {
        Backend backend = signIn();
        // postAs seeds a comment by a second user straight through the server and returns its id.
        int commentId = ShowCommentDetailActivityTest.postAs(backend,
                backend.store.newUser("author" + System.nanoTime(), "pw", 2), "contentId=90100&contentType=5", "这场比赛裁判有问题");
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/comment.html");
        // commentId makes the editor reply to that comment, and callbackFun names the script the
        // page runs when the editor returns.
        WebPages.follow(page, "hotdog://tyf.openCommentEditer?contentId=90100&contentType=5&commentId="
                + commentId + "&callbackFun=refresh()");
        Intent next = WebPages.next(page);
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, next).setup().get();
        ((TextView) create.findViewById(R.id.inputText)).setText("同意，点球判罚太离谱");
        create.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(create::isFinishing);
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(backend.url()
                + "/comment/detail?id=" + commentId).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body.
            assertTrue(in.useDelimiter("\\A").next().contains("点球判罚"));
        }
        // Passing the editor's result to the page as an activity result must make the page
        // evaluate exactly refresh().
        shadowOf(page).receiveResult(next, android.app.Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals("refresh()", shadowOf(WebPages.webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void emptyOrTooShortCommentIsRefusedWithoutSending() {
        Backend backend = signIn();
        Intent intent = commentsOf(90002).setClass(org.robolectric.RuntimeEnvironment.getApplication(), CreateCommentActivity.class);
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, intent).setup().get();
        TextView input = create.findViewById(R.id.inputText);

        // Whitespace alone counts as empty input.
        input.setText("   ");
        create.findViewById(R.id.commentSubmit).performClick();
        assertEquals("你还没输入内容哦", ShadowToast.getTextOfLatestToast());

        // Two characters fall under the five-character minimum named in the toast.
        input.setText("好球");
        create.findViewById(R.id.commentSubmit).performClick();
        assertEquals("文字帖最少5个字哦", ShadowToast.getTextOfLatestToast());

        AppTestSupport.waitFor(() -> true);
        assertFalse(create.isFinishing());
        // The editor stays open and the call log holds no request with this content id, so neither
        // refused attempt sent anything.
        assertFalse(backend.calls.toString().contains("contentId=90002"));
    }

    @Test
    public void commentWithAPictureFromTheAlbumIsUploadedAndAwaitsReview() throws Exception {
        Backend backend = signIn();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // An 8x8 PNG written to the cache directory serves as the album picture.
        java.io.File picture = new java.io.File(app.getCacheDir(), "goal.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class,
                commentsOf(90003).setClass(app, CreateCommentActivity.class)).setup().get();

        create.findViewById(R.id.addImageButton).performClick();
        // Item 0 of the source dialog leads to the ACTION_PICK request checked below.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the file Uri as the pick result adds one thumbnail to the grid.
        shadowOf(create).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        assertEquals(1, ((android.view.ViewGroup) create.findViewById(R.id.fixGridLayout)).getChildCount());

        ((TextView) create.findViewById(R.id.inputText)).setText("进球瞬间，大家看看");
        create.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(create::isFinishing);
        // Comments with a picture get a different toast from text-only ones, and the server's list
        // then carries a /comment/pic/ path.
        assertEquals("提交成功;图片贴请待小编审核", ShadowToast.getTextOfLatestToast());
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(backend.url()
                + "/comment/list?contentId=90003&contentType=5").openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("/comment/pic/"));
        }
    }
}
