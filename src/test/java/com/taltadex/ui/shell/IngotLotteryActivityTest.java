/*
 * Robolectric tests for the coin roulette page that a web page reaches through a custom link. A
 * shared helper seeds the event in the fake backend's shell state, opens the web page, follows its
 * link into the shell activity and waits for the draw button. One test checks that a user short of
 * the draw cost gets a toast and keeps their coins. The other checks that a draw charges the cost,
 * credits the prize, opens the prize popup and logs the win.
 */
package com.taltadex.ui.shell;

import android.view.View;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IngotLotteryActivityTest {

    /** The roulette the page opens first (box type 3), as the operators set it up, opened from the page's link. */
    static UIShellActivity openFromPage(Backend backend) {
        // Event 3 costs 100 coins per draw and has one prize, 200 coins, which the draw test
        // expects to win.
        ShellRoutes.state(backend).events.put(3L, Replies.obj("id", 3, "eventName", "疯狂轮盘", "status", 1, "drawCoin", 100,
                "picUrl", backend.url() + "/img/wheel.png", "prizeList", Arrays.asList(
                        Replies.obj("id", 31, "eventId", 3, "prizeName", "200金币", "prizeAmount", 200, "prizeType", 1,
                                "payoutCount", 200))));
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/event/lottery.html");
        // The link is followed as if tapped on the page, and the activity it starts is then opened
        // as the shell.
        WebPages.follow(page, "hotdog://tyf.openIngotLottery");
        UIShellActivity lottery = ShopTestSupport.open(WebPages.next(page));
        assertEquals(IngotLotteryActivity.class, lottery.getShellPage().getClass());
        View submit = lottery.findViewById(R.id.btnSubmit);
        // Both tests click the button as soon as this returns, so the wait keeps them from
        // clicking before the button is usable.
        AppTestSupport.waitFor(() -> submit.isShown() && submit.isEnabled());
        return lottery;
    }

    @Test
    public void aDrawWithTooFewCoinsIsRefused() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 50);
        UIShellActivity lottery = openFromPage(backend);
        lottery.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The balance of 50 is below the 100-coin cost, so the refused draw leaves it at 50.
        assertEquals(50, me.coins);
    }

    @Test
    public void aDrawFromThePageSpendsItsCostAndShowsThePrize() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 500);
        me.nickname = "转盘客";
        UIShellActivity lottery = openFromPage(backend);

        lottery.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(lottery);
        assertEquals(PopAssetObtainActivity.class, obtained.getShellPage().getClass());
        assertEquals("200金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        // The user starts with 500, pays 100 for the draw and gains the 200 prize, which gives
        // 600.
        assertEquals(600, me.coins);
        // The draw log entry joins the winner's nickname with the prize name, which is why the
        // nickname is set before the page opens.
        assertTrue(ShellRoutes.state(backend).draws.contains("转盘客抽中了200金币"));
    }
}
