/*
 * Checks that a picture gallery opened from a web page link loads its content's pictures once and
 * can save the shown picture.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.widget.TextView;

import com.taltadex.http.HttpManager;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void galleryShowsItsPicturesAndSavesOne() {
        Backend backend = AppTestSupport.backend();
        // Content 6601 of type 6 in section 901 carries two picture URLs on the test backend, so
        // the gallery should count two pictures.
        backend.store.section(901).add(Replies.obj("id", 1, "contentId", 6601, "contentType", 6, "name", "赛场图集",
                "description", "终场哨响", "extParam", Replies.obj("picList",
                        Arrays.asList(backend.url() + "/img/g1.png", backend.url() + "/img/g2.png"))));
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        // The link names the same type and id, so the next intent is the gallery for that content.
        WebPages.follow(page, "hotdog://tyf.playContent?contentType=6&contentId=6601");
        Intent intent = WebPages.next(page);

        // paused and resumed before the pictures came: it asks again, and still shows each picture once
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().pause().resume().get();
        TextView description = gallery.findViewById(R.id.description);
        // Waiting for an idle HTTP dispatcher as well makes sure the request repeated on resume
        // has finished before the text is checked.
        AppTestSupport.waitFor(() -> description.getText().length() > 0
                && HttpManager.getClient().dispatcher().queuedCallsCount() == 0
                && HttpManager.getClient().dispatcher().runningCallsCount() == 0);
        // "(1/2)" marks the first of two pictures, followed by the name and the description; a
        // repeated list would raise the count.
        assertEquals("(1/2)赛场图集\n\n终场哨响", description.getText().toString());

        gallery.findViewById(R.id.btnDownload).performClick();
        // Saving runs asynchronously, so the test waits for the toast.
        AppTestSupport.waitFor(() -> "图片已经保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
