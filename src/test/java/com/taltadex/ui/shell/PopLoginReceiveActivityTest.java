package com.taltadex.ui.shell;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopLoginReceiveActivityTest {

    /** The login-reward popup the main screen opened at start, or null. */
    static Intent loginRewardFromStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (PopLoginReceiveActivity.class.getName().equals(next.getStringExtra("extra.shell.classname"))) {
                    while (shadowOf(main).getNextStartedActivity() != null) {
                        // the splash and guide opened before it
                    }
                    return next;
                }
            }
            AppTestSupport.waitFor(() -> true);
        }
        return null;
    }

    @Test
    public void mainScreenShowsTheDailyRewardOnceAndClaimingRaisesCoins() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        me.continuousLoginDays = 2; // the phone still holds yesterday's count
        ShopTestSupport.session(me);
        me.continuousLoginDays = 1; // the server counted today's sign-in: a new run

        UIShellActivity pop = ShopTestSupport.open(loginRewardFromStart());
        pop.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(pop);
        assertEquals(PopAssetObtainActivity.class, obtained.getShellPage().getClass());
        assertEquals("100金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        assertEquals(100, me.coins);

        // claimed today: the next start shows no popup
        assertNull(loginRewardFromStart());
    }
}
