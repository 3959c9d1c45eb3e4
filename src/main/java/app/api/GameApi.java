/*
 * Read-only client for match data: lists, timelines, league groups, details, rounds, lottery
 * games, event statistics and per-user profit records. Each method is a single GET built with
 * RequestFactory on the superclass base URL and parsed with Gson into the declared type. The
 * profit query is the one exception and returns a raw JSONArray. None of the chains sets a
 * scheduler or touches a cache, so threading is whatever the request layer provides.
 */
package app.api;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.DateGoundGame;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameRound;
import com.taltadex.pojo.MatchLeagueGroupInfo;
import com.taltadex.pojo.MatchTimelineInfo;
import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

import java.util.List;

import org.json.JSONArray;

/**
 * 赛事接口
 */
public class GameApi extends ServerApi {

    /**
     * 获取赛事列表
     * @param url 服务访问地址
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameInfo>>> fetchGameList(@NonNull String url) {
        // The caller supplies the path. resolveUrl prepends the base URL only when the value is
        // not already an http or https address, so a relative path such as /game/live_list is
        // resolved and a full address passes unchanged.
        return RequestFactory.<List<GameInfo>>get(resolveUrl(url)).build()
                .parse(new TypeToken<List<GameInfo>>() {}.getType());
    }

    /**
     * 获取当前热门赛事列表
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameInfo>>> fetchHotGames(int categoryId) {
        // categoryId is concatenated into the query as type. For example, 2 gives
        // /game/hot_list?type=2.
        return RequestFactory.<List<GameInfo>>get(resolveUrl("/game/hot_list?type=" + categoryId)).build()
                .parse(new TypeToken<List<GameInfo>>() {}.getType());
    }

    /**
     * 获取直播赛事列表
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameInfo>>> fetchLiveGames() {
        return RequestFactory.<List<GameInfo>>get(resolveUrl("/game/live_list")).build()
                .parse(new TypeToken<List<GameInfo>>() {}.getType());
    }

    /**
     * 获取已结束比赛列表
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameInfo>>> fetchEndedGames() {
        return RequestFactory.<List<GameInfo>>get(resolveUrl("/game/ended_list")).build()
                .parse(new TypeToken<List<GameInfo>>() {}.getType());
    }

    /**
     * 获取关注赛事列表
     * @param categoryId 赛事分类Id
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameInfo>>> fetchFollowedGames(int categoryId) {
        // This is the same endpoint GameFollowApi queries. This variant parses the response into
        // GameInfo and leaves GameFollowCache untouched.
        return RequestFactory.<List<GameInfo>>get(resolveUrl("/game/follow/list?type="+categoryId)).build()
                .parse(new TypeToken<List<GameInfo>>() {}.getType());
    }

    /**
     * 获取赛事时间轴
     * @param url 时间轴接口地址
     * @return 请求结果
     */
    public Flowable<RequestResult<List<MatchTimelineInfo>>> fetchMatchTimeline(@NonNull String url) {
        // As with fetchGameList and fetchLeagueGroups, the caller supplies the path and it is
        // resolved the same way.
        return RequestFactory.<List<MatchTimelineInfo>>get(resolveUrl(url)).build()
                .parse(new TypeToken<List<MatchTimelineInfo>>() {}.getType());
    }

    /**
     * 获取赛事联赛列表
     * @param url 服务访问地址
     * @return 请求结果
     */
    public Flowable<RequestResult<List<MatchLeagueGroupInfo>>> fetchLeagueGroups(@NonNull String url) {
        return RequestFactory.<List<MatchLeagueGroupInfo>>get(resolveUrl(url)).build()
                .parse(new TypeToken<List<MatchLeagueGroupInfo>>() {}.getType());
    }

    /**
     * 获取赛事详情
     * @param gameId 赛事Id
     * @return 请求结果
     */
    public Flowable<RequestResult<GameInfo>> fetchGameDetail(int gameId) {
        // gameId is sent under the parameter name id.
        return RequestFactory.<GameInfo>get(resolveUrl("/game/game_detail"))
                .addParam("id", gameId)
                .build()
                .parse(GameInfo.class);
    }

    /**
     * 获取指定联赛指定轮次的赛事
     * @param leagueId 联赛Id
     * @param gameRound 赛事轮次
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<DateGoundGame>>>> fetchLeagueGames(int leagueId, String gameRound) {
        // gameRound is sent as given, alongside leagueId. The reply comes wrapped in ReplyInfo,
        // unlike the bare-list endpoints above.
        return RequestFactory.<ReplyInfo<List<DateGoundGame>>>get(resolveUrl("/game/game_league_list"))
                .addParam("leagueId", leagueId)
                .addParam("gameRound", gameRound)
                .build()
                .parse(new TypeToken<ReplyInfo<List<DateGoundGame>>>() {}.getType());
    }

    /**
     * 获取指定联赛轮次列表
     * @param leagueId 联赛Id
     * @param callback 回调（未使用）
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameRound>>> fetchGameRounds(int leagueId, HttpCallback<List<GameRound>> callback) {
        // Rounds come back as a bare list, not inside a ReplyInfo envelope.
        return RequestFactory.<List<GameRound>>get(resolveUrl("/game/game_round_list"))
                .addParam("leagueId", leagueId)
                .build()
                .parse(new TypeToken<List<GameRound>>() {}.getType());
    }

    /**
     * 获取彩票赛事列表
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<GameInfo>>>> fetchLotteryGames() {
        return RequestFactory.<ReplyInfo<List<GameInfo>>>get(resolveUrl("/game/lottery_list")).build()
                .parse(new TypeToken<ReplyInfo<List<GameInfo>>>() {}.getType());
    }

    /**
     * 获取赛事事件统计信息
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<GameEventInfo>>>> fetchGameEvents() {
        return RequestFactory.<ReplyInfo<List<GameEventInfo>>>get(resolveUrl("/statistics/game/events")).build()
                .parse(new TypeToken<ReplyInfo<List<GameEventInfo>>>() {}.getType());
    }

    /**
     * 获取赛事盈利统计信息
     * @param userId 用户Id
     * @return 请求结果
     */
    public Flowable<RequestResult<JSONArray>> fetchGameProfits(int userId) {
        // parseJsonArray returns the body as an org.json JSONArray without mapping it to a model,
        // so field access is left to the caller.
        return RequestFactory.<JSONArray>get(resolveUrl("/guess/record/game_profits"))
                .addParam("userId", userId)
                .build()
                .parseJsonArray();
    }
}
