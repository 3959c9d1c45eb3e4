/*
 * Checks that the launcher's first start opens the guide, and that the open button on its third
 * page finishes the guide with RESULT_OK. A second launcher start in the same test must no longer
 * open the guide, so the result of the first pass has to persist between the two starts.
 */
package com.taltadex.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltadex.ui.home.HomeTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheAppOnce() {
        AppTestSupport.backend();
        // HomeTestSupport.next looks for a started activity with the guide's class name and gives
        // null when there is none.
        Intent first = HomeTestSupport.next(HomeTestSupport.main(), AppGuideActivity.class.getName());
        assertNotNull("first run opens the guide", first);
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, first).setup().get();

        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
        // After moving to index 2, the third page, the button is polled until it is shown before
        // it is clicked.
        View open = guide.findViewById(R.id.btnOpenApp);
        AppTestSupport.waitFor(open::isShown);
        open.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // The second launch must not open the guide, so what the first pass recorded has
        // persisted.
        assertNull("seen once", HomeTestSupport.next(HomeTestSupport.main(), AppGuideActivity.class.getName()));
    }
}
