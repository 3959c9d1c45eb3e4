/*
 * Tests two update paths of the main screen's launch. When a newer forced release is published in
 * the fake backend, the launch must open the update popup with no cancel button. When an older
 * offer is remembered in preferences, it must log the upgrade to the backend and clear the stored
 * version code. The published list is static, so it is cleared after each test.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.view.View;

import com.taltadex.app.AppPres;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.AccountRoutes;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopAppUpdateActivityTest {

    @After
    public void unpublish() {
        AccountRoutes.clients.clear();
    }

    @Test
    public void launcherShowsForcedUpdatePopupForNewerRelease() {
        Backend backend = AppTestSupport.backend();
        // Version code 9999 is meant to exceed the installed build's code, and forceUpdate 1 marks
        // the release as forced.
        AccountRoutes.clients.add(Replies.obj("id", 3, "portalId", 15, "clientType", "android", "version", 9999,
                "clientVersion", "9.9.9", "filePath", backend.url() + "/apk/app-9999.apk", "forceUpdate", 1,
                "description", "修复问题", "status", 1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity popup = AccountTestSupport.open(main, PopAppUpdateActivity.class);
        // a forced update can't be put off
        assertEquals(View.GONE, popup.findViewById(R.id.btnCancel).getVisibility());
        popup.findViewById(R.id.btnUpdate).performClick();
        // The popup finishes once the update is started.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void launcherReportsAnUpdateInstalledSinceTheLastOffer() {
        Backend backend = AppTestSupport.backend();
        // what the update offer of version 1.0 stored before this version was installed
        AppPres.getInstance().putInt("updateVersionCode", 1);
        AppPres.getInstance().putString("updateVersionName", "1.0");
        AppPres.getInstance().putString("updateChannelId", "official");

        Robolectric.buildActivity(MainActivity.class).setup();
        // Resetting the stored code to 0 marks the report as sent, so the wait ends only after the
        // launch has handled it.
        AppTestSupport.waitFor(() -> AppPres.getInstance().getInt("updateVersionCode", -1) == 0);
        // The regex expects one log_save call whose parameter map names the stored channel, the
        // old name 1.0 and the installed name 2.0. The full call list is the failure message.
        assertTrue(backend.calls.toString(), backend.calls.toString()
                .matches(".*/client/update/log_save \\{[^}]*channelId=official, oldVersion=1.0, newVersion=2.0.*"));
    }
}
