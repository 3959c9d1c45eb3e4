/*
 * Checks that a task reward already claimed for the same account, outside this screen, is refused
 * here and its row turns to done. The claim is first made through TaskApi, yet the list's second
 * row still offers it. Claiming it shows a toast, leaves coins at 50 and changes the button text.
 * claim turns the callback API into a blocking call for the test.
 */
package com.taltadex.ui.shell;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellActivity;
import com.taltadex.http.HttpCallback;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.AppTestSupport;
import com.yiisports.app.R;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.api.request.TaskApi;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Test
    public void aRewardClaimedOnAnotherPhoneIsRefusedAndMarkedDone() {
        Backend backend = AppTestSupport.backend();
        Store.User me = ShopTestSupport.signIn(backend, 0);
        Map<String, Object> achievements = new HashMap<>();
        // One task point is enough for task 1 but not for task 2.
        achievements.put("1", 1);
        me.fields.put("achievements", achievements);
        // the same account claimed task 1 on another phone; task 2 (two task points) is not reached yet
        assertEquals("任务未完成", claim(2).optString("msg"));
        // Claims task 1 outside the screen, which takes coins from 0 to 50.
        claim(1);
        assertEquals(50, me.coins);

        UIShellActivity shell = ShopTestSupport.open(IntentNavigator.from(RuntimeEnvironment.getApplication())
                .toShell(TaskActivity.class).getIntent());
        ListView list = ((PtrRefreshListView) shell.findViewById(R.id.ptrFrame)).getRefreshableView();
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The second row is the one expected to offer the claim.
        TextView apply = list.getAdapter().getView(1, null, list).findViewById(R.id.btnApply);
        assertEquals("领取", apply.getText().toString());

        apply.performClick();
        // The server refuses the claim with a toast, and the balance stays at 50.
        AppTestSupport.waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, me.coins);
        // The row is rebuilt from the adapter so the redrawn button text is read.
        TextView after = list.getAdapter().getView(1, null, list).findViewById(R.id.btnApply);
        assertEquals("完成", after.getText().toString());
    }

    /**
     * Calls receiveTaskRecord and waits until the callback fills the one-element array, which the
     * inner class can write to as an effectively final local. It then returns that JSON reply.
     */
    private static JSONObject claim(int taskId) {
        JSONObject[] reply = {null};
        new TaskApi(RuntimeEnvironment.getApplication()).receiveTaskRecord(taskId, new HttpCallback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                reply[0] = result;
            }
        });
        AppTestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
