/*
 * Wraps the guess-record endpoints: saving one bet with HTTP caching disabled, and listing either
 * a user's guessed games page by page or the bets on one game, each reply parsed by Gson into a
 * ReplyInfo.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.GuessRecord;
import com.taltadex.pojo.GuessRecordJoin;
import com.taltadex.pojo.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

public class GuessApi extends HttpApi {

    public GuessApi(Context mContext) {
        super(mContext);
    }

    public void saveGuessRecord(int fieldId, int betAmount, boolean isShow, float value, float bonus, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("fieldId", fieldId);
        params.put("betAmount", betAmount);
        // The boolean goes out as 1 for true and 0 for false.
        params.put("isShow", isShow ? 1 : 0);
        // value is sent under odds and bonus under ovalue, so the Java names differ from the keys.
        params.put("odds", value);
        params.put("ovalue", bonus);
        this.enqueueTyped("/guess/record/save", params, new TypeToken<ReplyInfo<Void>>() {}, callback);
    }

    public void getGuessGameList(int userId, int start, int limit, HttpCallback<ReplyInfo<List<GuessRecordJoin>>> callback) {
        RequestParams params = new RequestParams();
        // A userId of 0 or below drops the key: userId 0 with start 0 and limit 20 sends only
        // start and limit.
        if (userId > 0) {
            params.put("userId", userId);
        }
        params.put("start", start);
        params.put("limit", limit);
        this.enqueueTyped("/guess/record/game_list", params, new TypeToken<ReplyInfo<List<GuessRecordJoin>>>() {}, callback);
    }

    public void getGuessBetList(int userId, int gameId, HttpCallback<ReplyInfo<ArrayList<GuessRecord>>> callback) {
        RequestParams params = new RequestParams();
        // Same rule as in getGuessGameList: userId 0 or below sends gameId alone.
        if (userId > 0) {
            params.put("userId", userId);
        }
        params.put("gameId", gameId);
        this.enqueueTyped("/guess/record/bet_list", params, new TypeToken<ReplyInfo<ArrayList<GuessRecord>>>() {}, callback);
    }
}
