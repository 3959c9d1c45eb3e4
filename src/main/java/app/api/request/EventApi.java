/*
 * Loads one event's configuration by id, parsing the body straight into EventInfo with no
 * ReplyInfo wrapper. The request sets no method, so the id travels on the URL.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.EventInfo;

/**
 * 活动
 */
public class EventApi extends HttpApi {
    public EventApi(Context context) {
        super(context);
    }

    /**
     * 活动配置详情
     *
     * @param id 活动id
     */
    public void getEventDetail(int id, final HttpCallback<EventInfo> callback) {
        String path = "/event/detail";

        RequestParams params = new RequestParams();
        params.put("id", id);
        enqueueTyped(path, params, new TypeToken<EventInfo>() {
        }, callback);
    }
}
