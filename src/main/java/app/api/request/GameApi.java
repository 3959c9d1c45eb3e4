/*
 * Wraps the game and match endpoints: each method builds RequestParams, queues the call through
 * HttpApi and passes the caller's callback straight through, with a TypeToken naming the Gson
 * target type. The status and event lists set noCache so their responses come from the server
 * rather than an HTTP cache, and the profit list skips Gson and delivers a raw JSONArray.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.DateGoundGame;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameRound;
import com.taltadex.pojo.GameStatus;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

import org.json.JSONArray;

public class GameApi extends HttpApi {

    public GameApi(Context mContext) {
        super(mContext);
    }

    public void getGameDetail(int gameId, HttpCallback<GameInfo> callback) {
        RequestParams params = new RequestParams();
        // The game id is sent under the key id.
        params.put("id", gameId);
        this.enqueueTyped("/game/game_detail", params, new TypeToken<GameInfo>() {}, callback);
    }

    public void getLeagueGameList(int leagueId, String round, HttpCallback<ReplyInfo<List<DateGoundGame>>> callback) {
        RequestParams params = new RequestParams();
        params.put("leagueId", leagueId);
        params.put("gameRound", round);
        this.enqueueTyped("/game/game_league_list", params, new TypeToken<ReplyInfo<List<DateGoundGame>>>() {}, callback);
    }

    public void getGameRoundList(int leagueId, HttpCallback<List<GameRound>> callback) {
        RequestParams params = new RequestParams();
        params.put("leagueId", leagueId);
        this.enqueueTyped("/game/game_round_list", params, new TypeToken<List<GameRound>>() {}, callback);
    }

    public void getLotteryList(HttpCallback<ReplyInfo<List<GameInfo>>> callback) {
        // No params at all, so the request carries no query values.
        this.enqueueTyped("/game/lottery_list", null, new TypeToken<ReplyInfo<List<GameInfo>>>() {}, callback);
    }

    public void getGameStatusList(int leagueLevel, HttpCallback<List<GameStatus>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        // Zero or a negative level drops the filter: leagueLevel 0 sends no leagueLevel key, while
        // 2 sends leagueLevel 2.
        if (leagueLevel > 0) {
            params.put("leagueLevel", leagueLevel);
        }
        this.enqueueTyped("/game/game_status_list", params, new TypeToken<List<GameStatus>>() {}, callback);
    }

    public void getGameEventList(HttpCallback<ReplyInfo<List<GameEventInfo>>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        this.enqueueTyped("/statistics/game/events", params, new TypeToken<ReplyInfo<List<GameEventInfo>>>() {}, callback);
    }

    public void getGameProfitList(int userId, HttpCallback<JSONArray> callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // The JSONArray variant gives the callback unparsed org.json data instead of Gson objects.
        this.enqueueJsonArray("/guess/record/game_profits", params, callback);
    }
}
