/*
 * Asks for an SMS verification code to be sent. Caching is disabled, and only the non-empty
 * identifiers are included.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;

public class SmsApi extends HttpApi {
    public SmsApi(Context context) {
        super(context);
    }

    /**
     * 发送短信验证码
     *
     * @param account     帐号
     * @param mobilePhone 手机
     * @param captcha     验证码
     * @param callback    HttpCallback<ReplyInfo<Void>>
     */
    public void sendSmsCode(String account, String mobilePhone, String captcha, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        // Each field is optional and added only when TextUtils.isEmpty is false, so both null and
        // "" are left out. For example, with account null, mobilePhone set and captcha "", only
        // mobilePhone is sent.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }
        if (!TextUtils.isEmpty(mobilePhone)) {
            params.put("mobilePhone", mobilePhone);
        }
        enqueueTyped("/sms/send_code", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }
}
