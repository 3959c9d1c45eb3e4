/*
 * Tests SectionActivity opened through a section link on a web page. Each test seeds sectionInfos,
 * follows a link with isParent=true and builds the activity from the intent the page started. The
 * first test gives the parent two children with different showMode values. It expects the parent's
 * title, an article-list page for child 616 in the web view and visible tabs naming the other
 * child. The second test gives the parent no children and checks that the title is shown again
 * after a recreate.
 */
package com.taltadex.ui;

import android.content.Intent;

import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

    @Test
    public void sectionLinkOpensTheSectionWithItsArticleList() {
        Backend backend = AppTestSupport.backend();
        backend.store.sectionInfos.put(615L, Replies.obj("id", 615, "sectionName", "英超专区", "showMode", 0));
        // The children point to 615 through parentId. The two showMode values, 0 and 1, differ on
        // purpose.
        backend.store.sectionInfos.put(616L, Replies.obj("id", 616, "parentId", 615, "sectionName", "新闻", "showMode", 0));
        backend.store.sectionInfos.put(617L, Replies.obj("id", 617, "parentId", 615, "sectionName", "视频", "showMode", 1));
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        WebPages.follow(page, "hotdog://tyf.playSection?id=615&isParent=true");
        Intent intent = WebPages.next(page);

        SectionActivity section = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        // The title and the web view's first load only appear after the section info has loaded,
        // so all three are awaited together before the URL is read.
        AppTestSupport.waitFor(() -> "英超专区".contentEquals(section.getTitle())
                && WebPages.webView(section) != null && shadowOf(WebPages.webView(section)).getLastLoadedUrl() != null);
        // the sub-sections stored under it, each a tab
        String url = shadowOf(WebPages.webView(section)).getLastLoadedUrl();
        // The loaded page must be the article list for child 616, not for 617.
        assertTrue(url, url.contains("/plus_articlelist.html") && url.contains("id=616"));
        assertEquals(android.view.View.VISIBLE, section.findViewById(com.yiisports.app.R.id.tabs).getVisibility());
        assertTrue(AppTestSupport.tree(section.findViewById(com.yiisports.app.R.id.tabs)).contains("视频"));
    }

    @Test
    public void parentSectionWithoutSubSectionsSurvivesARecreate() {
        Backend backend = AppTestSupport.backend();
        backend.store.sectionInfos.put(620L, Replies.obj("id", 620, "sectionName", "西甲专区", "showMode", 0));
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        WebPages.follow(page, "hotdog://tyf.playSection?id=620&isParent=true");

        ActivityController<SectionActivity> controller = Robolectric.buildActivity(SectionActivity.class, WebPages.next(page)).setup();
        AppTestSupport.waitFor(() -> "西甲专区".contentEquals(controller.get().getTitle()));
        // recreate() tears down the activity and builds it again with the same intent. The
        // repeated wait checks that a parent with no sub-sections still gets its title back.
        controller.recreate();
        AppTestSupport.waitFor(() -> "西甲专区".contentEquals(controller.get().getTitle()));
    }
}
