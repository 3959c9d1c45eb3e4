/*
 * Turns a path and RequestParams into an HttpRespose and runs it in one of several modes.
 * buildRequest is the shared first step: it fills default clientToken and portalId, prefixes
 * relative paths with BASE_URL, and puts params either in a body or in the query string depending
 * on the HTTP method. The remaining methods differ only in whether they block (execute) or queue
 * (enqueue), and in how the reply is parsed: raw Response, a Gson type, a JSONObject or a
 * JSONArray.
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

public class BaseApi {
    private Context context;

    /**
     * Prefix for every path that does not start with "http"; AppDataApi also uses it to build
     * disk-cache keys.
     */
    public static final String BASE_URL = "https://i.portal.example";

    public BaseApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public HttpRespose buildRequest(String url, RequestParams params) {
        // A null params is allowed; a fresh one gets the defaults below.
        if (null == params) {
            params = new RequestParams();
        }
        // Defaults are added only when absent, so a caller that puts its own clientToken or
        // portalId keeps its value.
        if (!params.containsKey("clientToken")) {
            // token
            params.put("clientToken", AppHelper.getCurrentValue());
        }
        if (!params.containsKey("portalId")) {
            // 终端门户
            params.put("portalId", 15);
        }

        // Any URL starting with "http", including "https", is used as given; MatchChatApi's chat
        // room calls rely on this to reach another host.
        if (!url.startsWith("http")) {
            url = BASE_URL + url;
        }

        HttpRespose httpRespose = new HttpRespose();
        okhttp3.CacheControl headers = params.getHeaders();
        HttpRespose.Method method = params.getMethod();
        okhttp3.RequestBody body = null;
        // Only POST, PUT and PATCH carry a body; a null or other method gets params, "t" included,
        // appended to the URL.
        if (method != null && (method == HttpRespose.Method.POST || method == HttpRespose.Method.PUT || method == HttpRespose.Method.PATCH)) {
            body = params.buildBody();
        } else {
            url = params.appendToUrl(url);
        }

        httpRespose.setUrl(url);
        httpRespose.setCacheControl(headers);
        httpRespose.setMethod(method);
        httpRespose.setBody(body);
        return httpRespose;
    }

    /**
     * Blocks the calling thread until the reply arrives.
     */
    public okhttp3.Response executeSync(String url, RequestParams params) {
        HttpRespose httpRespose = buildRequest(url, params);
        return httpRespose.execute();
    }

    public void request(String url, RequestParams params, HttpCallback<okhttp3.Response> callback) {
        HttpRespose httpRespose = buildRequest(url, params);
        httpRespose.enqueue(callback);
    }

    /**
     * Also blocking, but parses the reply into T with the given TypeToken.
     */
    public  <T> T requestAs(String url, RequestParams params, TypeToken<T> typeToken) {
        HttpRespose httpRespose = buildRequest(url, params);
        return httpRespose.execute(typeToken);
    }

    public <T> void requestWithType(String url, RequestParams params, TypeToken<T> typeToken, HttpCallback<T> callback) {
        HttpRespose httpRespose = buildRequest(url, params);
        httpRespose.enqueue(typeToken, callback);
    }

    public void requestJson(String url, RequestParams params, HttpCallback<JSONObject> callback) {
        HttpRespose httpRespose = buildRequest(url, params);
        httpRespose.enqueueJsonObject(callback);
    }

    public void requestJsonArray(String url, RequestParams params, HttpCallback<JSONArray> callback) {
        HttpRespose httpRespose = buildRequest(url, params);
        httpRespose.enqueueJsonArray(callback);
    }
}
