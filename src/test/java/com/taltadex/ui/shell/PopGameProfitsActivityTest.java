/*
 * Opens the game-profits popup with two team names and a profit of 1500. It checks that the profit
 * and the home team are shown, and that the mall button opens the shop on its second page and
 * closes the popup.
 */
package com.taltadex.ui.shell;

import android.widget.TextView;

import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopGameProfitsActivityTest {

    @Test
    public void showsTheWinAndOpensTheMall() {
        Backend backend = AppTestSupport.backend();
        ShopTestSupport.signIn(backend, 0);
        // The extras from createIntent, with the home team before the away team and a profit of
        // 1500, are copied onto the shell intent.
        UIShellActivity pop = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(PopGameProfitsActivity.createIntent(7, "皇马", "巴萨", 1500))
                .toShell(PopGameProfitsActivity.class).getIntent());
        // The profit is placed into a label with the coin unit, so 1500 shows as the full string
        // compared here.
        assertEquals("盈利 : 1500金币", ((TextView) pop.findViewById(R.id.profitAmount)).getText().toString());
        assertEquals("皇马", ((TextView) pop.findViewById(R.id.homeName)).getText().toString());

        pop.findViewById(R.id.btnOpenMall).performClick();
        UIShellActivity shop = ShopTestSupport.openNext(pop);
        assertEquals(ShopActivity.class, shop.getShellPage().getClass());
        // Pager index 1 is the second page, which the mall button selects.
        assertEquals(1, ((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(pop.isFinishing());
    }
}
