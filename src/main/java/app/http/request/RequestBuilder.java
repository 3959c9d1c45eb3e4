/*
 * Holds the URL, params, headers, tag, cache control and timeouts that subclasses turn into an
 * OkHttp Request through buildRequest, with fluent setters returning the subclass type T. build()
 * hands this builder itself to a RequestCall, which calls buildRequest and reads the timeout
 * fields only when a stream is subscribed, so settings changed after build() but before
 * subscription still take effect.
 */
package app.http.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;

public abstract class RequestBuilder<T extends RequestBuilder> {

    protected String url;
    protected Map<String, Object> params;
    protected Map<String, String> headers;
    protected Object tag;

    protected CacheControl cacheControl;
    /**
     * Timeouts are in milliseconds; zero or below means unset, leaving the shared client's
     * timeouts in use unless another timeout is set.
     */
    protected long connectTimeout;
    protected long readTimeout;
    protected long writeTimeout;

    public RequestBuilder(@NonNull String url) {
        this.url = url;
    }

    /**
     * The returned RequestCall keeps a reference to this builder rather than a snapshot of its
     * fields.
     */
    public RequestCall build() {
        return new RequestCall(this);
    }

    // ============================ set ============================
    public T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T setCacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
        return (T) this;
    }

    public T setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (T) this;
    }

    public T setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return (T) this;
    }

    public T setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return (T) this;
    }

    /**
     * Stores the given map itself, so later addParam calls put into that same map.
     */
    public T setParams(Map<String, Object> params) {
        this.params = params;
        return (T) this;
    }

    public T addParams(Map<String, ? extends Object> params) {
        if (params != null) {
            // Maps are created lazily as Hashtable, which rejects null keys and values with a
            // NullPointerException.
            if (this.params == null) this.params = new Hashtable<>();
            this.params.putAll(params);
        }
        return (T) this;
    }

    public T addParam(@NonNull String name, @NonNull Object value) {
        if (this.params == null) this.params = new Hashtable<>();
        this.params.put(name, value);
        return (T) this;
    }

    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T addHeaders(Map<String, String> headers) {
        if (headers != null) {
            if (this.headers == null) this.headers = new Hashtable<>();
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    public T addHeader(String name, String value) {
        if (this.headers == null) this.headers = new Hashtable<>();
        this.headers.put(name, value);
        return (T) this;
    }

    // ============================ get ============================
    public boolean hasParam(@NonNull String key) {
        // An empty key reports false without touching the map.
        return params != null && !TextUtils.isEmpty(key) && params.containsKey(key);
    }

    public boolean hasHeader(@NonNull String key) {
        return headers != null && !TextUtils.isEmpty(key) && headers.containsKey(key);
    }

    /**
     * 构建headers
     */
    protected Headers buildHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Headers.Builder.add throws on a null name or value, so every header entry must
                // be non-null.
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return headerBuilder.build();
    }

    public abstract Request buildRequest();

}
