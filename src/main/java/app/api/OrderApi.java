/*
 * Reads exchange records. getOrderList pages typed OrderInfo entries. getBroadcasts turns a raw
 * JSON reply into display lines, one per exchange. Both return Flowables of request results.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.OrderInfo;
import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换的Api
 *
 */
public class OrderApi extends ServerApi {
    /**
     * 获取用户的兑换记录列表
     *
     * @param start 起始
     * @param limit 条目数量
     * @return list
     */
    public Flowable<RequestResult<ReplyInfo<List<OrderInfo>>>> getOrderList(int start, int limit) {
        // The anonymous TypeToken keeps List<OrderInfo> inside ReplyInfo so Gson builds OrderInfo
        // elements.
        return RequestFactory.get(resolveUrl("/order/list"))
                .addParam("start", start).addParam("limit", limit)
                .build().parse(new TypeToken<ReplyInfo<List<OrderInfo>>>() {
                }.getType());
    }

    public Flowable<RequestResult<List<String>>> getBroadcasts() {
        // The current time is appended to the query string, so each call has a distinct URL and a
        // response cached under an earlier URL cannot match.
        return RequestFactory.get(resolveUrl("/order/broadcasts?t=" + System.currentTimeMillis()))
                .build().asJson()
                .map(new Function<RequestResult<JSONObject>, RequestResult<List<String>>>() {
                    @Override
                    public RequestResult<List<String>> apply(RequestResult<JSONObject> sourceResult) throws Exception {
                        JSONObject data = sourceResult.getData();
                        JSONArray results = null;
                        // A missing data object or a missing or non-array "results" field ends
                        // with an empty list rather than an error.
                        if (data != null) {
                            results = data.optJSONArray("results");
                        }

                        List<String> list = new ArrayList<>();
                        int numCount = results == null ? 0 : results.length();

                        for (int i = 0; i < numCount; i++) {
                            JSONObject object = results.optJSONObject(i);

                            // Each line quotes the nickname and then names the item. For example,
                            // nickname A and itemName B give “A” 兑换 B.
                            list.add(String.format("\u201c%s\u201d 兑换 %s", object.optString("nickname"), object.optString("itemName")));
                        }

                        // The new result is built from the list alone.
                        return new RequestResult<>(list);
                    }
                });
    }
}
