/*
 * Client for guess record queries: the status of one record, ranking statistics, paged game
 * records, per-game bet records and unsettled bets. Each method sends one GET built from the
 * superclass base URL and parses the reply with Gson. Optional user filters are added only when
 * positive.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.GuessRecord;
import com.taltadex.pojo.GuessRecordJoin;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;

import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 竞猜记录接口
 */
public class GuessRecordApi extends ServerApi {

    /**
     * 获取竞猜记录状态
     * @param eventId 记录Id
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo>> fetchRecordStatus(int eventId) {
        // The argument is sent under the parameter name id.
        return RequestFactory.<ReplyInfo>get(resolveUrl("/guess/record/status"))
                .addParam("id", eventId)
                .build()
                .parse(ReplyInfo.class);
    }

    /**
     * 获取竞猜排行统计信息
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<UserInfo.GuessStats>>> fetchRankingStats() {
        return RequestFactory.<ReplyInfo<UserInfo.GuessStats>>get(resolveUrl("/guess/record/ranking_stats")).build()
                .parse(new TypeToken<ReplyInfo<UserInfo.GuessStats>>(){}.getType());
    }

    /**
     * 获取近期竞猜记录
     * @param userId 用户Id，大于0时才按用户查询
     * @param start 起点记录序号
     * @param limit 限制记录条数
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<GuessRecordJoin>>>> fetchGameRecords(int userId, int start, int limit) {
        // The builder is kept in a variable so parameters can be added conditionally. A userId of
        // 0 or less leaves the userId parameter out entirely.
        RequestBuilder request = RequestFactory.get(resolveUrl("/guess/record/game_list"));
        if (userId > 0) {
            request.addParam("userId", userId);
        }
        // start and limit page the list. For example, start 20 and limit 10 ask for records from
        // index 20, the third page of ten.
        request.addParam("start", start);
        request.addParam("limit", limit);
        return request.build()
                .parse(new TypeToken<ReplyInfo<List<GuessRecordJoin>>>() {}.getType());
    }

    /**
     * 获取比赛竞猜记录
     * @param userId 用户Id，大于0时才按用户查询
     * @param gameId 赛事Id
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<GuessRecord>>>> fetchBetRecords(int userId, int gameId) {
        // The same optional userId rule as fetchGameRecords applies, and gameId is always sent.
        RequestBuilder request = RequestFactory.get(resolveUrl("/guess/record/bet_list"));
        if (userId > 0) {
            request.addParam("userId", userId);
        }
        request.addParam("gameId", gameId);
        return request.build()
                .parse(new TypeToken<ReplyInfo<List<GuessRecord>>>() {}.getType());
    }

    /**
     * 获取投注但未结算的记录列表
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<GuessRecord>>>> fetchUnpaidRecords() {
        return RequestFactory.<ReplyInfo<List<GuessRecord>>>get(resolveUrl("/guess/record/unpayout_list")).build()
                .parse(new TypeToken<ReplyInfo<List<GuessRecord>>>() {}.getType());
    }
}
