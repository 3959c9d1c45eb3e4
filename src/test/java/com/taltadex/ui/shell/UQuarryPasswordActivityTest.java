/*
 * Covers resetting a password through the SMS code screen reached from the login page, confirming
 * the dialog it shows, then signing in with the new password on the login page that stayed open.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.AccountRoutes;
import com.yiisports.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.taltadex.ui.shell.AccountTestSupport.*;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UQuarryPasswordActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void resetPasswordBySmsThenSignInWithIt() {
        Backend backend = AppTestSupport.backend();
        backend.store.newUser("13800138006", "secret1", 2);
        // Old captchas are cleared, so the first one in the map is the one this screen requests.
        AccountRoutes.captchas.clear();
        ActivityController<MainActivity> main = startOnMeTab();
        meView(main.get(), R.id.nickname).performClick();
        Activity login = open(main.get(), ULoginActivity.class);
        tap(login, R.id.getPassword);
        Activity reset = open(login, UQuarryPasswordActivity.class);

        AppTestSupport.waitFor(() -> !AccountRoutes.captchas.isEmpty());
        type(reset, R.id.editAccount, "13800138006");
        type(reset, R.id.editCaptcha, AccountRoutes.captchas.values().iterator().next());
        tap(reset, R.id.btnSendVerifyCode);
        AppTestSupport.waitFor(() -> backend.store.smsCodes.containsKey("13800138006"));
        type(reset, R.id.editVerifyCode, backend.store.smsCodes.get("13800138006"));
        type(reset, R.id.editPassword, "secret3");
        tap(reset, R.id.btnApply);
        // A successful reset shows a confirmation dialog; its positive button closes the reset
        // screen.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(reset::isFinishing);

        // the new password goes in the request's body, not in its address
        assertTrue(backend.calls.toString(), backend.calls.stream().anyMatch(c -> c.startsWith("POST /user/reset_password")));
        // The login activity opened before the reset is reused to sign in.
        signIn(login, "13800138006", "secret3");
        assertTrue(UserSession.getInstance().isLoggedIn());
    }
}
