package com.taltadex.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.taltadex.ui.home.HomeTestSupport;
import com.taltadex.ui.shell.GuessRecordLogActivity;
import com.taltadex.ui.shell.ULoginActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PHomeMyFragmentTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // UserSession is a process-wide singleton, so a session left by an earlier test would
        // otherwise decide which page the button opens.
        UserSession.getInstance().logout();
    }

    /**
     * Taps the button and skips any other started activities until a UIShellActivity intent. It
     * returns the page class that intent names in "extra.shell.classname", and fails if no such
     * intent was started.
     */
    private static String openedPage(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent next = HomeTestSupport.next(activity, UIShellActivity.class.getName());
        assertNotNull(next);
        return next.getStringExtra("extra.shell.classname");
    }

    @Test
    public void signedInShowsTheProfileAndOpensTheBetRecord() {
        Store.User user = HomeTestSupport.signIn(backend, "me");
        user.nickname = "新昵称"; // changed on the server since the sign-in: the start loads it again
        // The coins are set after the login reply, so "4321" can only reach the coin view through
        // a fresh load of the user at start.
        user.coins = 4321;
        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 4);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, user.nickname);
        assertEquals("4321", ((android.widget.TextView) activity.findViewById(R.id.coin)).getText().toString());

        assertEquals(GuessRecordLogActivity.class.getName(), openedPage(activity, R.id.btnBetRecord));
    }

    @Test
    public void signedOutAsksToSignInBeforeTheBetRecord() {
        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 4);
        HomeTestSupport.waitText(activity.getWindow().getDecorView(), "登录/注册");

        // With no session, the shell page named is the login page rather than the record.
        assertEquals(ULoginActivity.class.getName(), openedPage(activity, R.id.btnBetRecord));
    }
}
