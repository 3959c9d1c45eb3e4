/*
 * Tests the box popup reached from the daily login reward popup. With two login days, tapping the
 * last day's box must open the box as a preview: its draw button is shown but disabled, and no
 * event details are requested. With six login days, claiming the reward must open the login box
 * event seeded in the backend. Drawing must then open the prize popup and credit the prize.
 */
package com.taltadex.ui.shell;

import android.view.View;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.AccountRoutes;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PopEventBoxActivityTest {

    @Test
    public void theLastDayBoxOfTheLoginPopupOpensAsAClosedPreview() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        // With only two login days, the box tapped below has not yet been earned.
        me.continuousLoginDays = 2;
        ShopTestSupport.session(me);

        UIShellActivity login = ShopTestSupport.open(ShopTestSupport.fromStart(PopLoginReceiveActivity.class));
        // item6 is the last day's box in the reward row.
        login.findViewById(R.id.item6).performClick();
        UIShellActivity box = ShopTestSupport.openNext(login);
        assertEquals(PopEventBoxActivity.class, box.getShellPage().getClass());
        View submit = box.findViewById(R.id.btnSubmit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, box.findViewById(R.id.contentLayout).getVisibility());
        // A preview shows its content without fetching the event, so no detail request appears in
        // the calls.
        assertFalse(backend.calls.toString().contains("/event/detail"));
    }

    @Test
    public void theSixthDayBoxDrawsAPrizeOfItsEvent() {
        Backend backend = AppTestSupport.backend();
        // a paid draw costs 100 coins; the box the login reward gave is free
        ShellRoutes.state(backend).events.put(AccountRoutes.LOGIN_BOX_EVENT, Replies.obj("id", 6, "status", 1, "drawCoin", 100,
                "picUrl", backend.url() + "/img/box.png", "prizeList", Arrays.asList(Replies.obj("id", 61,
                        "eventId", 6, "prizeName", "300金币", "prizeAmount", 300, "prizeType", 1, "payoutCount", 300))));
        Store.User me = ShopTestSupport.signIn(backend, 0);
        me.continuousLoginDays = 6;
        ShopTestSupport.session(me);

        UIShellActivity login = ShopTestSupport.open(ShopTestSupport.fromStart(PopLoginReceiveActivity.class));
        // Claiming on day six leads straight to the box page.
        login.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity box = ShopTestSupport.waitNext(login);
        assertEquals(PopEventBoxActivity.class, box.getShellPage().getClass());
        View submit = box.findViewById(R.id.btnSubmit);
        // The draw button is clicked only once it is shown and enabled, after the event has
        // loaded.
        AppTestSupport.waitFor(() -> submit.isShown() && submit.isEnabled());
        submit.performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(box);
        assertEquals(PopAssetObtainActivity.class, obtained.getShellPage().getClass());
        assertEquals("300金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        // Starting from 0 coins, the free draw adds the 300-coin prize and charges no 100-coin
        // cost, which gives 300.
        assertEquals(300, me.coins);
    }
}
