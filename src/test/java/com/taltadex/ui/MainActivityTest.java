/*
 * Covers the launcher's start-up. With no session, it must sign in a guest that the fake backend
 * knows by client token. The settings page opened from the fourth tab must hide sign-out and the
 * bet switch for that guest. A second test checks that after a tab tap and an activity recreate,
 * exactly one fragment is visible.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void withNoStoredUserTheLauncherSignsInAGuestForSettings() {
        Backend backend = AppTestSupport.backend();
        // Logging out before the start ensures no user from an earlier test is left in the
        // singleton.
        UserSession.getInstance().logout();
        MainActivity main = MainTabs.start();
        // The guest sign-in completes asynchronously, so the test waits for user info to appear.
        AppTestSupport.waitFor(() -> UserSession.getInstance().getUserInfo() != null);
        UserInfo guest = UserSession.getInstance().getUserInfo();
        assertFalse(guest.isUser());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The store holds a user under the guest's client token, so the guest was created by the
        // backend.
        assertNotNull(backend.store.user(guest.getClientToken()));

        // settings open for the guest, without sign-out and the V6 bet switch
        Intent settings = MainTabs.tap(main, R.id.tab4, R.id.btnSetting);
        UIShellActivity page = Robolectric.buildActivity(UIShellActivity.class, settings).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.btnLogout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.openBetLayout).getVisibility());

    }

    @Test
    public void afterARecreateOnlyOneTabShows() {
        AppTestSupport.backend();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab4).performClick();
        // Idling commits the tab's fragment transaction before the recreate, so the restored state
        // includes it.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        // Each fragment in the manager that is not hidden counts as one shown tab.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
    }
}
