/*
 * Tests the chat tab of the match page. Each test signs in with a coin balance, or stays a guest,
 * and opens a match whose id also serves as the chat room id. chat() opens the tab and waits for
 * the chat input. tap() clicks the first view found with an id, and tapFirstCell() clicks the
 * first cell of the first grid. The tests drive the send, gift, emoticon, emoticon-shop, red-bag
 * and gallery buttons. They check backend calls, messages recorded in MatchRoutes rooms, uploaded
 * objects, coin balances, toasts, started intents and the JavaScript the chat web view last
 * received, which lastJs() reads back URL-decoded.
 */
package com.taltadex.ui.c;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.taltadex.app.UIShellActivity;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.ui.home.HomeTestSupport;
import com.taltadex.ui.shell.PopRedBagActivity;
import com.taltadex.ui.shell.ULoginActivity;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.MatchRoutes;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void sentTextReachesTheRoomAndTheChatPage() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.signIn(backend, "chatter1", 100);
        ViewPager pager = MatchTestSupport.tab(MatchTestSupport.openMatch(7002), "聊球");
        // The input only exists once the tab's fragment has been created, so the test waits before
        // looking it up.
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(pager, EditText.class, R.id.inputText).isEmpty());

        EditText input = MatchTestSupport.all(pager, EditText.class, R.id.inputText).get(0);
        WebView chatPage = MatchTestSupport.all(pager, WebView.class, R.id.webView).get(0);
        input.setText("好球！");
        MatchTestSupport.all(pager, android.view.View.class, R.id.btnSendText).get(0).performClick();

        // String.valueOf turns a null, when no script has run yet, into the text "null", so
        // startsWith can be called safely while polling.
        AppTestSupport.waitFor(() -> String.valueOf(shadowOf(chatPage).getLastEvaluatedJavascript())
                .startsWith("reviceChatroomMessage"));
        // The script arrives URL-encoded, so it is decoded before the JSON fields are checked.
        String js = URLDecoder.decode(shadowOf(chatPage).getLastEvaluatedJavascript(), StandardCharsets.UTF_8);
        // The chatroomId in the message equals the match id, 7002.
        assertTrue(js, js.contains("\"txt\":\"好球！\"") && js.contains("\"chatroomId\":7002"));
        assertTrue(backend.calls.toString().contains("/chatroom/sendMessage"));
        // A successful send clears the input.
        assertTrue(input.getText().toString().isEmpty());
    }

    @Test
    public void guestTextOpensSignInAndIsNotSent() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.guest();
        GameEventActivity page = chat(7020);
        EditText input = MatchTestSupport.all(page.getWindow().getDecorView(), EditText.class, R.id.inputText).get(0);
        input.setText("好球！");
        // The call count before the tap lets the check below look only at calls made after it.
        int before = backend.calls.size();
        tap(page, R.id.btnSendText);

        AppTestSupport.waitFor(input::isEnabled);
        assertEquals(ULoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        // subList keeps only calls made after the tap, so earlier sendMessage calls cannot affect
        // the result.
        assertFalse(backend.calls.subList(before, backend.calls.size()).toString().contains("/chatroom/sendMessage"));
    }

    /** Opens match gameId's chat tab and waits for the chat room's input. */
    private static GameEventActivity chat(int gameId) {
        GameEventActivity page = MatchTestSupport.openMatch(gameId);
        ViewPager pager = MatchTestSupport.tab(page, "聊球");
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(pager, EditText.class, R.id.inputText).isEmpty());
        return page;
    }

    /** Taps the shown view with this id (waits for it). */
    private static void tap(android.app.Activity page, int id) {
        // The decor view covers every view in the activity's window, including panels the
        // fragments add, not just the content view.
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(root, View.class, id).isEmpty());
        MatchTestSupport.all(root, View.class, id).get(0).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    /** Taps the first cell of the grid the open panel shows. */
    private static void tapFirstCell(android.app.Activity page) {
        View root = page.getWindow().getDecorView();
        // Cells exist only after the grid has been filled and laid out, so the test waits for at
        // least one child before getChildAt(0) is used.
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(root, GridView.class, 0).isEmpty()
                && MatchTestSupport.all(root, GridView.class, 0).get(0).getChildCount() > 0);
        GridView grid = MatchTestSupport.all(root, GridView.class, 0).get(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> true);
    }

    private static String lastJs(android.app.Activity page) {
        WebView chatPage = MatchTestSupport.all(page.getWindow().getDecorView(), WebView.class, R.id.webView).get(0);
        // String.valueOf keeps a null script from reaching URLDecoder.decode, which would throw on
        // null.
        return URLDecoder.decode(String.valueOf(shadowOf(chatPage).getLastEvaluatedJavascript()), StandardCharsets.UTF_8);
    }

    @Test
    public void giftTakesItsCoinsAndIsRefusedWhenTooFew() {
        Backend backend = AppTestSupport.backend();
        Store.User user = MatchTestSupport.signIn(backend, "giver1", 1500);
        GameEventActivity page = chat(7012);

        tap(page, R.id.btnLw);
        tapFirstCell(page);
        tap(page, R.id.btnSubmit);
        AppTestSupport.waitFor(() -> !page.findViewById(R.id.giftLayout).isShown());
        // The gift charge is 99 × 10 = 990 coins, matching num 99 in the recorded message body, so
        // 1500 − 990 = 510 remain.
        assertEquals(1500 - 99 * 10, user.coins);
        // The last message recorded for room 7012 is the gift just sent, and its body map carries
        // the gift's name and count.
        Map<?, ?> body = (Map<?, ?>) MatchRoutes.room(7012).get(MatchRoutes.room(7012).size() - 1).get("body");
        assertEquals("鲜花", body.get("name"));
        assertEquals(99, body.get("num"));

        tap(page, R.id.btnLw);
        tapFirstCell(page);
        tap(page, R.id.btnSubmit);
        // A second gift of the same kind would need 990 coins, but only 510 remain, so it is
        // refused with a toast.
        AppTestSupport.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused gift leaves the balance at 510.
        assertEquals(510, user.coins);
    }

    @Test
    public void emoticonGoesIntoTheInputAsItsCode() {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.signIn(backend, "chatter2", 100);
        GameEventActivity page = chat(7014);

        tap(page, R.id.btnEmoticon);
        tapFirstCell(page);
        EditText input = MatchTestSupport.all(page.getWindow().getDecorView(), EditText.class, R.id.inputText).get(0);
        // Picking an emoticon puts its code text into the input rather than sending a message.
        AppTestSupport.waitFor(() -> "[1_1]".equals(input.getText().toString()));
    }

    @Test
    public void emoticonShopPackTakesItsCoinsAndIsRefusedWhenTooFew() {
        Backend backend = AppTestSupport.backend();
        Store.User user = MatchTestSupport.signIn(backend, "buyer1", 45);
        GameEventActivity page = chat(7015);

        tap(page, R.id.btnEmoticon);
        tap(page, R.id.btnEmoticonShop);
        // The emoticon shop opens as a UIShellActivity, built here from the intent the chat page
        // started. The pack's detail page is built the same way from the shop's started intent.
        android.app.Activity shop = Robolectric.buildActivity(UIShellActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        HomeTestSupport.waitText(shop.getWindow().getDecorView(), "球迷表情");
        HomeTestSupport.tapRow(shop.getWindow().getDecorView(), "球迷表情");
        android.app.Activity detail = Robolectric.buildActivity(UIShellActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();

        tap(detail, R.id.prizeStatus); // 100 coins, for good
        // 45 coins are fewer than the 100 the pack costs, so the purchase is refused and the
        // balance stays at 45.
        AppTestSupport.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(45, user.coins);
        // Raising the balance directly in the store to 145 makes the retry affordable. It must
        // leave 145 − 100 = 45, which the next assertion checks.
        user.coins = 145;
        tap(detail, R.id.prizeStatus);
        AppTestSupport.waitFor(detail::isFinishing);
        assertEquals(45, user.coins);
        // After the purchase, the user's emoticonPackages map holds 2L under the key "2".
        assertEquals(2L, ((Map<?, ?>) user.fields.get("emoticonPackages")).get("2"));
    }

    @Test
    public void redBagOpensTheRoomsRedBagPage() {
        Backend backend = AppTestSupport.backend();
        Store.User user = MatchTestSupport.signIn(backend, "chatter3", 100);
        GameEventActivity page = chat(7016);

        tap(page, R.id.btnHb);
        Intent next = shadowOf(page).getNextStartedActivity();
        // The red-bag page opens in the pop-style shell, and its extra names PopRedBagActivity.
        assertEquals(PopRedBagActivity.class.getName(), next.getStringExtra(UIShellActivity.EXTRA_SHELL_CLASSNAME));
        android.app.Activity pop = Robolectric.buildActivity(UIShellPopActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> !MatchTestSupport.all(pop.getWindow().getDecorView(), WebView.class, 0).isEmpty());
        WebView web = MatchTestSupport.all(pop.getWindow().getDecorView(), WebView.class, 0).get(0);
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL must carry the room id 7016 and an imId formed from "im" followed by the
        // signed-in user's id.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .contains("/chatroom/sendredbag.html?chatroomId=7016&imId=im" + user.id));
    }

    @Test
    @Config(shadows = ShadowInetAddressUtils.class)
    public void pickedImageGoesToStorageAndIntoTheRoom() throws Exception {
        Backend backend = AppTestSupport.backend();
        MatchTestSupport.signIn(backend, "chatter4", 100);
        GameEventActivity page = chat(7018);
        File picked = new File(page.getCacheDir(), "goal.jpg");
        // An 8×8 bitmap compressed as JPEG gives a small, non-empty image file in the page's cache
        // directory to act as the picked file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picked));

        tap(page, R.id.btnEmoticon);
        tap(page, R.id.btnGallery);
        // The gallery button starts a GET_CONTENT request for a result. receiveResult answers it
        // with the file's URI as though a picker had returned it.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(page).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        AppTestSupport.waitFor(() -> lastJs(page).contains("imgUrl"));
        // The JSON in the script escapes slashes as \/, so they are restored before the URL is
        // compared.
        String js = lastJs(page).replace("\\/", "/");
        // The uploaded object whose key appears in the message is chosen. If none appears, "none"
        // fails the startsWith check below.
        String key = MatchRoutes.ossObjects.keySet().stream().filter(js::contains).findFirst().orElse("none");
        // The image URL in the message is the storage host followed by the uploaded object's key.
        assertTrue(js, key.startsWith("image/") && js.contains("\"imgUrl\":\"https://images.example/" + key + "\""));
        assertTrue(MatchRoutes.ossObjects.get(key).length > 0);
    }
}
