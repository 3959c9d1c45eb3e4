/*
 * Saves one client setting, a keyword with its params string, and on a successful reply starts a
 * refresh of user settings before notifying the caller. The request is forced to POST with caching
 * disabled. The wrapper passes onRun through unchanged and adds the refresh step in onCallback.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.HttpRespose;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;

/**
 * 客户端设置
 */
public class ClientSettingApi extends HttpApi {

    public ClientSettingApi(Context context) {
        super(context);
    }

    /**
     * 保存(提交)设置
     */
    public void saveClientSetting(Integer userId, String keyword, String params, final HttpCallback<ReplyInfo<Void>> callback) {
        String path = "/client/setting/save";
        RequestParams requestParams = new RequestParams();
        // POST makes HttpApi.createRequest build a request body; without it, keyword and params
        // would be appended to the URL.
        requestParams.setMethod(HttpRespose.Method.POST);

        requestParams.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        // A null userId omits the field, leaving only keyword, params and HttpApi's default
        // fields.
        if (userId != null) {
            requestParams.put("userId", userId);
        }
        requestParams.put("keyword", keyword);
        requestParams.put("params", params);
        enqueueTyped(path, requestParams, new TypeToken<ReplyInfo<Void>>() {
        }, new HttpCallback<ReplyInfo<Void>>() {
            @Override
            public void onRun(ReplyInfo<Void> result) {
                forwardRun(result);
            }

            @Override
            public void onCallback(ReplyInfo<Void> result) {
                handleResult(result);
            }

            protected void forwardRun(ReplyInfo<Void> result) {
                if (callback != null) {
                    callback.onRun(result);
                }
            }

            protected void handleResult(ReplyInfo<Void> result) {
                // The refresh starts only for a non-null, successful reply and runs before the
                // caller's onCallback. It is given a null callback, so nothing here receives its
                // result.
                if (result != null && result.isSuccess()) {
                    UserSettingSync sync = new UserSettingSync(getContext());
                    sync.refresh(null);
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }
}
