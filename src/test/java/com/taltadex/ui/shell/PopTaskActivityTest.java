/*
 * Checks the task popup reached from the task button on tab 4. A user with one task point sees a
 * single claimable row. Claiming it opens PopAssetObtainActivity, adds 50 coins and disables the
 * row's button. The achievements map put into the user's fields is what makes the row claimable.
 */
package com.taltadex.ui.shell;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.MainActivity;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopTaskActivityTest {

    @Test
    public void claimingADoneTaskRaisesCoinsOnceAndTheButtonGoesOff() {
        Backend backend = AppTestSupport.backend();
        // The user starts with 10 coins, so a final balance of 60 shows that 50 was added rather
        // than the balance being set to the prize.
        Store.User me = ShopTestSupport.signIn(backend, 10);
        Map<String, Object> achievements = new HashMap<>();
        achievements.put("1", 1); // one task point reached today
        me.fields.put("achievements", achievements);

        // mainOnTab first drains what the launcher started at start, so openNext below sees only
        // the task page.
        MainActivity main = ShopTestSupport.mainOnTab(4);
        main.findViewById(R.id.btnTask).performClick();
        UIShellActivity tasks = ShopTestSupport.openNext(main);
        assertEquals(PopTaskActivity.class, tasks.getShellPage().getClass());
        ListView list = ((PtrRefreshListView) tasks.findViewById(R.id.ptrFrame)).getRefreshableView();
        // Waits for the list to load from the server. Exactly one row is expected for this user.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("任务点", ((TextView) row.findViewById(R.id.typeName)).getText().toString());
        assertTrue(row.findViewById(R.id.btnSubmit).isEnabled());

        row.findViewById(R.id.btnSubmit).performClick();
        UIShellActivity obtained = ShopTestSupport.waitNext(tasks);
        assertEquals(PopAssetObtainActivity.class, obtained.getShellPage().getClass());
        assertEquals("50金币", ((TextView) obtained.findViewById(R.id.count)).getText().toString());
        assertEquals(60, me.coins);
        // The row is rebuilt from the adapter to read its state after the claim. Its button must
        // now be disabled.
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.btnSubmit).isEnabled());
    }
}
