/*
 * Base for every API class here. It turns a path and RequestParams into an HttpRespose, then runs
 * it synchronously or with a callback, parsed as a typed object, a raw OkHttp response, a
 * JSONObject or a JSONArray. createRequest is the single place where the base URL is applied, the
 * default clientToken and portalId fields are added, and the query string or request body is
 * chosen. Each public method below therefore differs only in how HttpRespose delivers the reply.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppHelper;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.HttpRespose;
import com.taltadex.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP请求的基类
 */
public class HttpApi {
    /**
     * Kept so subclasses can reach it through getContext, for example to read the version code or
     * start a settings sync.
     */
    private Context context;
    /**
     * Public and static, so reassigning it changes the host for every later request from every
     * subclass.
     */
    public static String baseUrl = "https://u1.backend.example";

    public HttpApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Joins baseUrl and path without the absolute-URL check that createRequest applies.
     */
    public String buildUrl(String path) {
        return baseUrl + path;
    }

    public HttpRespose createRequest(String path, RequestParams params) {
        okhttp3.CacheControl headers;
        HttpRespose.Method method;
        okhttp3.RequestBody body;
        // A null params is replaced with an empty set so the default fields below can still be
        // added.
        if (params == null) {
            params = new RequestParams();
        }

        // A path starting with http is used as a full URL; anything else is appended to baseUrl,
        // so /board/leagues becomes baseUrl followed by /board/leagues.
        String url = path.startsWith("http") ? path : baseUrl + path;
        // Only URLs matching this host check get the default fields. Each default is skipped if
        // the caller already set that key, and the caller's params object is modified in place.
        if (url.contains("backend.example")) {
            // 添加clientToken
            if (!params.containsKey("clientToken")) {
                params.put("clientToken", AppHelper.getCurrentValue());
            }
            // 添加portalId
            if (!params.containsKey("portalId")) {
                params.put("portalId", 15);
            }
        }

        headers = params.getHeaders();
        method = params.getMethod();

        // POST, PUT and PATCH get a body from buildBody. Every other method, including null when
        // the caller set none, gets its params added to the URL by appendToUrl and has no body.
        // Example: ChatApi sets no method, so roomId and content go on the URL; ClientSettingApi
        // sets POST, so its fields go in the body.
        if (method == null || (method != HttpRespose.Method.POST && method != HttpRespose.Method.PUT && method != HttpRespose.Method.PATCH)) {
            url = params.appendToUrl(url);
            body = null;
        } else {
            body = params.buildBody();
        }

        // Only the URL, cache control, method and body are copied into HttpRespose; sending
        // happens in the execute and enqueue variants below.
        HttpRespose httpRespose = new HttpRespose();
        httpRespose.setUrl(url);
        httpRespose.setCacheControl(headers);
        httpRespose.setMethod(method);
        httpRespose.setBody(body);

        return httpRespose;
    }

    /*
     * 同步Request，如果是POST时组装Body
     */
    public okhttp3.Response executeRaw(String path, RequestParams params) {
        HttpRespose httpRespose = createRequest(path, params);
        return httpRespose.execute();
    }

    /*
     * 异步Request，如果是POST时组装Body
     */
    public void enqueueRaw(String path, RequestParams params, final HttpCallback<okhttp3.Response> callback) {
        HttpRespose httpRespose = createRequest(path, params);
        httpRespose.enqueue(callback);
    }

    /*
     * 同步带类型的返回处理
     */
    public <T> T executeTyped(String path, RequestParams params, TypeToken<T> typeToken) {
        HttpRespose httpRespose = createRequest(path, params);
        return httpRespose.execute(typeToken);
    }

    /*
     * 异步带类型的返回处理
     */
    public <T> void enqueueTyped(String path, RequestParams params, final TypeToken<T> typeToken, final HttpCallback<T> callback) {
        HttpRespose httpRespose = createRequest(path, params);
        httpRespose.enqueue(typeToken, callback);
    }

    /*
     * 异步返回处理JSONObject
     */
    public void enqueueJsonObject(String path, RequestParams params, final HttpCallback<JSONObject> callback) {
        HttpRespose httpRespose = createRequest(path, params);
        httpRespose.enqueueJsonObject(callback);
    }

    /*
     * 异步返回处理JSONArray
     */
    public void enqueueJsonArray(String path, RequestParams params, final HttpCallback<JSONArray> callback) {
        HttpRespose httpRespose = createRequest(path, params);
        httpRespose.enqueueJsonArray(callback);
    }
}
