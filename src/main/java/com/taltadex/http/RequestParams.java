/*
 * Collects request parameters in insertion order, together with an optional method and cache
 * policy. The same map can be written onto a URL query string or into a form body, and both leave
 * out entries whose value is null.
 */
package com.taltadex.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 请求参数：查询/表单参数、请求方式、缓存控制
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps put order; putting an existing key replaces its value but keeps its
     * original position.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private CacheControl cacheControl;
    private HttpRespose.Method method;

    public RequestParams() {
    }

    public RequestParams(RequestParams other) {
        // Entries go into a new map, so later puts on either side don't affect the other; a null
        // source gives empty params.
        if (other != null) {
            params.putAll(other.params);
            cacheControl = other.cacheControl;
            method = other.method;
        }
    }

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public RequestParams setMethod(HttpRespose.Method method) {
        this.method = method;
        return this;
    }

    public HttpRespose.Method getMethod() {
        return method;
    }

    /**
     * 缓存控制
     */
    public RequestParams setHeaders(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
        return this;
    }

    public CacheControl getHeaders() {
        return cacheControl;
    }

    /**
     * 把参数拼到 url 的查询串上
     */
    public String appendToUrl(String url) {
        // Example: put("page", 1).put("q", null) turns "/list" into "/list?page=1". Values are
        // stringified with String.valueOf and encoded by Uri.Builder, and any existing query is
        // kept.
        if (params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * 表单请求体
     */
    public RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }
}
