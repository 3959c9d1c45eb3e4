/*
 * Fetches the GameDvr list for one game id from /game/dvr/list and passes the parsed reply
 * straight to the caller's callback.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.GameDvr;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class DvrApi extends HttpApi {

    public DvrApi(Context mContext) {
        super(mContext);
    }

    public void getGameDvrList(int gameId, HttpCallback<ReplyInfo<List<GameDvr>>> callback) {
        RequestParams params = new RequestParams();
        params.put("gameId", gameId);
        // The anonymous TypeToken subclass keeps the nested generic type so Gson can build
        // ReplyInfo of a GameDvr list.
        this.enqueueTyped("/game/dvr/list", params, new TypeToken<ReplyInfo<List<GameDvr>>>() {}, callback);
    }
}
