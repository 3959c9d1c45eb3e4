/*
 * Describes one request through its setters and builds a fresh OkHttp call on the shared client
 * each time it runs. Synchronous execute returns the raw Response or a Gson-parsed value; the
 * enqueue variants differ only in the Parser that converts the response on OkHttp's background
 * thread. Every asynchronous outcome, including build errors, network failures and parse errors,
 * ends in deliver, which calls onRun on the current thread and then posts onCallback to the main
 * thread with the result or null.
 */
package com.taltadex.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.taltadex.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一次 HTTP 请求：同步执行或异步执行（结果在后台线程交给 onRun，再在主线程交给 onCallback）
 */
public class HttpRespose {

    public enum Method {
        GET, POST, PUT, PATCH, DELETE
    }

    private static Handler mainHandler;

    private String url;
    private CacheControl cacheControl;
    private Method method;
    private RequestBody body;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    private Request buildRequest() {
        // A null or malformed url throws here; execute and enqueueCall catch it.
        Request.Builder builder = new Request.Builder().url(url);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        Method m = method == null ? Method.GET : method;
        RequestBody requestBody = body;
        // OkHttp requires a body for POST, PUT and PATCH, so an empty form body is supplied when
        // none was set.
        if (requestBody == null && (m == Method.POST || m == Method.PUT || m == Method.PATCH)) {
            requestBody = new FormBody.Builder().build();
        }
        // OkHttp forbids a body on GET, so any body set is dropped there; DELETE keeps its body or
        // goes without.
        builder.method(m.name(), m == Method.GET ? null : requestBody);
        return builder.build();
    }

    private Call newCall() {
        return HttpManager.getClient().newCall(buildRequest());
    }

    /**
     * 同步执行，失败时返回 null
     */
    public Response execute() {
        // RuntimeException is caught too, since building the request can fail on a bad url; the
        // caller must close a non-null Response.
        try {
            return newCall().execute();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步执行并按类型解析 JSON，失败时返回 null
     */
    public <T> T execute(TypeToken<T> typeToken) {
        // A failed call, a non-2xx status, an empty body or bad JSON all end as null; bodyString
        // closes the response.
        Response response = execute();
        return parse(bodyString(response), typeToken);
    }

    /**
     * 异步执行，回调拿到响应（已读入内存），失败时为 null
     */
    public void enqueue(final HttpCallback<Response> callback) {
        enqueueCall(new Parser<Response>() {
            @Override
            public Response parse(Response response) throws IOException {
                if (response == null) {
                    return null;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return response;
                }
                // The whole body is read here on the background thread, so the callback can read
                // the in-memory copy on the main thread without network I/O.
                byte[] bytes = responseBody.bytes();
                return response.newBuilder()
                        .body(ResponseBody.create(responseBody.contentType(), bytes))
                        .build();
            }
        }, callback);
    }

    /**
     * 异步执行并按类型解析 JSON
     */
    public <T> void enqueue(final TypeToken<T> typeToken, HttpCallback<T> callback) {
        enqueueCall(new Parser<T>() {
            @Override
            public T parse(Response response) {
                return HttpRespose.parse(bodyString(response), typeToken);
            }
        }, callback);
    }

    public void enqueueJsonObject(HttpCallback<JSONObject> callback) {
        enqueueCall(new Parser<JSONObject>() {
            @Override
            public JSONObject parse(Response response) {
                String text = bodyString(response);
                // Invalid JSON or a failed response gives null rather than an exception.
                try {
                    return text == null ? null : new JSONObject(text);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, callback);
    }

    public void enqueueJsonArray(HttpCallback<JSONArray> callback) {
        enqueueCall(new Parser<JSONArray>() {
            @Override
            public JSONArray parse(Response response) {
                String text = bodyString(response);
                try {
                    return text == null ? null : new JSONArray(text);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, callback);
    }

    /**
     * Converts a response into the callback's type on OkHttp's callback thread; any exception it
     * throws becomes a null result.
     */
    private interface Parser<T> {
        T parse(Response response) throws IOException;
    }

    private <T> void enqueueCall(final Parser<T> parser, final HttpCallback<T> callback) {
        Call call;
        // If building the request throws, both callbacks get null at once, with onRun on the
        // caller's thread.
        try {
            call = newCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
            deliver(null, callback);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, including cancellation, deliver null.
                deliver(null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                try {
                    result = parser.parse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(result, callback);
            }
        });
    }

    private static <T> void deliver(final T result, final HttpCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // Errors in onRun are printed and swallowed, so onCallback is still posted.
        try {
            callback.onRun(result);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // onCallback runs later on the main looper with the same result; exceptions there are not
        // caught.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(result);
            }
        });
    }

    /**
     * Created once and bound to the main looper, whichever thread asks first.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static String bodyString(Response response) {
        if (response == null) {
            return null;
        }
        try {
            ResponseBody responseBody = response.body();
            // Only statuses 200 to 299 with a body yield text; the finally block closes the
            // response on every path, so it cannot be read again.
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            return responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            response.close();
        }
    }

    private static <T> T parse(String text, TypeToken<T> typeToken) {
        // An empty body counts as missing, and Gson errors also yield null.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JsonUtil.getGson().fromJson(text, typeToken.getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
