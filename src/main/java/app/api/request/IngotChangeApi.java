/*
 * Pages through records from /ingot/change/user_list; no user id is sent, start and limit go out
 * unchanged with no range check, and Gson parses the reply into a ReplyInfo list of IngotChange.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.IngotChange;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class IngotChangeApi extends HttpApi {

    public IngotChangeApi(Context mContext) {
        super(mContext);
    }

    public void getIngotChangeList(int start, int limit, HttpCallback<ReplyInfo<List<IngotChange>>> callback) {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("limit", limit);
        this.enqueueTyped("/ingot/change/user_list", params, new TypeToken<ReplyInfo<List<IngotChange>>>() {}, callback);
    }
}
