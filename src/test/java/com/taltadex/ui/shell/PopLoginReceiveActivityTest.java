/*
 * Checks the daily login reward popup on the main screen. The session holds a count of 2 while the
 * server holds a new run of 1. Claiming must open the asset popup showing 100 coins and credit
 * them, and a second start on the same day must not show the popup again.
 */
package com.taltadex.ui.shell;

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
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PopLoginReceiveActivityTest {

    @Test
    public void mainScreenShowsTheDailyRewardOnceAndClaimingRaisesCoins() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        me.continuousLoginDays = 2; // the phone still holds yesterday's count
        ShopTestSupport.session(me);
        me.continuousLoginDays = 1; // the server counted today's sign-in: a new run

        // fromStart returns the popup intent that the start flow produces, or null when no popup
        // is shown, which the last assertion relies on.
        UIShellActivity pop = ShopTestSupport.open(ShopTestSupport.fromStart(PopLoginReceiveActivity.class));
        pop.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(pop);
        assertEquals(PopAssetObtainActivity.class, obtained.getShellPage().getClass());
        assertEquals("100金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        // The balance was 0 before claiming, and adding the 100-coin reward gives 100.
        assertEquals(100, me.coins);

        // claimed today: the next start shows no popup
        assertNull(ShopTestSupport.fromStart(PopLoginReceiveActivity.class));
    }
}
