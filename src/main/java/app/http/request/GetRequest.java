/*
 * Builds an OkHttp GET request by encoding the inherited params map into a query string appended
 * to the URL, then adding the headers, optional cache control and tag held by RequestBuilder.
 */
package app.http.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import okhttp3.Request;

public class GetRequest extends RequestBuilder<GetRequest> {

    public GetRequest(@NonNull String url) {
        super(url);
    }

    /**
     * 构建Query String
     */
    protected String buildQueryString(@NonNull String baseUrl, Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        try {
            // A null or empty map leaves the builder empty, so the URL is returned unchanged.
            if (paramMap != null && !paramMap.isEmpty()) {

                // 收集参数
                Set<Map.Entry<String, Object>> entrySet = paramMap.entrySet();
                int i = 0;
                for (Map.Entry<String, Object> entry : entrySet) {
                    String name = entry.getKey();
                    Object obj = entry.getValue();
                    // Entries with a null or empty name are skipped, and a null value becomes an
                    // empty string, giving "name=".
                    if (TextUtils.isEmpty(name)) continue;
                    String value = obj == null ? "" : obj.toString();

                    // The counter counts only pairs actually written, so no leading '&' appears
                    // even when skipped entries come first.
                    if (i > 0) sb.append("&");
                    sb.append(UrlCodec.urlEncode(name, null));
                    sb.append("=");
                    sb.append(UrlCodec.urlEncode(value, null));

                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 拼接参数
        if (!TextUtils.isEmpty(sb)) {
            baseUrl = baseUrl + (baseUrl.indexOf("?") != -1 || baseUrl.indexOf("#") != -1 ? "&" : "?") + sb;
        }
        return baseUrl;
    }

    @Override
    public Request buildRequest() {
        String realUrl = buildQueryString(url, params);

        // 构建请求
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(realUrl);
        builder.headers(buildHeaders());
        if (cacheControl != null) builder.cacheControl(cacheControl);
        builder.tag(tag);
        return builder.build();
    }
}
