package com.taltadex.ui.c;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.MatchRoutes;
import com.yiisports.backend.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.yiisports.app.R;

import java.util.List;
import java.util.Map;

import app.api.request.UserApi;

/** Seeds games and users in the stand-in and signs in through the app's own login call. */
public final class MatchTestSupport {

    /**
     * Static helpers only.
     */
    private MatchTestSupport() {
    }

    public static Map<String, Object> game(Backend backend, int id) {
        // Returns the live map, so callers edit the game the routes serve.
        return MatchRoutes.game(backend, id);
    }

    /** Registers an account with these coins in the stand-in and signs in with it as ULoginActivity does. */
    public static Store.User signIn(Backend backend, String account, long coins) {
        // The password and the 2 must match the login call below.
        Store.User user = backend.store.newUser(account, "secret1", 2);
        user.coins = coins;
        // An array, so the callback can set the flag from inside the anonymous class.
        boolean[] done = {false};
        new UserApi(RuntimeEnvironment.getApplication()).login(account, "secret1", 2, null, null, null,
                new HttpCallback<ReplyInfo<UserInfo>>() {
                    @Override
                    public void onCallback(ReplyInfo<UserInfo> reply) {
                        done[0] = true;
                    }
                });
        // The callback can come before the session is updated, so both are waited for.
        AppTestSupport.waitFor(() -> done[0]);
        AppTestSupport.waitFor(() -> UserSession.getInstance().isLoggedIn());
        return user;
    }

    /** Another user bets through the stand-in's own route, as that user's app would: the first option of the first market. */
    @SuppressWarnings("unchecked")
    public static void betAs(Backend backend, Store.User user, int gameId, long amount) {
        // Throws IndexOutOfBoundsException if the game has no market or option.
        Map<String, Object> option = ((List<Map<String, Object>>) MatchRoutes.markets(backend, gameId).get(0).get("options")).get(0);
        String form = "clientToken=" + user.clientToken + "&fieldId=" + option.get("id") + "&betAmount=" + amount
                + "&odds=" + option.get("value");
        try {
            // Posts as a separate client, so the app's own signed-in session is left untouched.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/guess/record/save").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String reply = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // Any reply without success true fails the test with the body as its message.
            if (!reply.contains("\"success\":true")) {
                throw new AssertionError(reply);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the match page as IntentNavigator.toContent(14, id) does. */
    public static GameEventActivity openMatch(int gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEventActivity.class)
                .putExtra("contentId", gameId).putExtra("contentType", 14);
        return Robolectric.buildActivity(GameEventActivity.class, intent).setup().get();
    }

    /** Shows the match page's tab with this title (taps the pager there) and waits for its page. */
    public static ViewPager tab(GameEventActivity page, String title) {
        ViewPager pager = page.findViewById(R.id.pager);
        // Pages are matched only once more than two exist. A title that is not found leaves the
        // current page as it is.
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i);
            }
        }
        AppTestSupport.waitFor(() -> true);
        return pager;
    }

    /** Scrolls the activity's list to the row of the first item that matches and returns that row. */
    public static View row(android.app.Activity activity, java.util.function.Predicate<Object> isItem) {
        View root = activity.getWindow().getDecorView();
        android.widget.ListView[] list = {null};
        int[] position = {-1};
        // Lists fill asynchronously; every list under the window is searched, and lists with no
        // adapter are skipped.
        AppTestSupport.waitFor(() -> {
            for (android.widget.ListView lv : all(root, android.widget.ListView.class, 0)) {
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    if (isItem.test(lv.getAdapter().getItem(i))) {
                        list[0] = lv;
                        position[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        // Child indexes count from the first visible row: position 12 with first visible 10 is
        // child 2.
        list[0].setSelection(position[0]);
        AppTestSupport.waitFor(() -> list[0].getFirstVisiblePosition() <= position[0]
                && position[0] <= list[0].getLastVisiblePosition());
        return list[0].getChildAt(position[0] - list[0].getFirstVisiblePosition());
    }

    /** Signs out and lets the app sign in its guest as it does at its start (UserApi.autoLogin). */
    public static void guest() {
        // Logging out first makes autoLogin sign in the guest instead of keeping an earlier user.
        UserSession.getInstance().logout();
        new UserApi(RuntimeEnvironment.getApplication()).autoLogin(user -> { });
        AppTestSupport.waitFor(() -> UserSession.getInstance().getUserInfo() != null);
    }

    /** Waits until the activity's window shows this text; fails with the view tree. */
    public static void waitShows(android.app.Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        try {
            AppTestSupport.waitFor(() -> AppTestSupport.tree(root).contains(text));
        } catch (AssertionError e) {
            // The message carries the whole view tree, so a failure shows what was on screen.
            throw new AssertionError("no " + text + " in\n" + AppTestSupport.tree(root));
        }
    }

    public static <T extends View> List<T> all(View root, Class<T> type, int id) {
        return com.taltadex.ui.home.HomeTestSupport.shown(root, type, id);
    }
}
