/*
 * Tests betting on match odds from the guess tab. betOnFirstOption() clicks the first view that
 * carries a real V5OddsOption and then the bet button. A signed-in user with 5000 coins must lose
 * the stake, get a success popup and see the bet in the bet log and the coin log. A user with 500
 * coins must be refused with a toast and sent to the shop. A guest must be sent to sign-in, and
 * neither refused case may add a bet to the store.
 */
package com.taltadex.ui.c;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.pojo.GuessRecordJoin;
import com.taltadex.pojo.V5OddsOption;
import com.taltadex.ui.shell.GuessRecordLogActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.ui.shell.ULoginActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchOddsGuessFragmentTest {

    /** Taps the first odds option the guess tab shows and then the bet button. */
    private static void betOnFirstOption(GameEventActivity page) {
        View root = page.getWindow().getDecorView();
        // Option views appear only after the odds have loaded.
        AppTestSupport.waitFor(() -> !options(root).isEmpty());
        options(root).get(0).performClick();
        // The bet button is shown only after an option has been selected.
        AppTestSupport.waitFor(() -> page.findViewById(R.id.betSubmit).isShown());
        page.findViewById(R.id.betSubmit).performClick();
    }

    private static List<View> options(View root) {
        // Option views share the item0 id, and their V5OddsOption is stored under the R.id.item1
        // tag key.
        List<View> views = MatchTestSupport.all(root, View.class, R.id.item0);
        // Views with no option tag, or whose option id is zero or below, are dropped, so only
        // views with a real option remain.
        views.removeIf(v -> !(v.getTag(R.id.item1) instanceof V5OddsOption)
                || ((V5OddsOption) v.getTag(R.id.item1)).getId() <= 0);
        return views;
    }

    @Test
    public void betTakesStakeFromCoinsAndShowsInBetList() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.game(backend, 6002).put("homeName", "北极熊");
        Store.User user = MatchTestSupport.signIn(backend, "bettor1", 5000);
        GameEventActivity page = MatchTestSupport.openMatch(6002);
        TextView coin = page.findViewById(R.id.coin);
        // The coin label shows the starting balance once the user's data has loaded.
        AppTestSupport.waitFor(() -> "5000".equals(coin.getText().toString()));

        betOnFirstOption(page);
        AppTestSupport.waitFor(() -> user.coins < 5000);
        // The last bet in the store is the one just placed.
        Map<String, Object> bet = backend.store.bets.get(backend.store.bets.size() - 1);
        // The stake comes from the stored bet, not a fixed value. For example, a stake of 100 must
        // leave 4900 coins.
        long stake = ((Number) bet.get("betAmount")).longValue();
        assertEquals(5000 - stake, user.coins);
        assertEquals(user.id, bet.get("userId"));
        assertEquals(6002, bet.get("gameId"));
        // The label must update to the reduced balance, not only the store.
        AppTestSupport.waitFor(() -> String.valueOf(5000 - stake).equals(coin.getText().toString()));
        // the bet-success popup (PopBetSuccessFragment) shows the match and the expected win
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The popup lives in the dialog's own window, so its decor view is dumped rather than the
        // page's.
        String popup = AppTestSupport.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(popup, popup.contains("北极熊") && popup.contains("预盈"));

        page.findViewById(R.id.btnBetLog).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        assertEquals(GuessRecordLogActivity.class.getName(), log.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        UIShellActivity logPage = Robolectric.buildActivity(UIShellActivity.class, log).setup().get();
        MatchTestSupport.waitShows(logPage, "北极熊");
        // The log row is found by its GuessRecordJoin item for game 6002.
        View row = MatchTestSupport.row(logPage, item -> item instanceof GuessRecordJoin && ((GuessRecordJoin) item).getGameId() == 6002);
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // Clicking the row opens the match again, with its id passed as the contentId extra.
        assertEquals(6002, shadowOf(logPage).getNextStartedActivity().getIntExtra("contentId", 0));
        // btnMore reveals the bet's details, including the odds text awaited next.
        row.findViewById(R.id.btnMore).performClick();
        MatchTestSupport.waitShows(logPage, "赔率1.89");
        // the coin log tab shows the stake taken
        ((android.support.v4.view.ViewPager) logPage.findViewById(R.id.pager)).setCurrentItem(1);
        MatchTestSupport.waitShows(logPage, "竞猜下注 北极熊");
        // The coin log line is built from the same stake read from the stored bet.
        MatchTestSupport.waitShows(logPage, "消耗: " + stake + " 金币");
        assertTrue(backend.calls.toString().contains("/guess/record/game_list"));
    }

    @Test
    public void stakeAboveCoinsIsRefusedAndLeadsToShop() {
        Backend backend = AppTestSupport.backend();
        Store.User user = MatchTestSupport.signIn(backend, "bettor2", 500);
        GameEventActivity page = MatchTestSupport.openMatch(6004);
        // The bet count before the attempt lets the test check that nothing was added.
        int before = backend.store.bets.size();

        betOnFirstOption(page);
        AppTestSupport.waitFor(() -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, user.coins);
        assertEquals(before, backend.store.bets.size());
        // peekNextStartedActivity leaves the intent queued, so polling again does not consume the
        // shop start before it is matched.
        AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && ShopActivity.class.getName().equals(next.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        });
    }

    @Test
    public void betWhileSignedOutOpensSignIn() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        GameEventActivity page = MatchTestSupport.openMatch(6006);
        int before = backend.store.bets.size();

        betOnFirstOption(page);
        // A guest's bet starts the sign-in shell, and its extra names ULoginActivity.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ULoginActivity.class.getName(), next.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        assertEquals(before, backend.store.bets.size());
    }
}
