/*
 * Sends two prize actions, drawing from an event's box and opening a prize bag. Both hand the raw
 * JSONObject reply to the caller through enqueueJsonObject instead of parsing it into a typed
 * object. Neither sets a method, so their parameters go on the URL.
 */
package app.api.request;

import android.content.Context;

import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;

import org.json.JSONObject;

/**
 * 奖品
 */
public class PrizeApi extends HttpApi {
    public PrizeApi(Context context) {
        super(context);
    }

    /**
     * 抽取活动宝箱
     *
     * @param eventId 活动ID
     * @param boxId 宝箱ID，大于0时才提交
     */
    public void drawEventBox(int eventId, int boxId, final HttpCallback<JSONObject> callback) {
        String path = "/event/box/draw";

        RequestParams params = new RequestParams();
        params.put("eventId", eventId);
        if (boxId > 0) {
            params.put("boxId", boxId);
        }

        enqueueJsonObject(path, params, callback);
    }

    /**
     * 开启宝箱
     */
    public void openPrizeBag(int id, final HttpCallback<JSONObject> callback) {
        String path = "/prize/bag/open";

        RequestParams params = new RequestParams();
        params.put("id", id);
        enqueueJsonObject(path, params, callback);
    }
}
