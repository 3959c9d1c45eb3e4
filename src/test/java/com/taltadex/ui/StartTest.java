/*
 * Tests the launch flow. Section 743 is seeded with one row whose cover image is served by the
 * test backend, and then MainActivity is built. The intents MainActivity started are scanned for
 * WelcomeActivity, which is then built. The test checks that the splash image is tagged with the
 * seeded content after a content_list request. It then waits for the splash to finish and checks
 * that the main tab bar is still visible.
 */
package com.taltadex.ui;

import android.view.View;
import android.widget.ImageView;

import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashAdThenMainScreenWithTabBar() {
        Backend backend = AppTestSupport.backend();
        backend.store.section(743).clear();
        // The cover URL is built from backend.url(), so the image request goes to the test
        // backend.
        backend.store.section(743).add(Replies.obj("id", 1, "contentId", 88, "contentType", 14,
                "name", "开幕战", "coverUrl", backend.url() + "/img/splash.png"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        assertNotNull(activity.findViewById(R.id.mainTabs));

        // the launcher opens the splash over itself
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        // Each getNextStartedActivity call pops one queued intent. The loop throws away other
        // starts until it finds WelcomeActivity or the queue runs dry, which gives null.
        while (next != null && !WelcomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("splash started", next);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ImageView img = splash.findViewById(R.id.splashImg);
        // The image's tag is set asynchronously once the content has loaded, so the test waits for
        // it before reading it.
        AppTestSupport.waitFor(() -> img.getTag() != null);
        assertTrue(backend.calls.toString().contains("/section/content_list"));
        // The tag holds the SectionContent behind the splash, and 88 is the contentId of the only
        // row seeded into section 743.
        assertEquals(88, ((com.taltadex.pojo.SectionContent) img.getTag()).getContentId());

        // the splash finishes by itself and the main screen with its tab bar is left
        AppTestSupport.waitFor(splash::isFinishing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainTabs).getVisibility());
    }
}
