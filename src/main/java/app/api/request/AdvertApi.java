/*
 * Wraps two advert lookups as asynchronous requests. Each method puts the id into RequestParams
 * and passes the path, params, a Gson TypeToken and the callback to enqueueTyped from HttpApi.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.AdvertInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;

public class AdvertApi extends HttpApi {
    public AdvertApi(Context context) {
        super(context);
    }

    /**
     * 根据版块获取广告
     *
     * @param id       根据版块获取广告,版块Id
     * @param callback com.taltadex.http.HttpCallback<SectionContent>
     */
    public void getSectionAdvert(int id, HttpCallback<SectionContent> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The anonymous TypeToken subclass keeps the generic type at runtime for Gson. Here the
        // reply is a bare SectionContent, not wrapped in ReplyInfo as in getAdvertDetail.
        enqueueTyped("/section/advert_detail", params, new TypeToken<SectionContent>() {
        }, callback);
    }

    /**
     * 获取广告详情
     *
     * @param id       获取广告详情,广告Id
     * @param callback com.taltadex.http.HttpCallback<ReplyInfo<AdvertInfo>>
     */
    public void getAdvertDetail(int id, HttpCallback<ReplyInfo<AdvertInfo>> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        enqueueTyped("/advert/detail", params, new TypeToken<ReplyInfo<AdvertInfo>>() {
        }, callback);
    }
}
