/*
 * Drives the sign-in screens end to end against the test backend: registering with captcha and SMS
 * code, signing out to the device's guest, signing back in, restoring the user after a simulated
 * restart, and signing in automatically with the stored password when the session lapses. A second
 * test checks the messages for an empty field, a wrong password and an unknown account. Each test
 * ends with a logout, so later tests start from the guest.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.taltadex.app.AppPres;
import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.AccountRoutes;
import com.yiisports.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static com.taltadex.ui.shell.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ULoginActivityTest {

    @After
    public void signOut() {
        // Resetting the shared session keeps one test's user from leaking into the next.
        UserSession.getInstance().logout();
    }

    @Test
    public void registerSignOutAndSignInAgainWithThatPassword() throws Exception {
        Backend backend = AppTestSupport.backend();
        // Captchas left from earlier would make the first value in the map point at an old
        // challenge.
        AccountRoutes.captchas.clear();
        ActivityController<MainActivity> main = startOnMeTab();
        assertEquals("登录/注册", text(meView(main.get(), R.id.nickname)));

        // the Me tab asks for a signed-in user: the login page opens, from there the register page
        meView(main.get(), R.id.nickname).performClick();
        Activity login = open(main.get(), ULoginActivity.class);
        tap(login, R.id.btnRegister);
        Activity register = open(login, URegisterActivity.class);
        tap(register, R.id.text_pact);
        Activity pact = open(register, URegisterPactActivity.class);
        AppTestSupport.waitFor(() -> find(pact, WebView.class) != null);
        assertTrue(shadowOf(find(pact, WebView.class)).getLastLoadedUrl().startsWith("file:///android_asset/user_pact.html"));
        // The register screen requests a captcha itself; the test reads the issued answer from the
        // backend's map.
        AppTestSupport.waitFor(() -> !AccountRoutes.captchas.isEmpty());
        type(register, R.id.editAccount, "13800138001");
        type(register, R.id.editCaptcha, AccountRoutes.captchas.values().iterator().next());
        tap(register, R.id.btnSendVerifyCode);
        AppTestSupport.waitFor(() -> backend.store.smsCodes.containsKey("13800138001"));
        type(register, R.id.editPassword, "secret77");
        // a wrong code creates no account, so none is kept as the last sign-in
        type(register, R.id.editVerifyCode, "wrong");
        tap(register, R.id.btnRegister);
        waitForToast("短信验证码错误");
        // The last sign-in account stays unset while registration fails.
        assertNull(AppPres.getInstance().getString("last_login_account", null));
        type(register, R.id.editVerifyCode, backend.store.smsCodes.get("13800138001"));
        tap(register, R.id.btnRegister);
        waitForToast("注册成功");
        assertTrue(UserSession.getInstance().isLoggedIn());
        // registering goes on to the profile editor, which can be skipped
        Activity edit = open(register, UEditActivity.class);
        // The skip button shows the editor was reached from registering.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnJumpOver).getVisibility());

        // sign out in the settings
        main.pause().resume();
        String nickname = UserSession.getInstance().getUserInfo().getNickname();
        assertEquals(nickname, text(meView(main.get(), R.id.nickname)));
        meView(main.get(), R.id.btnSetting).performClick();
        Activity settings = open(main.get(), SettingActivity.class);
        tap(settings, R.id.btnLogout);
        assertFalse(UserSession.getInstance().isLoggedIn());
        main.pause().resume();
        assertEquals("登录/注册", text(meView(main.get(), R.id.nickname)));
        meView(main.get(), R.id.btnSetting).performClick(); // back on the device's guest: settings without sign-out
        // The guest's settings screen hides the sign-out button.
        assertEquals(View.GONE, open(main.get(), SettingActivity.class).findViewById(R.id.btnLogout).getVisibility());

        // sign in again with the password chosen when registering
        meView(main.get(), R.id.nickname).performClick();
        login = open(main.get(), ULoginActivity.class);
        signIn(login, "13800138001", "secret77");
        assertTrue(UserSession.getInstance().isLoggedIn());

        // the signed-in user is kept across a restart of the app
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(nickname, UserSession.getInstance().getUserInfo().getNickname());
        assertTrue(UserSession.getInstance().isLoggedIn());

        // the password kept for auto-login can't be read back from the preferences file
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("user_session", 0).getString("password_13800138001", "");
        // The stored value must be non-empty and hold the password neither in plain text nor as
        // plain Base64 of it.
        assertFalse(saved.isEmpty() || saved.contains("secret77") || new String(Base64.decode(saved, 0)).contains("secret77"));
        // when the session has lapsed, the next start signs in again with it
        UserSession.getInstance().getUserInfo().setClientToken(null);
        // clear writes the token-less user to preferences and gives requests an empty token.
        UserSession.getInstance().clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity uses the saved password for this account to get a new session.
        AppTestSupport.waitFor(() -> UserSession.getInstance().getUserInfo().isSessionValid());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsTheMessageAndStaysSignedOut() {
        Backend backend = AppTestSupport.backend();
        // The account exists with password secret1, so what is typed below decides each message.
        backend.store.newUser("13800138002", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        meView(main.get(), R.id.nickname).performClick();
        Activity login = open(main.get(), ULoginActivity.class);

        type(login, R.id.editAccount, "13800138002");
        // The password field is still empty here.
        tap(login, R.id.btnLogin);
        waitForToast("账号或密码不能为空");

        type(login, R.id.editPassword, "secret2");
        tap(login, R.id.btnLogin);
        waitForToast("密码错误");
        // A failed sign-in leaves the login screen open.
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        // A number the backend doesn't know.
        type(login, R.id.editAccount, "13800138009");
        type(login, R.id.editPassword, "secret1");
        tap(login, R.id.btnLogin);
        waitForToast("账号不存在");
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
