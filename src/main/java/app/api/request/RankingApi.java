/*
 * Sends a no-cache request to receive one ranking item by itemId. Unlike the typed APIs, it hands
 * the reply to the callback as a raw JSONObject through enqueueJsonObject.
 */
package app.api.request;

import android.content.Context;

import org.json.JSONObject;

import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;

public class RankingApi extends HttpApi {
    public RankingApi(Context context) {
        super(context);
    }

    public void receiveRankingItem(int itemId, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("itemId", itemId);
        enqueueJsonObject("/ranking/endlist/item/receive", params, callback);
    }
}
