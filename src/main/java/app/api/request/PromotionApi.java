/*
 * Lists promoted apps and logs app downloads. Both are asynchronous enqueueTyped calls whose
 * parsed reply goes to the given callback.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.PromotionApp;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class PromotionApi extends HttpApi {
    public PromotionApi(Context context) {
        super(context);
    }

    /**
     * 获取 app 列表
     *
     * @param callback com.taltadex.http.HttpCallback<ReplyInfo<List<PromotionApp>>>
     */
    public void getPromotionAppList(HttpCallback<ReplyInfo<List<PromotionApp>>> callback) {
        RequestParams params = new RequestParams();
        // appType is fixed at 1 and the page at start 0, limit 1000. One request therefore asks
        // for up to 1000 apps, and the caller does no paging.
        params.put("appType", 1);
        params.put("start", 0);
        params.put("limit", 1000);
        enqueueTyped("/promotion/app/list", params, new TypeToken<ReplyInfo<List<PromotionApp>>>() {
        }, callback);
    }

    /**
     * 保存app下载记录
     *
     * @param appId    appId
     * @param callback HttpCallback<ReplyInfo<Void>>
     */
    public void saveAppDownloadLog(int appId, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        params.put("appId", appId);
        // With Void as the type argument, no payload type is parsed for this call.
        enqueueTyped("/app/download/log/save", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }
}
