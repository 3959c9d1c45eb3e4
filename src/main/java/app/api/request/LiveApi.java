/*
 * Issues one asynchronous request for the matches now in progress and parses the reply as
 * ReplyInfo<TodayLiveInfo> for the callback.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.TodayLiveInfo;

public class LiveApi extends HttpApi {
    public LiveApi(Context context) {
        super(context);
    }

    /**
     * 列表内此刻正在进行中比赛
     *
     * @param callback com.taltadex.http.HttpCallback<ReplyInfo<TodayLiveInfo>>
     */
    public void getLivePlaying(HttpCallback<ReplyInfo<TodayLiveInfo>> callback) {
        // This endpoint takes no query fields, so null is passed in place of a RequestParams.
        enqueueTyped("/live/show/playing", null, new TypeToken<ReplyInfo<TodayLiveInfo>>() {
        }, callback);
    }
}
