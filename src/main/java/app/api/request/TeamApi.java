/*
 * Fetches the teams of a league and the detail of one team. Each is an asynchronous enqueueTyped
 * call keyed by an int id.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.TeamInfo;

import java.util.List;

public class TeamApi extends HttpApi {
    public TeamApi(Context context) {
        super(context);
    }

    /**
     * 获取球队列表
     *
     * @param leagueId 联赛 ID
     * @param callback HttpCallback<ReplyInfo<List<TeamInfo>>>
     */
    public void getTeamList(int leagueId, HttpCallback<ReplyInfo<List<TeamInfo>>> callback) {
        RequestParams params = new RequestParams();
        params.put("leagueId", leagueId);
        // Only leagueId is sent, with no start or limit, and the list reply is wrapped in
        // ReplyInfo.
        enqueueTyped("/team/list", params, new TypeToken<ReplyInfo<List<TeamInfo>>>() {
        }, callback);
    }

    /**
     * 球队详情
     *
     * @param id       球队ID
     * @param callback HttpCallback<TeamInfo>
     */
    public void getTeamDetail(int id, HttpCallback<TeamInfo> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The detail reply is parsed straight into TeamInfo, without the ReplyInfo wrapper that
        // getTeamList uses.
        enqueueTyped("/team/detail", params, new TypeToken<TeamInfo>() {
        }, callback);
    }
}
