/*
 * Checks that the recharge, mall and ingot buttons on tab 4 each open ShopActivity on pager page
 * 0, 1 and 2. Each page must show the data seeded in the backend: a recharge preset, a mall item
 * and an ingot log entry. On the mall page, tapping the item starts a page whose extraUrl points
 * at that item's detail.
 */
package com.taltadex.ui.shell;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.MainActivity;
import com.taltadex.ui.home.HomeTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void meTabOpensTheShopOnRechargeMallAndIngotLog() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        // The shared preset and item lists are cleared first, so only the seeded entries appear.
        ShellRoutes.rechargePresets.clear();
        ShellRoutes.rechargePresets.add(Replies.obj("Id", 1, "money", "6", "coins", 600, "paymentMode", "alipay,weixin",
                "paycode", "P600"));
        ShellRoutes.state(backend).items.clear();
        ShellRoutes.state(backend).items.add(Replies.obj("id", 9, "itemName", "观赛券", "itemPrice", 30, "picUrl", "/img/t.png"));
        // Logs a change of 5 ingots, which the ingot page is expected to show as 获得: 5 元宝.
        ShellRoutes.changeIngots(backend, me, 5, 1, "签到奖励");

        // These arrays run in parallel: button i must open pager page i and show shown[i].
        int[] buttons = {R.id.btnRecharge, R.id.btnMall, R.id.btnIngot};
        String[] shown = {"600金币", "观赛券", "获得: 5 元宝"};
        for (int i = 0; i < buttons.length; i++) {
            // A new launcher is built each round, so each button starts from its own main
            // activity.
            MainActivity main = ShopTestSupport.mainOnTab(4);
            main.findViewById(buttons[i]).performClick();
            UIShellActivity shop = ShopTestSupport.openNext(main);
            assertEquals(ShopActivity.class, shop.getShellPage().getClass());
            ViewPager pager = shop.findViewById(R.id.pager);
            assertEquals(i, pager.getCurrentItem());
            // Copied into a local so the waitFor lambda can capture it.
            String text = shown[i];
            View root = shop.getWindow().getDecorView();
            AppTestSupport.waitFor(() -> ShopTestSupport.texts(root).contains(text));
            if (i == 1) { // a tap on a mall item opens its page
                HomeTestSupport.waitText(root, text);
                HomeTestSupport.tapRow(root, text);
                // The detail url must end with the item id 9 seeded above.
                assertTrue(shadowOf(shop).getNextStartedActivity().getStringExtra("extraUrl").endsWith("/mall/goods_detail.html#id=9"));
            }
        }
    }
}
