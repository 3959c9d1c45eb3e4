/*
 * Checks the app-rating prompt on the main screen. Preferences are set so that today's start is
 * the third day of use, and the main activity is launched. The rating popup is expected to open,
 * and its rating button reports that no app market is available. Finally the prompt check is
 * called directly and must report no prompt.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Context;

import com.taltadex.app.AppPres;
import com.taltadex.ui.MainActivity;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PopAppScoreActivityTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void launcherAsksForRatingOnThirdDayOfUseAndNotAgainOnceRated() {
        AppTestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        // The rating keys below are stored under a prefix of the network mode plus an underscore,
        // so the same prefix has to be used here.
        String key = DensityUtil.getNetworkMode(app) + "_";
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // the app was first used two days ago and started on two days before today
        AppPres.getInstance().putString(key + "appUseFirstDate", day.format(new Date(System.currentTimeMillis() - 2 * DAY)));
        // Two start days are already counted and the last start was yesterday, so today's launch
        // counts as the third day.
        AppPres.getInstance().putInt(key + "appScoreStartDays", 2);
        AppPres.getInstance().putString(key + "appScoreLastStartDate", day.format(new Date(System.currentTimeMillis() - DAY)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity popup = AccountTestSupport.open(main, PopAppScoreActivity.class);
        popup.findViewById(R.id.btnAppScore).performClick();
        // With no market app to handle it, the tap shows this toast instead.
        assertEquals("没有可选应用市场！", ShadowToast.getTextOfLatestToast());

        // rated: a later day's start asks no more
        AppPres.getInstance().putString(key + "appScoreLastStartDate", day.format(new Date(System.currentTimeMillis() - DAY)));
        // The check is called directly rather than by launching the main screen again, and it must
        // now return false.
        assertFalse(PopAppScoreActivity.shouldShowScorePrompt(app));
    }
}
