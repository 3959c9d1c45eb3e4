/*
 * Claims the login reward for a given day count with HTTP caching disabled, and hands the raw
 * JSONObject reply to the callback without Gson parsing.
 */
package app.api.request;

import android.content.Context;

import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;

import org.json.JSONObject;

public class LoginRewardApi extends HttpApi {

    public LoginRewardApi(Context mContext) {
        super(mContext);
    }

    public void receiveLoginReward(int days, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("days", days);
        this.enqueueJsonObject("/login/reward/record/receive", params, callback);
    }

}
