/*
 * Drives the coin gift page through the in-process backend. The first test signs in a user with
 * 500000 coins and opens a friend's user card. It taps present, submits 200000 on the gift shell
 * page, requests an SMS code, types the code the backend stored and confirms; both balances must
 * move by the amount. The second test covers refusals: below 100000 the submit button stays
 * disabled, more than the balance shows a toast and hides the code section, and a wrong code
 * leaves the page open with both balances unchanged. Each test builds its session by copying the
 * store user's JSON into UserSession.
 */
package com.taltadex.ui.shell;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.request.AppDataApi;

import com.google.gson.Gson;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.UserHomeActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinPresentationActivityTest {

    @After
    public void signOut() {
        // UserSession is a single shared instance, so signing out after each test keeps one test's
        // user from carrying into the next.
        UserSession.getInstance().logout();
    }

    @Test
    public void giftFromUserCardMovesCoinsBetweenBothUsers() {
        Backend backend = AppTestSupport.backend();
        Store.User me = backend.store.newUser("giver" + System.nanoTime(), "pw", 2);
        me.coins = 500000;
        me.vipLevelId = 3;
        // The phone number is derived from the user id, giving each user its own key in the
        // store's smsCodes map, which the test reads the code from.
        me.mobilePhone = "13800000" + (me.id % 1000);
        me.isValidated = 1;
        Store.User friend = backend.store.newUser("friend" + System.nanoTime(), "pw", 2);
        friend.coins = 1000;
        friend.nickname = "好友";
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in UserInfo is made by round-tripping the store user's JSON through Gson, so
        // it carries the coins and phone set above.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));
        AppDataApi settings = new AppDataApi(app);
        settings.fetchSettingBase(null);
        // The test waits until the settings base is cached before opening any page.
        AppTestSupport.waitFor(() -> settings.getCachedSettingBase() != null);

        UserHomeActivity card = Robolectric.buildActivity(UserHomeActivity.class,
                IntentNavigator.from(app).toContent(21, friend.id).getIntent()).setup().get();
        AppTestSupport.waitFor(() -> "好友".contentEquals(((TextView) card.findViewById(R.id.nickname)).getText()));
        card.findViewById(R.id.btnPresent).performClick();
        // peek waits for the start without consuming it. The following get then takes the intent.
        AppTestSupport.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(CoinPresentationActivity.class.getName(), next.getStringExtra("extra.shell.classname"));

        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, next).setup().get();
        TextView recipient = shell.findViewById(R.id.nickname1);
        AppTestSupport.waitFor(() -> "好友".contentEquals(recipient.getText()));
        ((EditText) shell.findViewById(R.id.inputText)).setText("200000");
        shell.findViewById(R.id.btnSubmit).performClick();
        // A valid amount reveals the verify-code section rather than sending the gift straight
        // away.
        assertEquals(View.VISIBLE, shell.findViewById(R.id.sendLayout).getVisibility());
        shell.findViewById(R.id.btnSendVerifyCode).performClick();
        // Waits both for the code to be stored under the phone number and for the send button to
        // disable itself after the request.
        AppTestSupport.waitFor(() -> backend.store.smsCodes.containsKey(me.mobilePhone)
                && !shell.findViewById(R.id.btnSendVerifyCode).isEnabled());
        ((EditText) shell.findViewById(R.id.editVerifyCode)).setText(backend.store.smsCodes.get(me.mobilePhone));
        shell.findViewById(R.id.btnConfirm).performClick();

        AppTestSupport.waitFor(shell::isFinishing);
        // 500000 − 200000 leaves 300000 for the giver, and the friend goes from 1000 to 1000 +
        // 200000 = 201000.
        assertEquals(300000, me.coins);
        assertEquals(201000, friend.coins);
    }

    @Test
    public void giftIsRefusedWithTooFewCoinsOrAWrongCode() {
        Backend backend = AppTestSupport.backend();
        Store.User me = backend.store.newUser("poor" + System.nanoTime(), "pw", 2);
        me.coins = 150000;
        me.mobilePhone = "13900000" + (me.id % 1000);
        me.isValidated = 1;
        Store.User friend = backend.store.newUser("friend" + System.nanoTime(), "pw", 2);
        friend.nickname = "老友";
        Application app = RuntimeEnvironment.getApplication();
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));
        Intent intent = IntentNavigator.from(app).withInt("userId", friend.id)
                .toShell(CoinPresentationActivity.class).getIntent();
        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> "老友".contentEquals(((TextView) shell.findViewById(R.id.nickname1)).getText()));
        EditText amount = shell.findViewById(R.id.inputText);

        amount.setText("99999");
        // 99999 keeps submit disabled, while 100000 is accepted further down.
        assertFalse(shell.findViewById(R.id.btnSubmit).isEnabled());
        amount.setText("200000");
        shell.findViewById(R.id.btnSubmit).performClick();
        // 200000 exceeds the 150000 balance, so submitting shows the balance toast and the code
        // section stays GONE.
        assertEquals("您的金币余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shell.findViewById(R.id.sendLayout).getVisibility());

        amount.setText("100000");
        shell.findViewById(R.id.btnSubmit).performClick();
        shell.findViewById(R.id.btnSendVerifyCode).performClick();
        AppTestSupport.waitFor(() -> backend.store.smsCodes.containsKey(me.mobilePhone));
        // Picks a code that cannot match the stored one: "111111" if the stored code is "000000",
        // otherwise "000000".
        String wrongCode = "000000".equals(backend.store.smsCodes.get(me.mobilePhone)) ? "111111" : "000000";
        ((EditText) shell.findViewById(R.id.editVerifyCode)).setText(wrongCode);
        shell.findViewById(R.id.btnConfirm).performClick();
        AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shell.isFinishing());
        // Neither balance moved: the giver keeps 150000, and the friend, given no coins, stays at
        // 0.
        assertEquals(150000, me.coins);
        assertEquals(0, friend.coins);
    }
}
