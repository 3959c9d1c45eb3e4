/*
 * Sends a grade log entry to /grade/log/save without reading any reply, building a new HttpApi for
 * each call.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;

public class GradeLogger {

    public static void saveGradeLog(Context context, String market, String marketName) {
        RequestParams params = new RequestParams();
        params.put("userAccount", market);
        // TextUtils.isEmpty drops the key for both a null and an empty name.
        if (!TextUtils.isEmpty(marketName)) {
            params.put("marketName", marketName);
        }
        HttpApi api = new HttpApi(context);
        // The null callback leaves the reply unhandled.
        api.enqueueRaw("/grade/log/save", params, (HttpCallback) null);
    }
}
