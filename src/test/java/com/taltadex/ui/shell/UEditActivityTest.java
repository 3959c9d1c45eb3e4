/*
 * Drives the profile editor end to end under Robolectric against the backend from AppTestSupport.
 * Each test creates its own account in the backend store, signs in from the Me tab of
 * MainActivity, and follows the nickname view into UEditActivity and one of its sub-pages. The
 * nickname test checks the new name on the Me tab and again after signing out and back in. The
 * password test checks a refused and an accepted old password, then which password the login page
 * takes. The avatar test feeds a generated JPEG through the gallery result and the crop page until
 * the profile holds its address.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;
import com.taltadex.ui.shell.cilp.ClipImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class UEditActivityTest {

    /**
     * UserSession is reached through a static getInstance(), so signing out after each test keeps
     * a session left by one test out of the next.
     */
    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void editedNicknameShowsOnMeTabAndHoldsOnNextSignIn() {
        Backend backend = AppTestSupport.backend();
        backend.store.newUser("13800138003", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        signInFromMe(main, "13800138003", "secret1");

        meView(main.get(), R.id.nickname).performClick();
        Activity edit = open(main.get(), UEditActivity.class);
        tap(edit, R.id.nicknameLayout);
        Activity input = open(edit, UserInputTextActivity.class);
        find(input, EditText.class).setText("球迷小王");
        find(input, Button.class).performClick();
        // Turns the main looper until the input page is finishing, so the Me tab is only re-read
        // once the edit page has let go.
        AppTestSupport.waitFor(input::isFinishing);

        // Pausing and resuming gives MainActivity a resume pass, so the assertion reads what the
        // Me tab shows on coming back to the front rather than text set before the edit.
        main.pause().resume();
        assertEquals("球迷小王", text(meView(main.get(), R.id.nickname)));

        // Signing out and in again checks that the nickname comes back with the account on
        // sign-in, not only from the session that made the change.
        UserSession.getInstance().logout();
        main.pause().resume();
        signInFromMe(main, "13800138003", "secret1");
        assertEquals("球迷小王", text(meView(main.get(), R.id.nickname)));
    }

    @Test
    public void changedPasswordSignsInAndOldOneNoLonger() {
        Backend backend = AppTestSupport.backend();
        backend.store.newUser("13800138004", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        signInFromMe(main, "13800138004", "secret1");

        meView(main.get(), R.id.nickname).performClick();
        Activity edit = open(main.get(), UEditActivity.class);
        tap(edit, R.id.alterPasswordLayout);
        Activity alter = open(edit, UAlterPasswordActivity.class);
        type(alter, R.id.oldPassword, "wrong11");
        type(alter, R.id.newPassword, "secret2");
        tap(alter, R.id.btnApply);
        // The first apply uses a wrong old password: the error toast must appear and the page must
        // stay open so the user can retry.
        waitForToast("原密码错误");
        assertFalse(alter.isFinishing());

        // Only the old password is retyped; the new password field keeps the value typed above.
        type(alter, R.id.oldPassword, "secret1");
        tap(alter, R.id.btnApply);
        waitForToast("修改成功");
        assertTrue(alter.isFinishing());

        // The old password is tried by hand on the login page so its error toast can be awaited,
        // then signIn completes with the new password on the same page.
        UserSession.getInstance().logout();
        main.pause().resume();
        meView(main.get(), R.id.nickname).performClick();
        Activity login = open(main.get(), ULoginActivity.class);
        type(login, R.id.editAccount, "13800138004");
        type(login, R.id.editPassword, "secret1");
        tap(login, R.id.btnLogin);
        waitForToast("密码错误");
        signIn(login, "13800138004", "secret2");
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void pickedAvatarIsCroppedAndSavedToProfile() throws Exception {
        Backend backend = AppTestSupport.backend();
        Store.User user = backend.store.newUser("13800138008", "secret1", 2);
        ActivityController<MainActivity> main = startOnMeTab();
        signInFromMe(main, "13800138008", "secret1");
        // Writes a 120 by 80 ARGB bitmap as a JPEG at quality 90 into the app's cache directory,
        // giving the gallery result a real file for the crop page to read.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        meView(main.get(), R.id.nickname).performClick();
        Activity edit = open(main.get(), UEditActivity.class);
        tap(edit, R.id.headerLayout);
        // Clicks the first item of the dialog the header row opens, which is the choice that leads
        // to the gallery request below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        // The editor may have started other activities first, so started intents are skipped until
        // the ACTION_GET_CONTENT one, which is the intent the result has to be delivered against.
        while (!Intent.ACTION_GET_CONTENT.equals(gallery.getAction())) {
            gallery = shadowOf(edit).getNextStartedActivity();
        }
        // Delivers RESULT_OK with the file URI as data, the shape of reply a gallery picker gives.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Activity clip = open(edit, ClipImageActivity.class);
        tap(clip, R.id.btnSubmit);
        assertTrue(clip.isFinishing());
        // Hands the crop page's own result intent back to the editor as the result for the intent
        // that started the crop page.
        shadowOf(edit).receiveResult(clip.getIntent(), Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // Waits first for the backend user record to get a headImg, then for the session's user
        // info to hold the same value, so both the upload and the session update are covered.
        AppTestSupport.waitFor(() -> user.headImg != null);
        AppTestSupport.waitFor(() -> user.headImg.equals(UserSession.getInstance().getUserInfo().getHeadImg()));
        // the page shows the new avatar from the address the server handed back
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("GET " + java.net.URI.create(user.headImg).getPath()));
    }
}
