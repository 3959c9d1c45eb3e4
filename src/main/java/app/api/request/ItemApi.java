/*
 * Pages through /item/list by passing start and limit unchanged, with no range check, and lets
 * Gson parse the reply into a ReplyInfo holding a list of ItemInfo.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ItemInfo;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class ItemApi extends HttpApi {

    public ItemApi(Context mContext) {
        super(mContext);
    }

    public void getItemList(int start, int limit, HttpCallback<ReplyInfo<List<ItemInfo>>> callback) {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("limit", limit);
        this.enqueueTyped("/item/list", params, new TypeToken<ReplyInfo<List<ItemInfo>>>() {}, callback);
    }
}
