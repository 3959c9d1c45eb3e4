/*
 * Checks the daily-login path that ends in a bag. With seven consecutive login days, claiming the
 * login reward opens PopPackageBoxActivity. Tapping its animation then reveals the prize and
 * credits the coins to the user.
 */
package com.taltadex.ui.shell;

import android.view.View;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PopPackageBoxActivityTest {

    @Test
    public void theSeventhDayBagOpensIntoCoins() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        me.continuousLoginDays = 7; // the seventh day's prize is a bag
        // This call must come after the day count is set, because session rebuilds the device copy
        // of the user from the store record at this point.
        ShopTestSupport.session(me);

        UIShellActivity login = ShopTestSupport.open(ShopTestSupport.fromStart(PopLoginReceiveActivity.class));
        login.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity box = ShopTestSupport.waitNext(login);
        assertEquals(PopPackageBoxActivity.class, box.getShellPage().getClass());
        // The bag pays only when it is opened, so the balance moves from 0 to 700 across the tap
        // below.
        assertEquals(0, me.coins);

        box.findViewById(R.id.animationImg).performClick();
        TextView count = box.findViewById(R.id.count);
        AppTestSupport.waitFor(() -> count.length() > 0);
        assertEquals("700金币", count.getText().toString());
        assertEquals(View.VISIBLE, box.findViewById(R.id.prizeLayout).getVisibility());
        assertEquals(700, me.coins);
    }
}
