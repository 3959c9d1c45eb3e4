/*
 * Checks user search. The list first loads everyone, and a nickname search then narrows it to one
 * row showing the found user's fan count. Tapping that row starts UserHomeActivity with that
 * user's id. The session is set directly from the store user's JSON.
 */
package com.taltadex.ui.shell;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.UserHomeActivity;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

    /**
     * Clears the session singleton set during the test, so later tests in the same process start
     * signed out.
     */
    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void searchFindsUsersByNicknameAndOpensTheirCard() {
        Backend backend = AppTestSupport.backend();
        // This per-run prefix makes the search match only the user made here, even if the store
        // holds users from earlier tests.
        String tag = "搜" + System.nanoTime();
        Store.User me = backend.store.newUser("seeker" + System.nanoTime(), "pw", 2);
        Store.User found = backend.store.newUser("f" + System.nanoTime(), "pw", 2);
        found.nickname = tag + "老王";
        // Following the found user gives it exactly one fan, which the fans text then reports.
        me.follows.add(found.id);
        Application app = RuntimeEnvironment.getApplication();
        UserSession.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(me.toJson()), UserInfo.class));

        Intent intent = IntentNavigator.from(app).toShell(SearchUserActivity.class).getIntent();
        UIShellActivity shell = Robolectric.buildActivity(UIShellActivity.class, intent).setup().get();
        PtrRefreshListView ptr = shell.findViewById(R.id.ptrFrame);
        ListView list = ptr.getRefreshableView();
        // the first page (everyone) has come and the pull-to-refresh header is back
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1 && !ptr.isRefreshing());
        ((EditText) shell.findViewById(R.id.inputText)).setText(tag);
        shell.findViewById(R.id.btnSearch).performClick();
        // The test waits until the list holds one row and that row is the tagged user, not just
        // any single row.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1
                && (tag + "老王").contentEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nickname)).getText()));
        assertEquals("粉丝:1人", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fans)).getText().toString());

        // Clicks the item at position 0. The started intent is read from the shell's shadow
        // instead of being launched.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), next.getComponent().getClassName());
        // contentId must carry the found user's id. 0 is what getIntExtra returns when the extra
        // is absent.
        assertEquals(found.id, next.getIntExtra("contentId", 0));
    }
}
