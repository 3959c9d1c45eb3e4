/*
 * Runs the API clients against the test backend. Each test registers a callback that stores the
 * reply in an AtomicReference, then polls until it is set. The GET test shows that common
 * parameters travel in the query and that a list reply is read into results plus totalCount. The
 * POST test shows that a refused form post still reaches the callback as an unsuccessful reply
 * with a message. The last test shows that an unknown path yields a null reply. last reads the
 * backend call log from newest to oldest.
 */
package com.taltadex.http;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.api.request.ClientSettingApi;
import app.api.request.SectionApi;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** How the API clients build requests (RequestParams, common parameters, GET/POST) and read the reply envelope. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getCarriesCommonParamsInQueryAndReadsListEnvelope() {
        Backend backend = AppTestSupport.backend();
        // The section is cleared first so it holds exactly the two items added here.
        backend.store.section(9001).clear();
        backend.store.section(9001).add(Replies.obj("contentId", 5, "contentType", 3, "name", "a"));
        backend.store.section(9001).add(Replies.obj("contentId", 6, "contentType", 3, "name", "b"));
        AtomicReference<ReplyInfo<List<SectionContent>>> reply = new AtomicReference<>();

        // Start 1 with page size 10 skips the first of the two items: results hold only contentId
        // 6, while totalCount still counts both.
        new SectionApi(context).loadSectionContentList(9001, 1, 10, null, "", null, null, null, -1,
                new HttpCallback<ReplyInfo<List<SectionContent>>>() {
                    @Override
                    public void onCallback(ReplyInfo<List<SectionContent>> result) {
                        reply.set(result);
                    }
                });
        AppTestSupport.waitFor(() -> reply.get() != null);

        assertTrue(reply.get().isSuccess());
        assertEquals(2, reply.get().getTotalCount());
        assertEquals(1, reply.get().getResults().size());
        assertEquals(6, reply.get().getResults().get(0).getContentId());
        String call = last(backend, "/section/content_list");
        // None of the null or empty arguments above may produce a keywords parameter in the query.
        assertTrue(call, call.startsWith("GET ") && call.contains("portalId=15") && call.contains("start=1")
                && call.contains("clientToken=") && !call.contains("keywords"));
    }

    @Test
    public void postSendsFormAndRefusalReachesCallback() {
        Backend backend = AppTestSupport.backend();
        // The save runs with no user in the session, and the reply is expected to be a refusal.
        UserSession.getInstance().logout();
        AtomicReference<ReplyInfo<Void>> reply = new AtomicReference<>();

        new ClientSettingApi(context).saveClientSetting(null, "push", "{\"sound\":1}", new HttpCallback<ReplyInfo<Void>>() {
            @Override
            public void onCallback(ReplyInfo<Void> result) {
                reply.set(result);
            }
        });
        AppTestSupport.waitFor(() -> reply.get() != null);

        assertFalse(reply.get().isSuccess());
        assertNotNull(reply.get().getMsg());
        String call = last(backend, "/client/setting/save");
        // The form body shows up in the logged POST line as keyword=push.
        assertTrue(call, call.startsWith("POST ") && call.contains("keyword=push"));
    }

    @Test
    public void failedRequestGivesNull() {
        AppTestSupport.backend();
        // The "none" marker tells a callback that never ran apart from one that ran with null.
        AtomicReference<Object> reply = new AtomicReference<>("none");

        new app.api.request.HttpApi(context).enqueueTyped("/no/such/path", null,
                new com.google.gson.reflect.TypeToken<ReplyInfo<Void>>() {
                }, new HttpCallback<ReplyInfo<Void>>() {
                    @Override
                    public void onCallback(ReplyInfo<Void> result) {
                        reply.set(result);
                    }
                });
        AppTestSupport.waitFor(() -> !"none".equals(reply.get()));
        // A failed request still calls back, with null instead of a ReplyInfo.
        assertEquals(null, reply.get());
    }

    private static String last(Backend backend, String path) {
        // Scans under the list's own lock, newest call first, so it returns the latest request to
        // path. It throws AssertionError if no call matches.
        synchronized (backend.calls) {
            for (int i = backend.calls.size() - 1; i >= 0; i--) {
                if (backend.calls.get(i).contains(path)) {
                    return backend.calls.get(i);
                }
            }
        }
        throw new AssertionError("not called: " + path);
    }
}
