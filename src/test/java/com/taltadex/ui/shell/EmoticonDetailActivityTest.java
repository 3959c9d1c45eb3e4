package com.taltadex.ui.shell;

import android.widget.TextView;

import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmoticonDetailActivityTest {

    @Test
    public void buyingAPackForGoodSavesItForTheUser() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 1000);
        // the pack as the chat room's emoticon list gives it
        ChatroomEmoticon pack = JsonUtil.getGson().fromJson("{\"id\":42,\"name\":\"球迷表情\",\"description\":\"加油呐喊\","
                + "\"prize\":300,\"weekprize\":50,\"emoticons\":[{\"packageId\":42,\"mode\":1,\"code\":\"[加油]\","
                + "\"imgUrl\":\"/img/e1.png\"}]}", ChatroomEmoticon.class);

        UIShellActivity detail = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .withExtrasFrom(EmoticonDetailActivity.createIntent(pack)).toShell(EmoticonDetailActivity.class).getIntent());
        assertEquals("球迷表情", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        TextView forGood = detail.findViewById(R.id.prizeStatus);
        assertEquals("300金币", forGood.getText().toString());
        assertEquals("50金币", ((TextView) detail.findViewById(R.id.weekprizeStatus)).getText().toString());

        forGood.performClick();
        AppTestSupport.waitFor(detail::isFinishing);
        Map<?, ?> packs = (Map<?, ?>) me.fields.get("emoticonPackages");
        assertTrue(packs.containsKey("42"));
        assertEquals(2L, packs.get("42")); // bought for good
    }
}
