/*
 * Walks an H5 game from the game list. The served games are replaced by one game, and a user whose
 * achievements hold 1 under key "13" is signed in. The list is opened from launcher tab3's
 * game-list button. A row tap starts H5JddGameActivity, which loads the game's URL and reports
 * entry to /jdd/game/into. Its task button opens a pop page for typeId 13, where receiving the
 * first step's prize adds 50 coins and starts the asset page. Stopping the game activity clears
 * its playing entry.
 */
package com.taltadex.ui.shell;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.MainTabs;
import com.taltadex.ui.web.WebPages;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5GameListActivityTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    /**
     * Depth-first search returning the first ListView in the tree, or null if there is none.
     */
    static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void gameFromListPlaysReportsItsStateAndOpensItsTasks() {
        Backend backend = AppTestSupport.backend();
        // The list is cleared so the single game added next is row 0 of the list.
        ShellRoutes.state(backend).games.clear();
        ShellRoutes.state(backend).games.add(Replies.obj("id", 3, "type", 2, "name", "点球大战", "desc", "五轮定胜负",
                "url", "https://h5.portal.example/game/penalty.html", "orientation", 0, "cover", backend.url() + "/img/p.png"));
        Store.User user = backend.store.newUser("gamer" + System.nanoTime(), "pw", 0);
        user.fields.put("achievements", Replies.obj("13", 1)); // played the game once today
        UserSession.getInstance().setUserInfo(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(user.toJson()), UserInfo.class));

        Intent open = MainTabs.tap(MainTabs.start(), R.id.tab3, R.id.btnGameList);
        UIShellActivity games = Robolectric.buildActivity(UIShellActivity.class, open).setup().get();
        View root = games.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.tree(root).contains("点球大战"));
        assertTrue(AppTestSupport.tree(root).contains("五轮定胜负"));
        // Fires the item-click listener for position 0 without a row view. Only the position
        // matters to the list's handler here.
        list(root).performItemClick(null, 0, 0);

        Intent play = shadowOf(games).getNextStartedActivity();
        assertEquals(H5JddGameActivity.class.getName(), play.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        ActivityController<UIShellActivity> game = Robolectric.buildActivity(UIShellActivity.class, play).setup();
        // The game's web view must load the game's URL unchanged.
        assertEquals("https://h5.portal.example/game/penalty.html", shadowOf(WebPages.webView(game.get())).getLastLoadedUrl());
        AppTestSupport.waitFor(() -> backend.calls.toString().contains("/jdd/game/into"));
        // Playing entries are keyed by user id and game id joined by a colon, so "id:3" marks this
        // user in game 3.
        assertTrue(ShellRoutes.state(backend).playing.containsKey(user.id + ":3"));

        game.get().findViewById(R.id.btnTask).performClick();
        Intent tasks = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(PopYouxiTaskActivity.class.getName(), tasks.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        // typeId 13 matches the achievement key "13" seeded for the user.
        assertEquals(13, tasks.getIntExtra("typeId", 0));
        UIShellPopActivity pop = Robolectric.buildActivity(UIShellPopActivity.class, tasks).setup().get();
        View content = pop.findViewById(R.id.contentView);
        AppTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertTrue(backend.calls.toString().contains("/userAchievement/" + user.id));
        // The rendered tree is passed as the failure message, so a failed check shows what the pop
        // page displayed.
        assertTrue(AppTestSupport.tree(content), AppTestSupport.tree(content).contains("满 3"));

        // the first step is reached: its prize can be received
        long coins = user.coins;
        pop.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(() -> shadowOf(pop).peekNextStartedActivity() != null);
        assertEquals(coins + 50, user.coins);
        Intent prize = shadowOf(pop).getNextStartedActivity();
        assertEquals(PopAssetObtainActivity.class.getName(), prize.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));

        // Pausing then stopping the game activity is what ends the session, and the backend's
        // playing entry must then disappear.
        game.pause().stop();
        AppTestSupport.waitFor(() -> !ShellRoutes.state(backend).playing.containsKey(user.id + ":3"));
    }
}
