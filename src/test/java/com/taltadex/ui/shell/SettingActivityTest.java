/*
 * Checks the settings screen reached from the me tab after signing in through AccountTestSupport.
 * The push sound and vibrate switches and the push time choice must survive closing and reopening
 * the screen. Clearing the cache must delete a file in the cache directory, after which the about
 * page shows a phone number. Each test signs out afterwards, so the session does not carry over.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.widget.CheckBox;

import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.taltadex.ui.shell.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void switchesAndPushHoursHoldWhenSettingsOpenAgain() {
        Backend backend = AppTestSupport.backend();
        // Each test registers its own phone number and signs in with it through the me tab.
        backend.store.newUser("13800138007", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        signInFromMe(main, "13800138007", "secret1");

        meView(main.get(), R.id.btnSetting).performClick();
        Activity settings = open(main.get(), SettingActivity.class);
        CheckBox sound = settings.findViewById(R.id.push2sound);
        CheckBox vibrate = settings.findViewById(R.id.push2vibrate);
        // The starting states are recorded rather than assumed, so the test only demands that each
        // switch flipped, whatever its default was.
        boolean soundWas = sound.isChecked();
        boolean vibrateWas = vibrate.isChecked();
        sound.performClick();
        vibrate.performClick();
        tap(settings, R.id.pushTimeLayout);
        // Picks the second entry of the push time dialog, which reopening is expected to show as
        // 08:00-22:00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Closing this screen and checking a newly opened one shows the values were stored, not
        // just kept in the old views.
        settings.finish();

        meView(main.get(), R.id.btnSetting).performClick();
        Activity again = open(main.get(), SettingActivity.class);
        assertEquals(!soundWas, ((CheckBox) again.findViewById(R.id.push2sound)).isChecked());
        assertEquals(!vibrateWas, ((CheckBox) again.findViewById(R.id.push2vibrate)).isChecked());
        assertEquals("08:00-22:00", text(again.findViewById(R.id.push2time)));
    }

    @Test
    public void clearCacheEmptiesItAndAboutOpens() throws Exception {
        Backend backend = AppTestSupport.backend();
        backend.store.newUser("13800138010", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        signInFromMe(main, "13800138010", "secret1");
        // An empty file in the app's cache directory that cleaning is expected to remove.
        File cached = new File(main.get().getCacheDir(), "old.img");
        new FileOutputStream(cached).close();

        meView(main.get(), R.id.btnSetting).performClick();
        Activity settings = open(main.get(), SettingActivity.class);
        tap(settings, R.id.cleanCache);
        // The file check comes only after the toast reports that cleaning is done.
        waitForToast("清理完成");
        assertFalse(cached.exists());

        tap(settings, R.id.about);
        // The about page is started by the settings activity, so it is opened from there rather
        // than from main.
        Activity about = open(settings, AboutActivity.class);
        assertTrue(text(about.findViewById(R.id.phone)).contains("000-00000000"));
    }
}
