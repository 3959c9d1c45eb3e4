package com.taltadex.ui;

import android.content.Intent;

import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

    @Test
    public void sectionLinkOpensTheSectionWithItsArticleList() {
        Backend backend = AppTestSupport.backend();
        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        WebPages.follow(page, "hotdog://tyf.playSection?id=615&isParent=true");
        Intent intent = WebPages.next(page);

        SectionActivity section = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> "栏目615".contentEquals(section.getTitle())
                && WebPages.webView(section) != null && shadowOf(WebPages.webView(section)).getLastLoadedUrl() != null);
        String url = shadowOf(WebPages.webView(section)).getLastLoadedUrl();
        assertTrue(url, url.contains("/plus_articlelist.html") && url.contains("id=615"));
        String calls = backend.calls.toString();
        assertTrue(calls, calls.matches("(?s).*/section/section_detail \\{[^}]*\\bid=615\\b.*") && calls.contains("/section/subsection_list"));
        assertEquals(android.view.View.GONE, section.findViewById(com.yiisports.app.R.id.tabs).getVisibility());
    }
}
