/*
 * Builds an OkHttp POST request whose body is the params map encoded as an
 * application/x-www-form-urlencoded string; the URL is used as given, with headers, cache control
 * and tag taken from RequestBuilder.
 */
package app.http.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends RequestBuilder<PostRequest> {

    private static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    public PostRequest(@NonNull String url) {
        super(url);
    }

    /**
     * Pairs are encoded as in the GET query string: empty names are skipped, null values are sent
     * as empty strings, and each name and value goes through UrlCodec before being joined with
     * '&'.
     */
    protected RequestBody buildBody() {
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null && !params.isEmpty()) {

                // 收集Post参数
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                int i = 0;
                for (Map.Entry<String, Object> entry : entrySet) {
                    String name = entry.getKey();
                    Object obj = entry.getValue();
                    if (TextUtils.isEmpty(name)) continue;
                    String value = obj == null ? "" : obj.toString();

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

        // With no pairs written, or if UTF-8 encoding fails, the method falls through to an empty
        // body, so post() always receives a non-null RequestBody.
        if (!TextUtils.isEmpty(sb)) {
            try {
                // For {q: "a b"} the body bytes are the UTF-8 of "q=a%20b".
                byte[] content = sb.toString().getBytes("UTF-8");
                return RequestBody.create(FORM_CONTENT_TYPE, content);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return RequestBody.create(FORM_CONTENT_TYPE, new byte[0]);
    }

    @Override
    public Request buildRequest() {
        String realUrl = url;

        // 构建请求
        Request.Builder builder = new Request.Builder();
        builder.post(buildBody());
        builder.url(realUrl);
        builder.headers(buildHeaders());
        if (cacheControl != null) builder.cacheControl(cacheControl);
        builder.tag(tag);
        return builder.build();
    }
}
