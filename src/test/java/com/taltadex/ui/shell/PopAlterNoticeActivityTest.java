/*
 * Checks that the notice popup, built from a SectionContent, opens the page its content points to
 * when its banner is tapped, and then closes itself.
 */
package com.taltadex.ui.shell;

import android.content.Intent;

import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.pojo.SectionContent;
import com.taltadex.ui.LeagueActivity;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopAlterNoticeActivityTest {

    @Test
    public void tappingTheBannerOpensWhatItPointsAtAndCloses() {
        // The returned backend is not used; only the setup this call performs is needed.
        AppTestSupport.backend();
        // The test expects this content type and content id to send the banner tap to
        // LeagueActivity.
        SectionContent notice = JsonUtil.getGson().fromJson("{\"id\":5,\"contentId\":36,\"contentType\":17,"
                + "\"name\":\"欧冠开赛\",\"coverUrl\":\"/img/n.png\"}", SectionContent.class);

        // createIntent packs the notice into extras, which are copied onto a shell intent that
        // names the popup page.
        UIShellActivity pop = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(PopAlterNoticeActivity.createIntent(notice)).toShell(PopAlterNoticeActivity.class).getIntent());
        pop.findViewById(R.id.banner).performClick();
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), next.getComponent().getClassName());
        // Closing right after the tap is part of the behaviour under test.
        assertTrue(pop.isFinishing());
    }
}
