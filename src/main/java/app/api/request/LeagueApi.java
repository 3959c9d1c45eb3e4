/*
 * Fetches one league's detail and its data list; both calls pass the caller's callback straight
 * through and let Gson parse the reply into a LeagueInfo or a list of LeagueData.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.LeagueData;
import com.taltadex.pojo.LeagueInfo;

import java.util.List;

public class LeagueApi extends HttpApi {

    public LeagueApi(Context mContext) {
        super(mContext);
    }

    public void getLeagueDetail(int gameId, HttpCallback<LeagueInfo> callback) {
        RequestParams params = new RequestParams();
        // The argument named gameId is sent under id to the league detail endpoint.
        params.put("id", gameId);
        this.enqueueTyped("/league/league_detail", params, new TypeToken<LeagueInfo>() {}, callback);
    }

    public void getLeagueDataList(int leagueId, HttpCallback<List<LeagueData>> callback) {
        RequestParams params = new RequestParams();
        // Unlike the detail call, this endpoint takes the key leagueId.
        params.put("leagueId", leagueId);
        this.enqueueTyped("/league/data/data_list", params, new TypeToken<List<LeagueData>>() {}, callback);
    }
}
