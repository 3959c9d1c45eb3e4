/*
 * Fetches one page of purchase records asynchronously, with the page chosen by a start offset and
 * a page size.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.OrderInfo;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class OrderApi extends HttpApi {
    public OrderApi(Context context) {
        super(context);
    }

    /**
     * 购买记录列表
     *
     * @param start    开始条数
     * @param limit    每页条数
     * @param callback HttpCallback<ReplyInfo<List<OrderInfo>>>
     */
    public void getOrderList(int start, int limit, HttpCallback<ReplyInfo<List<OrderInfo>>> callback) {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("limit", limit);
        // start and limit are sent as given. For example, start 20 with limit 10 asks for items 21
        // to 30. The reply is parsed as ReplyInfo<List<OrderInfo>>.
        enqueueTyped("/order/list", params, new TypeToken<ReplyInfo<List<OrderInfo>>>() {
        }, callback);
    }
}
