/*
 * Checks the routes into the IM chat screen. screen asserts that an intent targets
 * ChattingActivity, builds that activity and returns the text of its view tree. The first test
 * starts the main tabs as a visitor, waits for the guest session, and taps the service button on
 * tab4. It expects a chat for the session's imId that shows the service account. The second test
 * follows a chatWithPeople link for a new user from a web page. It then delivers a link message
 * from that user and checks that tapping the text opens the in-app browser and tapping the first
 * image opens the user's home page.
 */
package com.taltadex.im;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.chat.ChattingActivity;
import com.taltadex.app.AppHelper;
import com.taltadex.app.UserSession;
import com.taltadex.ui.MainActivity;
import com.taltadex.ui.MainTabs;
import com.taltadex.ui.UserHomeActivity;
import com.taltadex.ui.home.HomeTestSupport;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMKitManagerTest {

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    private static String screen(Intent chat) {
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        return AppTestSupport.tree(activity.getWindow().getDecorView());
    }

    @Test
    public void meTabServiceButtonOpensTheServiceChatForTheSignedInUser() {
        AppTestSupport.backend();
        // Signing out first means the wait below can only succeed once the launcher has signed in
        // a guest.
        UserSession.getInstance().logout();
        MainActivity main = MainTabs.start();
        // the launcher signs in as a guest; the session signs in to IM with the user's imId
        AppTestSupport.waitFor(() -> UserSession.getInstance().getUserInfo() != null);

        Intent chat = MainTabs.tap(main, R.id.tab4, R.id.btnServiceContact);
        // The chat opens as the session user, identified by their imId.
        assertEquals(UserSession.getInstance().getUserInfo().getImId(), chat.getStringExtra(ChattingActivity.EXTRA_USER_ID));
        assertTrue(screen(chat).contains(AppHelper.SERVICE_ACCOUNT));
    }

    @Test
    public void pageChatWithPeopleOpensAChatWithThatUsersImAccount() {
        Backend backend = AppTestSupport.backend();
        HomeTestSupport.signIn(backend, "talker");
        Store.User friend = backend.store.newUser("friend" + System.nanoTime(), "pw", 2);
        friend.nickname = "老友";
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/user.html");

        WebPages.follow(page, "hotdog://tyf.chatWithPeople?userId=" + friend.id);
        // A one-slot array lets the lambda keep the intent. The wait keeps taking the next started
        // intent until one targets ChattingActivity.
        Intent[] chat = {null};
        AppTestSupport.waitFor(() -> (chat[0] = WebPages.next(page)) != null
                && ChattingActivity.class.getName().equals(chat[0].getComponent().getClassName()));
        assertEquals(UserSession.getInstance().getUserInfo().getImId(), chat[0].getStringExtra(ChattingActivity.EXTRA_USER_ID));
        String imId = (String) friend.toJson().get("imId");
        // The chat target is the friend's imId, read from the backend user's JSON form.
        assertEquals(imId, chat[0].getStringExtra(ChattingActivity.EXTRA_TARGET_ID));
        assertTrue(screen(chat[0]).contains(imId));

        // the friend sends a link: a tap opens it in the app's browser, a tap on the friend's head opens the user card
        YWConversation conversation = IMKitManager.getInstance().getKit().getConversationService().openP2PConversation(imId);
        IMKitManager.getInstance().getKit().getConversationService()
                .receiveMessage(conversation, new YWMessage(imId, "https://h5.portal.example/match.html"));
        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat[0]).setup().get();
        HomeTestSupport.shown(screen.getWindow().getDecorView(), TextView.class, 0).stream()
                .filter(t -> t.getText().toString().endsWith("match.html")).findFirst().get().performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), link.getComponent().getClassName());
        // toUri(0) writes the whole intent as text, so the URL is found whichever field carries
        // it.
        assertTrue(link.toUri(0).contains("match.html"));
        // The first shown ImageView is tapped, and the test expects it to open the friend's user
        // card.
        HomeTestSupport.shown(screen.getWindow().getDecorView(), ImageView.class, 0).get(0).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), card.getComponent().getClassName());
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, card).setup().get();
        // The user home fills in after loading, so the test polls until the friend's nickname
        // appears.
        AppTestSupport.waitFor(() -> AppTestSupport.tree(home.getWindow().getDecorView()).contains("老友"));
    }
}
