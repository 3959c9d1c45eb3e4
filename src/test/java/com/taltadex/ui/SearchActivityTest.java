/*
 * Tests the search screen reached from a web page link. search() seeds two backend sections, opens
 * a browser page and follows the app-scheme search link with the URL-encoded keywords. It then
 * builds SearchActivity from the intent that page starts. The first test waits for the results
 * pager, checks which seeded names appear, clicks the first row to start the video player and
 * submits again with Enter. The second test searches for a keyword with no match and expects a
 * toast while the pager stays gone.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.ui.web.WebPages;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity search(String keywords) {
        Backend backend = AppTestSupport.backend();
        // Each section is cleared before rows are added, so only the rows added here are present
        // when the activity loads.
        backend.store.section(438).clear();
        // The contentId 801 on this row is what the first test later expects to reach the player
        // as the videoId extra.
        backend.store.section(438).add(Replies.obj("id", 1, "contentId", 801, "contentType", 1, "name", "德比集锦"));
        backend.store.section(438).add(Replies.obj("id", 2, "contentId", 802, "contentType", 6, "name", "德比图集"));
        // This content type 5 row has a matching section, but the test asserts that its name never
        // shows in the results.
        backend.store.section(438).add(Replies.obj("id", 3, "contentId", 803, "contentType", 5, "name", "转会快讯"));
        backend.store.section(346).clear();
        backend.store.section(346).add(Replies.obj("id", 4, "contentId", 0, "contentType", 0, "name", "德比"));

        WebBrowserActivity page = WebPages.open("https://h5.portal.example/home.html");
        // Uri.encode percent-encodes the keywords, so non-ASCII text survives inside the link's
        // query string.
        WebPages.follow(page, "hotdog://tyf.playSearcher?keywords=" + android.net.Uri.encode(keywords));
        Intent intent = WebPages.next(page);
        // The activity is built from the intent the link produced, and setup() runs it through
        // create, start and resume.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchFromPageListsMatchesByTypeAndOpensOne() {
        SearchActivity activity = search("德比");
        View pagerLayout = activity.findViewById(R.id.pagerLayout);
        // Results load asynchronously, so the test waits until the pager is visible and also holds
        // the first expected name.
        AppTestSupport.waitFor(() -> pagerLayout.getVisibility() == View.VISIBLE
                && AppTestSupport.tree(pagerLayout).contains("德比集锦"));
        String tree = AppTestSupport.tree(pagerLayout);
        // The whole tree dump is passed as the failure message, so a failing run prints what the
        // pager actually held.
        assertFalse(tree, tree.contains("转会快讯"));

        ListView list = findList(pagerLayout);
        // The adapter can be set after the pager turns visible, so the test waits until it exists
        // and has rows.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 is clicked with no view. The assertion below needs the first row to be the
        // 801 item.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(801, next.getIntExtra("videoId", 0));

        // searching again keeps the app's own search types
        activity.findViewById(R.id.editKeywords).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppTestSupport.waitFor(() -> pagerLayout.getVisibility() == View.VISIBLE);
        assertTrue(AppTestSupport.tree(pagerLayout), AppTestSupport.tree(pagerLayout).contains("全部"));
    }

    @Test
    public void searchWithoutMatchesSaysSo() {
        SearchActivity activity = search("无此内容");
        AppTestSupport.waitFor(() -> "无符合条件的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.pagerLayout).getVisibility());
    }

    /**
     * Searches depth-first in child order and returns the first ListView that is shown. Hidden
     * views that are groups are still searched through their children. It returns null if nothing
     * matches.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
