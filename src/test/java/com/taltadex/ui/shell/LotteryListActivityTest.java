/*
 * Checks that the lottery results list, opened from a button on the third main tab, shows the
 * entry seeded in the fake backend. It also checks that tapping the entry starts the web browser
 * activity on that entry's page, under the list's title.
 */
package com.taltadex.ui.shell;

import android.content.Intent;
import android.view.View;

import com.taltadex.ui.MainTabs;
import com.yiisports.app.R;
import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.web.WebBrowserActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LotteryListActivityTest {

    @Test
    public void lotteryResultsListOpensADrawPage() {
        Backend backend = AppTestSupport.backend();
        // Clearing the list first makes the seeded draw the only entry, so position 0 below is
        // that entry.
        ShellRoutes.state(backend).lotteries.clear();
        ShellRoutes.state(backend).lotteries.add(Replies.obj("name", "双色球", "description", "第2026142期 开奖",
                "icon", backend.url() + "/img/ssq.png", "url", "https://h5.portal.example/lottery/ssq.html"));

        // MainTabs.tap returns the intent that the button starts, and Robolectric then launches it
        // directly as a shell activity.
        Intent open = MainTabs.tap(MainTabs.start(), R.id.tab3, R.id.btnLotteryList);
        UIShellActivity lottery = Robolectric.buildActivity(UIShellActivity.class, open).setup().get();
        View root = lottery.getWindow().getDecorView();
        // The list fills after a backend reply, so the test waits until the entry's description
        // appears in the view tree.
        AppTestSupport.waitFor(() -> AppTestSupport.tree(root).contains("第2026142期 开奖"));

        // Only the position picks the row, so a null view and id 0 are enough.
        H5GameListActivityTest.list(root).performItemClick(null, 0, 0);
        Intent web = shadowOf(lottery).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.portal.example/lottery/ssq.html", web.getStringExtra(WebBrowserActivity.EXTRA_URL));
        // The title comes from the list page, not from the seeded entry, whose name is different.
        assertEquals("彩票开奖记录", web.getStringExtra(WebBrowserActivity.EXTRA_TITLE));
    }
}
