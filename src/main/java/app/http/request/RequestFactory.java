/*
 * Creates GET and POST builders whose build() first adds clientToken and portalId params for URLs
 * containing ".service.example", and forwards cancellation to HttpManager.
 */
package app.http.request;

import android.support.annotation.NonNull;

import com.taltadex.app.AppHelper;
import com.taltadex.http.HttpManager;

public class RequestFactory {

    public static GetRequest get(@NonNull String url) {
        return new GetRequest(url) {
            @Override
            public RequestCall build() {
                // The hasParam checks keep any value the caller already set, and other hosts get
                // no extra params.
                if (url != null && url.contains(".service.example")) {
                    if (!hasParam("clientToken"))
                        addParam("clientToken", AppHelper.getCurrentValue());

                    // 添加固定参数 portalId = 15
                    if (!hasParam("portalId"))
                        addParam("portalId", 15);
                }
                // Runs before the RequestCall is made, so the added params are already in the map
                // when buildRequest encodes them.
                return super.build();
            }
        };
    }

    public static PostRequest post(@NonNull String url) {
        return new PostRequest(url) {
            @Override
            public RequestCall build() {
                if (url != null && url.contains(".service.example")) {
                    if (!hasParam("clientToken"))
                        addParam("clientToken", AppHelper.getCurrentValue());

                    // 添加固定参数 portalId = 15
                    if (!hasParam("portalId"))
                        addParam("portalId", 15);
                }
                return super.build();
            }
        };
    }

    public static void cancelAll() {
        HttpManager.cancelAll();
    }

    /**
     * Requests carry the object given to setTag as their OkHttp tag.
     */
    public static void cancel(Object tag) {
        HttpManager.cancel(tag);
    }

}
