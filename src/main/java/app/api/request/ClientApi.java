/*
 * Calls the client-update endpoints: one asks for the newest client given the installed version,
 * the other records an update log. Both attach a no-cache CacheControl so OkHttp does not answer
 * from a stored response, and both tag the request with clientType android.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ClientInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.DensityUtil;

/**
 * 客户端最新版本
 */
public class ClientApi extends HttpApi {
    public ClientApi(Context context) {
        super(context);
    }

    /**
     * 查询最新版本信息
     */
    public void getLastClient(final HttpCallback<ClientInfo> callback) {
        String path = "/client/client_last";
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        // The installed version code, read through DensityUtil using this API's context, is sent
        // as version.
        params.put("version", DensityUtil.getVersionCode(getContext()));
        params.put("clientType", "android");
        enqueueTyped(path, params, new TypeToken<ClientInfo>() {
        }, callback);
    }


    /**
     * 提交用户的下载升级日志
     */
    public void saveUpdateLog(String userAccount, String channelId, String oldVersion, String newVersion, final HttpCallback<ReplyInfo> callback) {
        String path = "/client/update/log_save";
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("userAccount", userAccount);
        params.put("channelId", channelId);
        params.put("oldVersion", oldVersion);
        params.put("newVersion", newVersion);
        // downloadMode is always sent as the constant 2 by this method, whatever the caller
        // passes.
        params.put("downloadMode", 2);
        params.put("clientType", "android");
        enqueueTyped(path, params, new TypeToken<ReplyInfo>() {
        }, callback);
    }
}
