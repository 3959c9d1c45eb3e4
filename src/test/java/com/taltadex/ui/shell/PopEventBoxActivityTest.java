package com.taltadex.ui.shell;

import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PopEventBoxActivityTest {

    @Test
    public void theLastDayBoxOfTheLoginPopupOpensAsAClosedPreview() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        me.continuousLoginDays = 2;
        ShopTestSupport.session(me);

        UIShellActivity login = ShopTestSupport.open(PopLoginReceiveActivityTest.loginRewardFromStart());
        login.findViewById(R.id.item6).performClick();
        UIShellActivity box = ShopTestSupport.openNext(login);
        assertEquals(PopEventBoxActivity.class, box.getShellPage().getClass());
        View submit = box.findViewById(R.id.btnSubmit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, box.findViewById(R.id.contentLayout).getVisibility());
        assertFalse(backend.calls.toString().contains("/event/detail"));
    }
}
