/*
 * Requests an SMS verification code with one uncached GET. Each optional parameter is added only
 * when it is non-empty, and the reply is parsed as a raw ReplyInfo.
 */
package app.api;

import android.text.TextUtils;

import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

/**
 * 短信服务
 *
 */
public class SmsApi extends ServerApi {
    public Flowable<RequestResult<ReplyInfo>> sendSmsCode(String account, String phoneNumber, String captcha) {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/sms/send_code"));

        builder.setCacheControl(new okhttp3.CacheControl.Builder().noCache().build());

        // TextUtils.isEmpty is true for both null and "", so those values are left out of the
        // query entirely. For example, a null captcha with account and phone set sends only
        // account and mobilePhone.
        if (!TextUtils.isEmpty(captcha)) {
            builder.addParam("captcha", (Object) captcha);
        }
        if (!TextUtils.isEmpty(account)) {
            builder.addParam("account", (Object) account);
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            // The phone number travels under the query name "mobilePhone".
            builder.addParam("mobilePhone", (Object) phoneNumber);
        }

        return builder.build().parse(ReplyInfo.class);
    }
}
