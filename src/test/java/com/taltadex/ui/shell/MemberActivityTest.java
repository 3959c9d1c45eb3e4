/*
 * Walks through buying a membership period from the account tab. The test seeds one member product
 * with a single 90-day period priced at 30, opens the member page and confirms payment. It then
 * picks the first payment option on the pay page and checks three results: the pay page closes
 * with an unfinished-payment toast, the backend holds a new unpaid order for that period's pay
 * code, and the order-create route was called.
 */
package com.taltadex.ui.shell;

import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @Test
    public void buyingVipWithAlipayEndsUnpaid() {
        Backend backend = AppTestSupport.backend();
        ShopTestSupport.signIn(backend, 0);
        ShellRoutes.State state = ShellRoutes.state(backend);
        state.superMembers.clear();
        state.superMembers.add(Replies.obj("id", 1, "name", "超级会员", "description", "全部比赛免费看", "picUrl", "/img/m.png",
                "periods", Arrays.asList(Replies.obj("id", 11, "days", 90, "price", 30, "discount", 0,
                        "payCode", "VIP90", "payMode", "alipay,weixin"))));

        // The buy button sits on tab index 4 of the main screen.
        MainActivity main = ShopTestSupport.mainOnTab(4);
        main.findViewById(R.id.btnBuyVip).performClick();
        UIShellActivity member = ShopTestSupport.openNext(main);
        TextView submit = member.findViewById(R.id.btnSubmit);
        AppTestSupport.waitFor(() -> submit.isShown());
        // The button text is a label, the yen sign and the period's price of 30, so the seeded
        // price drives this text.
        assertEquals("确认支付\u00a530", submit.getText().toString());

        submit.performClick();
        UIShellActivity pay = ShopTestSupport.openNext(member);
        assertEquals(AppPayActivity.class, pay.getShellPage().getClass());
        // The order count is taken before paying, so the order this flow creates is read at that
        // index afterwards, whatever orders the state already held.
        int orders = state.orders.size();
        // item0 is the first payment option, and the route checked at the end is the one this
        // option is expected to call.
        pay.findViewById(R.id.item0).performClick();
        AppTestSupport.waitFor(pay::isFinishing);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = state.orders.get(orders);
        assertEquals("VIP90", order.get("productCode"));
        // The product type is stored as the string "2" rather than a number, so the comparison
        // uses a string.
        assertEquals("2", order.get("productType"));
        assertEquals(false, order.get("paid"));
        assertTrue(backend.calls.toString().contains("/order/alipay/create"));
    }
}
