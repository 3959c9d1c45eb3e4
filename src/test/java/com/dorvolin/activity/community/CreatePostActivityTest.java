/*
 * Tests the post editor reached from circle web pages through hotdog links. One case posts a new
 * topic with a picture chosen via the app's own folder and image pickers. The other posts a card
 * that refers to another user. Both read back the circle's comment list from the backend, with the
 * circle id as contentId and contentType 2. The topic test also compares the served picture byte
 * for byte with the source file and checks the script the page runs on return.
 */
package com.dorvolin.activity.community;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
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
    public void circlePageNewTopicWithAnAlbumImageIsPostedAndThePageCalledBack() throws Exception {
        Backend backend = AppTestSupport.backend();
        HomeTestSupport.signIn(backend, "poster");
        // A MediaStore row under DCIM/Camera makes the gallery query see exactly one image in a
        // Camera folder.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pitch.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
        // The DATA column gives the file path assigned to the new row; a real JPEG is written
        // there so the picture can be decoded and uploaded.
        Cursor row = gallery.query(gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File jpg = new File(row.getString(0));
        // FileOutputStream cannot create the file unless its parent directory exists.
        jpg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/circle/7.html");

        // *Val in the callback is replaced by the editor's result, which the final assertion
        // expects to be true.
        WebPages.follow(page, "hotdog://tyf.openNewTopicEditer?circleId=7&callbackFun=reload(*Val)");
        Intent next = WebPages.next(page);
        assertEquals(CreatePostActivity.class.getName(), next.getComponent().getClassName());
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, next).setup().get();
        post.findViewById(R.id.addImageButton).performClick();
        CommunityImgFileListActivity folders = Robolectric.buildActivity(CommunityImgFileListActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        GridView folderGrid = folders.findViewById(R.id.listView1);
        // The first folder is labelled with its name and its image count, one here.
        assertTrue(AppTestSupport.tree(folderGrid.getAdapter().getView(0, null, folderGrid)).contains("Camera (1)"));
        folderGrid.performItemClick(null, 0, 0);
        CommunityImgsActivity images = Robolectric.buildActivity(CommunityImgsActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        GridView imageGrid = images.findViewById(R.id.gridView1);
        // Clicking the first image view selects it; chooseButton then closes both picker screens
        // and hands the choice back to the editor.
        imageGrid.getAdapter().getView(0, null, imageGrid).performClick();
        images.findViewById(R.id.chooseButton).performClick();
        assertTrue(images.isFinishing() && folders.isFinishing());
        ViewGroup shown = post.findViewById(R.id.fixGridLayout);
        // The thumbnail shows up after the pickers close, so the test waits for the grid to hold
        // one child.
        AppTestSupport.waitFor(() -> shown.getChildCount() == 1);

        ((TextView) post.findViewById(R.id.inputText)).setText("周末约球，东门球场见");
        post.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(post::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        try (Scanner in = new Scanner(new URL(backend.url() + "/comment/list?contentId=7&contentType=2").openStream(), "UTF-8")) {
            String list = in.useDelimiter("\\A").next();
            assertTrue(list.contains("周末约球，东门球场见"));
            // Finds the first picture path, for example /comment/pic/3, which the next line
            // downloads and compares with the file on disk.
            Matcher pic = Pattern.compile("/comment/pic/\\d+").matcher(list);
            assertTrue(pic.find());
            assertArrayEquals(Files.readAllBytes(jpg.toPath()), new URL(backend.url() + pic.group()).openStream().readAllBytes());
        }

        shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        assertEquals("reload(true)", shadowOf(WebPages.webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void circlePageCardPostIsStoredWithTheUserItIsAbout() throws Exception {
        Backend backend = AppTestSupport.backend();
        HomeTestSupport.signIn(backend, "carder");
        // A fresh user's id goes in as postId, the user the card is about.
        int userId = backend.store.newUser("card" + System.nanoTime(), "pw", 2).id;
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/circle/8.html");
        WebPages.follow(page, "hotdog://tyf.openNewCardEditer?circleId=8&postId=" + userId + "&callbackFun=reload(*Val)");
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, WebPages.next(page)).setup().get();
        ((TextView) post.findViewById(R.id.inputText)).setText("推荐球友，防守一流");
        post.findViewById(R.id.commentSubmit).performClick();
        AppTestSupport.waitFor(post::isFinishing);
        try (Scanner in = new Scanner(new URL(backend.url() + "/comment/list?contentId=8&contentType=2").openStream(), "UTF-8")) {
            String list = in.useDelimiter("\\A").next();
            // The card stores that id as talkId; passing the list as the failure message shows the
            // whole response on a mismatch.
            assertTrue(list, list.contains("推荐球友，防守一流") && list.contains("\"talkId\":" + userId));
        }
    }
}
