/*
 * Follows a coin purchase from the shop's recharge list to the pay popup, using one preset whose
 * paymentMode is "weixin". buyFromShop puts a new user straight into UserSession and replaces the
 * presets with that one. It opens ShopActivity in the shell, taps the only row's buy button and
 * builds the popup from the intent that tap started. The two tests differ only in whether a
 * package named com.tencent.mm is installed in the shadow package manager. Each counts the orders
 * in ShellRoutes state before tapping, so only orders made by the tap are checked.
 */
package com.taltadex.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.AppPayActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.util.JsonUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PropPurchaseFragmentTest {

    /** The recharge tab of the shop with one WeChat-only preset, its buy button tapped: the pay popup. */
    static UIShellActivity buyFromShop(Backend backend) {
        // The nanoTime suffix keeps the account name unique on a store that several tests share.
        Store.User me = backend.store.newUser("r10p" + System.nanoTime(), "secret1", 2);
        // Round-trips the stored user's JSON through Gson into UserInfo, so the session holds the
        // fields the server would send without calling login.
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(me.toJson()), UserInfo.class));
        // Clearing removes presets left by other tests; the wait below needs the list to hold
        // exactly one row.
        ShellRoutes.rechargePresets.clear();
        ShellRoutes.rechargePresets.add(Replies.obj("Id", 2, "money", "30", "coins", 3000, "paymentMode", "weixin",
                "paycode", "P3000"));

        UIShellActivity shop = Robolectric.buildActivity(UIShellActivity.class, IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withInt("itemId", 1).toShell(ShopActivity.class).getIntent()).setup().get();
        ListView list = ((PtrRefreshListView) shop.findViewById(R.id.ptrFrame)).getRefreshableView();
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is taken from the adapter directly, so its buy button can be tapped without the
        // list having laid out children.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btnBuy).performClick();

        // The buy tap starts the popup as UIShellPopActivity; it is built from that intent and
        // cast to UIShellActivity to reach its shell page.
        UIShellActivity pay = (UIShellActivity) Robolectric.buildActivity(com.taltadex.app.UIShellPopActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        assertEquals(AppPayActivity.class, pay.getShellPage().getClass());
        // With only the "weixin" preset, item0 must be hidden; item1 is the choice both tests tap.
        assertEquals(View.GONE, pay.findViewById(R.id.item0).getVisibility());
        return pay;
    }

    @Test
    public void withWeChatInstalledTheOrderIsMadeAndStaysUnpaid() {
        Backend backend = AppTestSupport.backend();
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        UIShellActivity pay = buyFromShop(backend);
        // Orders are appended, so the order this tap makes is expected at index orders; with 3
        // existing orders it is get(3).
        int orders = ShellRoutes.state(backend).orders.size();

        pay.findViewById(R.id.item1).performClick();
        // The popup finishes once the order request is done. The order stays unpaid because
        // nothing completes a payment here.
        AppTestSupport.waitFor(pay::isFinishing);
        java.util.Map<String, Object> order = ShellRoutes.state(backend).orders.get(orders);
        assertEquals("P3000", order.get("productCode"));
        assertEquals(false, order.get("paid"));
    }

    @Test
    public void buyingCoinsWithWeChatAsksToInstallItAndMakesNoOrder() {
        Backend backend = AppTestSupport.backend();
        UIShellActivity pay = buyFromShop(backend);
        // No com.tencent.mm package is installed in this test, so the tap must stop at a toast
        // instead of making an order.
        int orders = ShellRoutes.state(backend).orders.size();
        pay.findViewById(R.id.item1).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(pay::isFinishing);
        assertEquals(orders, ShellRoutes.state(backend).orders.size());
    }
}
