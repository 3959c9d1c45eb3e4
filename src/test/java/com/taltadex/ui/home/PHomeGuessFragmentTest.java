/*
 * Robolectric test that seeds the backend with one settled, winning bet for a fresh user and opens
 * the launcher tab at index 3. It then waits for that user's nickname, both rates and a
 * congratulation broadcast line, and checks that the app requested the broadcast list.
 */
package com.taltadex.ui.home;

import android.view.View;
import android.widget.TextView;

import com.taltadex.ui.MainActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PHomeGuessFragmentTest {

    @Test
    public void showsTheServedProfitRankingAndWinBroadcast() {
        Backend backend = AppTestSupport.backend();
        // The nanoTime suffix keeps the account name and the nickname distinct from any other user
        // the store already holds, so the waits below can only match this user.
        Store.User winner = backend.store.newUser("winner" + System.nanoTime(), "secret1", 2);
        winner.nickname = "赢家" + System.nanoTime() % 1000;
        // The bet is stamped with the current time in the same date-time pattern as the other
        // fields, so it counts as recent for the served rates.
        backend.store.bets.add(Replies.obj("id", 1, "userId", winner.id, "gameId", 1, "homeName", "曼联",
                "guestName", "切尔西", "betAmount", 1000L, "profitAmount", 1500L,
                "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));

        MainActivity activity = HomeTestSupport.main();
        HomeTestSupport.tab(activity, 3);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitText(root, winner.nickname);
        // the seven days' rates: the one settled bet won, 1500 profit on 1000 staked
        HomeTestSupport.waitText(root, "100%");
        HomeTestSupport.waitText(root, "150%");
        // Polls the shown text views until one starts with the congratulation prefix followed by
        // the nickname. The rest of the broadcast line is not checked.
        AppTestSupport.waitFor(() -> HomeTestSupport.shown(root, TextView.class, 0).stream()
                .anyMatch(t -> t.getText().toString().startsWith("恭喜 " + winner.nickname)));
        assertTrue(backend.calls.toString().contains("/list/gameBroadcast"));
    }
}
