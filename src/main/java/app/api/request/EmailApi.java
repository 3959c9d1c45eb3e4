/*
 * Asks the server to send a captcha email and hands the ReplyInfo reply, which has no payload, to
 * the callback.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;

public class EmailApi extends HttpApi {

    public EmailApi(Context mContext) {
        super(mContext);
    }

    public void sendEmailCaptcha(String email, String captcha, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        // The address is sent under the key account rather than email, so the key differs from the
        // Java parameter name.
        params.put("account", email);
        params.put("captcha", captcha);
        this.enqueueTyped("/email/send", params, new TypeToken<ReplyInfo<Void>>() {}, callback);
    }
}
