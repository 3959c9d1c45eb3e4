/*
 * Fetches one page of the user's coin change records; start and limit go to the server unchanged
 * and the reply arrives wrapped in ReplyInfo.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.CoinChange;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

/**
 * 員豆记录
 */
public class CoinApi extends HttpApi {
    public CoinApi(Context context) {
        super(context);
    }

    /**
     * 查询員豆记录表
     */
    public void getCoinChanges(int start, int limit, final HttpCallback<ReplyInfo<List<CoinChange>>> callback) {
        String path = "/coin/change/user_list";
        RequestParams params = new RequestParams();
        // No range check is made here, so zero or negative start and limit values reach the server
        // as given.
        params.put("start", start);
        params.put("limit", limit);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<List<CoinChange>>>() {
        }, callback);
    }
}
