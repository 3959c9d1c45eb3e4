/*
 * Checks that a live score change on the backend reaches the home list without the list being
 * reloaded. A match that started ten minutes ago is added with hotLevel 1 and a score of 7:0, and
 * the main activity shows it. The home score is then set to 8 on the backend. The row must come to
 * show 8, and no /list/matchHot request may appear among the calls made after the change.
 */
package com.taltadex.app;

import android.view.View;
import android.widget.TextView;

import com.taltadex.ui.MainActivity;
import com.taltadex.ui.home.HomeTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.HomeRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStatusControlTest {

    @Test
    public void aLiveScoreChangeReachesTheShownList() {
        Backend backend = AppTestSupport.backend();
        // nanoTime % 1000 gives the home name a 0–999 suffix, so its row text can be told apart
        // from other matches.
        Map<String, Object> live = HomeRoutes.addMatch(backend.store, 2, 601, "荷甲", "阿贾克斯" + System.nanoTime() % 1000,
                "埃因霍温", 2, new Date(System.currentTimeMillis() - 10 * 60000L));
        live.put("hotLevel", 1);
        live.put("homeScore", 7);
        live.put("guestScore", 0);

        MainActivity activity = HomeTestSupport.main();
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, (String) live.get("homeName"));
        View row = HomeTestSupport.row(HomeTestSupport.text(root, (String) live.get("homeName")));
        // The test first waits for the starting score of 7, so the later wait for 8 really shows a
        // change.
        AppTestSupport.waitFor(() -> shows(row, "7"));

        // the server's score moves on; the status poller brings it into the list without a reload
        int calls = backend.calls.size();
        live.put("homeScore", 8);
        // The row is looked up again by name instead of reusing row, so the check still finds the
        // match if the list rebinds its views.
        AppTestSupport.waitFor(() -> shows(HomeTestSupport.row(HomeTestSupport.text(root, (String) live.get("homeName"))), "8"));
        assertTrue(backend.calls.subList(calls, backend.calls.size()).stream().noneMatch(c -> c.contains("/list/matchHot")));
    }

    /** The row shows this home score (as its own number or as "home : guest"). */
    private static boolean shows(View row, String homeScore) {
        // For homeScore "7", both "7" and "7 : 0" match, but "17" and "70 : 1" do not.
        return HomeTestSupport.shown(row, TextView.class, 0).stream()
                .anyMatch(t -> t.getText().toString().equals(homeScore) || t.getText().toString().startsWith(homeScore + " :"));
    }
}
