/*
 * Checks binding a phone number from the profile edit screen. The bind page needs the image
 * captcha issued for the user's client token before a text code can be sent. A wrong text code is
 * refused and the page stays open. The right code stores the number on the server user and in the
 * device session, so the edit screen shows it when opened again.
 */
package com.taltadex.ui.shell;

import android.app.Activity;

import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.AccountRoutes;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.taltadex.ui.shell.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UBindPhoneActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void bindPhoneWithTheCodeSentThere() {
        Backend backend = AppTestSupport.backend();
        Store.User user = backend.store.newUser("fan0005", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        signInFromMe(main, "fan0005", "secret1");

        meView(main.get(), R.id.nickname).performClick();
        Activity edit = open(main.get(), UEditActivity.class);
        assertEquals("立即绑定", text(edit.findViewById(R.id.mobilePhone)));
        tap(edit, R.id.mobilePhoneLayout);
        Activity bind = open(edit, UBindPhoneActivity.class);
        // The captcha is keyed by the user's client token, and waiting for it lets the test type
        // the right one.
        AppTestSupport.waitFor(() -> AccountRoutes.captchas.containsKey(user.clientToken));
        type(bind, R.id.editAccount, "13900139005");
        type(bind, R.id.editCaptcha, AccountRoutes.captchas.get(user.clientToken));
        tap(bind, R.id.btnSendVerifyCode);
        // Waits until the store holds the code sent to this number.
        AppTestSupport.waitFor(() -> backend.store.smsCodes.containsKey("13900139005"));

        // a code other than the one sent is refused
        type(bind, R.id.editVerifyCode, "000000".equals(backend.store.smsCodes.get("13900139005")) ? "111111" : "000000");
        tap(bind, R.id.btnApply);
        waitForToast("短信验证码错误");
        // A refused code must leave the page open for another try.
        assertFalse(bind.isFinishing());

        type(bind, R.id.editVerifyCode, backend.store.smsCodes.get("13900139005"));
        tap(bind, R.id.btnApply);
        waitForToast("绑定成功");
        assertEquals("13900139005", user.mobilePhone);
        // The device session copy must be updated as well as the store user.
        assertEquals("13900139005", UserSession.getInstance().getUserInfo().getMobilePhone());
        meView(main.get(), R.id.nickname).performClick();
        assertEquals("13900139005", text(open(main.get(), UEditActivity.class).findViewById(R.id.mobilePhone)));
    }
}
