/*
 * Checks the hot home tab (index 0). A seeded basketball match with hotLevel 1 appears there next
 * to the fixed basketball entry. The football button starts a UIShellActivity that names
 * HomeGameActivity with EXTRA_TYPE 1.
 */
package com.taltadex.ui.home;

import android.content.Intent;
import android.view.View;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HotHomeFragmentTest {

    @Test
    public void showsServedHotMatchesAndTheFootballEntryOpensTheFootballList() {
        Backend backend = AppTestSupport.backend();
        Map<String, Object> m = HomeRoutes.addMatch(backend.store, 3, 203, "NBA", "凯尔特人" + System.nanoTime() % 1000,
                "热火", 1, new Date(System.currentTimeMillis() + 3600000L));
        // hotLevel is set on the map that addMatch returned, after the match was added and before
        // the launcher loads the tab.
        m.put("hotLevel", 1);

        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 0);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, (String) m.get("homeName"));
        assertNotNull(HomeTestSupport.text(root, "篮球竞猜"));

        activity.findViewById(R.id.btnFootball).performClick();
        Intent list = HomeTestSupport.next(activity, UIShellActivity.class.getName());
        assertNotNull(list);
        assertEquals(HomeGameActivity.class.getName(), list.getStringExtra("extra.shell.classname"));
        // getIntExtra defaults to 0, so a missing EXTRA_TYPE fails here rather than passing as
        // football.
        assertEquals(1, list.getIntExtra(HomeGameActivity.EXTRA_TYPE, 0));
    }
}
