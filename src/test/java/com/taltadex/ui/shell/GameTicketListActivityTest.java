/*
 * Adds one ticket for a signed-in user to the shell routes state and opens the ticket list page
 * directly through UIShellActivity. The page must render the ticket's validity range built from
 * createTime and deadline.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;

import com.taltadex.app.UIShellActivity;
import com.taltadex.ui.c.MatchTestSupport;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;
import com.yiisports.backend.ShellRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameTicketListActivityTest {

    @Test
    public void ticketsOfTheUserAreListedWithTheirTerm() {
        Backend backend = AppTestSupport.backend();
        Store.User user = MatchTestSupport.signIn(backend, "viewer1", 0);
        // a ticket the operator gave this user
        ShellRoutes.state(backend).tickets.computeIfAbsent(user.id, k -> new ArrayList<>()).add(Replies.obj(
                "id", 31, "userId", user.id, "status", 0,
                "createTime", "2026-01-02 00:00:00", "deadline", "2026-04-02 00:00:00"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIShellActivity.class)
                .putExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME, GameTicketListActivity.class.getName());
        Activity page = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        // Each timestamp is shown as its date part only, with the dashes turned into dots, and the
        // two dates are joined by a tilde after the 有效期 prefix.
        MatchTestSupport.waitShows(page, "有效期2026.01.02~2026.04.02");
    }
}
