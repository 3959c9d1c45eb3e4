/*
 * Records one login with the server. saveLoginLog puts the account and login type into a parameter
 * map, adds client details (app version, device model, platform, channel, a fixed portal id and
 * the current client token) and posts the map, returning the reply body as a string stream.
 */
package app.api;

import android.os.Build;

import app.http.request.PostRequest;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppHelper;
import com.taltadex.util.DensityUtil;

import io.reactivex.Flowable;

import okhttp3.CacheControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录日志相关
 *
 */

public class LoginLogApi extends ServerApi {
    /**
     * 保存登录日志
     */
    public Flowable<RequestResult<String>> saveLoginLog(String userAccount, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userAccount);
        params.put("loginType", type);
        // Version and channel are read from the application context each time, so every log
        // carries the values of the running build.
        params.put("version", DensityUtil.getVersionName(AppContextHolder.getContext()));
        params.put("clientModel", Build.MODEL);
        params.put("clientType", "android");
        params.put("channelId", DensityUtil.getChannelId(AppContextHolder.getContext()));
        // The portal id is the same for every call, whatever the caller passes.
        params.put("portalId", 15);
        params.put("clientToken", AppHelper.getCurrentValue());

        // setCacheControl's result is cast back to PostRequest so that addParams can be chained.
        // The no-cache header keeps this post from being answered by the HTTP cache.
        return ((PostRequest) RequestFactory
                .post(resolveUrl("/user/login/log_save"))
                .setCacheControl(new CacheControl.Builder().noCache().build()))
                .addParams(params)
                .build()
                .asString();
    }
}
