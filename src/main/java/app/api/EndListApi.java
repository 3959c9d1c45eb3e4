/*
 * Sends one GET to receive a ranking-list item by id. The cache is bypassed and the reply is
 * returned as raw JSON.
 */
package app.api;

import org.json.JSONObject;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

/**
 * 榜单物品领取
 *
 */
public class EndListApi extends ServerApi {
    public Flowable<RequestResult<JSONObject>> receiveEndListItem(int itemId) {
        // Unlike the typed APIs, there is no model class here, so callers read fields from the
        // JSONObject themselves.
        return RequestFactory.get(resolveUrl("/ranking/endlist/item/receive"))
                .addParam("itemId", itemId)
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                .build().asJson();
    }
}
