/*
 * Tests the deep-link entry activity. A browsable VIEW intent is resolved through the package
 * manager, as the system would do, and PlayHelpActivity is built with it. A play link with an id
 * opens the match page for that id. A browsable link opens its decoded url in the web browser, and
 * a play link without an id starts nothing. The activity finishes itself in every case.
 */
package com.taltadex.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.taltadex.ui.c.GameEventActivity;
import com.taltadex.ui.web.WebBrowserActivity;
import com.yiisports.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayHelpActivityTest {

    /** What the system does with a link a browser opens: find the activity whose intent filter takes it, start it. */
    private static PlayHelpActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(view, 0);
        // Exactly one activity must match, and it must be PlayHelpActivity, so the manifest's
        // intent filter is checked as well.
        assertEquals(1, found.size());
        assertEquals(PlayHelpActivity.class.getName(), found.get(0).activityInfo.name);
        // The resolved class is set explicitly, as the system does before starting the chosen
        // activity.
        view.setClassName(app, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(PlayHelpActivity.class, view).setup().get();
    }

    @Test
    public void playLinkOpensTheContentItNames() {
        AppTestSupport.backend();
        PlayHelpActivity activity = open("yiisports://play?id=9123&type=14");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameEventActivity.class.getName(), next.getComponent().getClassName());
        // The id 9123 from the query string must arrive as the contentId extra of the match page.
        assertEquals(9123, next.getIntExtra("contentId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsableLinkOpensTheWebPage() {
        // The url parameter is percent-encoded inside the link.
        PlayHelpActivity activity = open("yiisports://browsable?url=https%3A%2F%2Fm.portal.example%2Fevent.html");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The activity must pass the decoded URL in the extraUrl extra.
        assertEquals("https://m.portal.example/event.html", next.getStringExtra("extraUrl"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playLinkWithoutIdOnlyCloses() {
        PlayHelpActivity activity = open("yiisports://play?type=14");

        // Without an id, no activity is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
