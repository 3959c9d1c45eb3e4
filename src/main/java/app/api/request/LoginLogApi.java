/*
 * Sends a login record as a POST, so buildRequest puts the fields in the body rather than the URL.
 * The app version, device model, channel and token are added here along with the account and login
 * type.
 */
package app.api.request;

import android.content.Context;
import android.os.Build;

import com.taltadex.http.HttpRespose;
import com.taltadex.http.RequestParams;
import com.taltadex.app.AppHelper;
import com.taltadex.util.DensityUtil;

public class LoginLogApi extends HttpApi {
    public LoginLogApi(Context context) {
        super(context);
    }

    /**
     * 保存用户登录记录
     *
     * @param userAccount 用户账号
     * @param loginType   登录方式
     */
    public void saveLoginLog(String userAccount, int loginType) {

        // 请求参数
        RequestParams params = new RequestParams();
        params.setMethod(HttpRespose.Method.POST);
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());

        params.put("userAccount", userAccount);
        // loginType is sent as given; nothing here checks its range.
        params.put("loginType", loginType);

        // 客户端版本
        params.put("version", DensityUtil.getVersionName(getContext()));
        // 客户端机型
        params.put("clientModel", Build.MODEL);
        // 客户端类型
        params.put("clientType", "android");
        // 渠道ID
        params.put("channelId", DensityUtil.getChannelId(getContext()));
        // 终端门户
        params.put("portalId", 15);
        // token
        params.put("clientToken", AppHelper.getCurrentValue());
        // No callback is passed, so the caller never learns whether the record was saved.
        enqueueRaw("/user/login/log_save", params, null);
    }
}
