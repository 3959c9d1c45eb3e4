/*
 * Checks the in-app browser from outside the bridge. It covers opening topic content through
 * IntentNavigator, setting the title and an action menu from page links, and sending a popup link
 * to WebBrowserDialogActivity. Pages come from WebPages, except in the topic test, which builds
 * the activity from the intent IntentNavigator started on the application.
 */
package com.taltadex.ui.web;

import android.content.Intent;
import android.widget.TextView;

import com.taltadex.app.IntentNavigator;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void topicContentOpensItsPageInTheBrowser() {
        Backend backend = AppTestSupport.backend();
        // Section 900 gets one entry with contentType 3 and contentId 7301, the pair toContent is
        // called with below.
        backend.store.section(900).add(Replies.obj("id", 1, "contentId", 7301, "contentType", 3,
                "name", "德比专题", "url", "https://h5.portal.example/topic/derby.html"));

        IntentNavigator.from(RuntimeEnvironment.getApplication()).toContent(3, 7301).start();
        // The navigator was started from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();

        // String.valueOf turns a still-null last URL into text, so the wait goes on instead of
        // failing while the topic page has not loaded.
        AppTestSupport.waitFor(() -> WebPages.webView(page) != null
                && String.valueOf(shadowOf(WebPages.webView(page)).getLastLoadedUrl()).contains("derby.html"));
        // (?s) lets the dot cross lines of the call log; [^}]* keeps the match inside the braces
        // after the topic_detail path, and \b stops an id such as 73010 from matching.
        assertTrue(backend.calls.toString().matches("(?s).*/topic/topic_detail \\{[^}]*\\bid=7301\\b.*"));
    }

    @Test
    public void pageSetsTheTitleThroughTheBridge() {
        AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/news/1.html");
        assertTrue(shadowOf(WebPages.webView(page)).getLastLoadedUrl().startsWith("https://h5.portal.example/news/1.html"));

        // The percent-encoded UTF-8 title must reach android.R.id.title decoded.
        WebPages.follow(page, "hotdog://tyf.setTitle?title=%E8%B5%9B%E5%89%8D%E5%88%86%E6%9E%90");
        TextView title = page.findViewById(android.R.id.title);
        assertEquals("赛前分析", title.getText().toString());
    }

    @Test
    public void pageMenuShowsItsTitleAndRunsItsAction() {
        Backend backend = AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/schedule.html");
        // A menu with one actionMenu entry whose icon URL points at the test backend and whose
        // action opens section 3.
        String menu = "{\"title\":\"赛程\",\"actionMenu\":[{\"menuId\":0,\"title\":\"栏目\",\"icon\":\""
                + backend.url() + "/img/m.png\",\"action\":\"hotdog://tyf.playSection?id=3\"}]}";
        WebPages.follow(page, "hotdog://tyf.setActiveMenu?share=false&menuParams=" + android.net.Uri.encode(menu));

        assertEquals("赛程", ((TextView) page.findViewById(android.R.id.title)).getText().toString());
        // A single menu item shows on btnAlways while btnOverflow stays gone.
        android.view.View button = page.findViewById(com.yiisports.app.R.id.btnAlways);
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
        assertEquals(android.view.View.GONE, page.findViewById(com.yiisports.app.R.id.btnOverflow).getVisibility());
        button.performClick();
        Intent next = WebPages.next(page);
        assertEquals(com.taltadex.ui.SectionActivity.class.getName(), next.getComponent().getClassName());
        // The id=3 from the menu action arrives as the sectionId extra.
        assertEquals(3, next.getIntExtra("sectionId", 0));
    }

    @Test
    public void popupLinkOpensThePageInTheDialogBrowser() {
        AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        // mode=popup sends the URL to WebBrowserDialogActivity, which is built from the started
        // intent and must load that page.
        WebPages.follow(page, "hotdog://tyf.playUrl?mode=popup&url=" + android.net.Uri.encode("https://h5.portal.example/rule.html"));
        Intent intent = WebPages.next(page);
        WebBrowserDialogActivity dialog = Robolectric.buildActivity(WebBrowserDialogActivity.class, intent).setup().get();
        assertTrue(shadowOf(WebPages.webView(dialog)).getLastLoadedUrl().startsWith("https://h5.portal.example/rule.html"));
    }
}
