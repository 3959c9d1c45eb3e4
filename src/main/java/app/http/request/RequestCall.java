/*
 * Turns a RequestBuilder into RxJava Flowables that run the HTTP call synchronously on the io
 * scheduler and deliver results on AppSchedulers.mainThread(). createCall builds the OkHttp
 * Request at subscription time and, if any timeout is set, derives a client from HttpManager's
 * shared one. fetchString is the base stream: it emits one RequestResult holding the body text, or
 * an empty result on failure. The JSON and Gson variants re-parse that text on io before returning
 * to the main thread, and the short aliases at the end only forward to these methods.
 */
package app.http.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taltadex.http.HttpManager;
import com.taltadex.util.JsonUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import app.rx.AppSchedulers;

public class RequestCall {

    /**
     * Shared with the builder, not copied, so setter calls made on it later affect calls created
     * afterwards.
     */
    private RequestBuilder request;

    public RequestCall(@NonNull RequestBuilder request) {
        this.request = request;
    }

    private Call createCall() {
        Request okRequest = request.buildRequest();
        Call call;
        // 设置了任一超时时，基于共享客户端派生一个新客户端
        if (request.connectTimeout > 0 || request.readTimeout > 0 || request.writeTimeout > 0) {
            long connectTimeout = request.connectTimeout > 0 ? request.connectTimeout : 10 * 1000;
            long readTimeout = request.readTimeout > 0 ? request.readTimeout : 15 * 1000;
            long writeTimeout = request.writeTimeout > 0 ? request.writeTimeout : 15 * 1000;
            call = HttpManager.getClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(okRequest);
        } else {
            call = HttpManager.getClient().newCall(okRequest);
        }
        return call;
    }

    /**
     * Emits exactly one item per subscription: the body string when the status is 2xx, otherwise
     * an empty result.
     */
    public Flowable<RequestResult<String>> fetchString() {
        return Flowable.create(new FlowableOnSubscribe<RequestResult<String>>() {
            @Override
            public void subscribe(FlowableEmitter<RequestResult<String>> emitter) throws Exception {
                String rlt = null;
                try {
                    Call call = createCall();
                    Response response = call.execute();
                    // Non-2xx responses skip this block and end up with the empty result emitted
                    // in finally.
                    if (response != null && response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it.
                        rlt = response.body().string();
                        emitter.onNext(new RequestResult<>(rlt));
                        emitter.onComplete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // 保证总有结果发出；已完成后再发出的会被忽略
                    emitter.onNext(RequestResult.<String>empty());
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR)
                .onErrorReturn(new Function<Throwable, RequestResult<String>>() {
                    @Override
                    public RequestResult<String> apply(Throwable throwable) throws Exception {
                        // Any error signalled upstream is turned into an empty result, so
                        // subscribers see onNext rather than onError.
                        return RequestResult.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * Emits the raw Response for any status, including 4xx and 5xx, and an empty result only when
     * execute throws. The body is left unread, so the subscriber must consume or close it.
     */
    public Flowable<RequestResult<Response>> fetchResponse() {
        return Flowable.create(new FlowableOnSubscribe<RequestResult<Response>>() {
            @Override
            public void subscribe(FlowableEmitter<RequestResult<Response>> emitter) throws Exception {
                try {
                    Call call = createCall();
                    Response response = call.execute();
                    emitter.onNext(new RequestResult<>(response));
                    emitter.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    emitter.onNext(RequestResult.<Response>empty());
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR)
                .onErrorReturn(new Function<Throwable, RequestResult<Response>>() {
                    @Override
                    public RequestResult<Response> apply(Throwable throwable) throws Exception {
                        return RequestResult.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * Parsing runs on io; a null or empty body, or text Gson cannot parse, yields a result with
     * null data instead of an error.
     */
    public <T> Flowable<RequestResult<T>> fetchAs(@NonNull final Class<T> bizClass) {
        Flowable<RequestResult<String>> source = fetchString();
        return source
                .observeOn(Schedulers.io())
                .flatMap(new Function<RequestResult<String>, Publisher<RequestResult<T>>>() {
                    @Override
                    public Publisher<RequestResult<T>> apply(RequestResult<String> result) throws Exception {
                        T data = null;
                        try {
                            // result is never null here, because fetchString emits only non-null
                            // RequestResult objects, but its data may be null.
                            if (!TextUtils.isEmpty(result.getData())) {
                                Gson gson = JsonUtil.getGson();
                                data = gson.fromJson(result.getData(), bizClass);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        RequestResult<T> requestResult = new RequestResult<>(data);
                        // flatMap over Flowable.just gives one output per input, so the stream
                        // still emits a single item.
                        return Flowable.just(requestResult);
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * Same as the Class variant but takes a Type, so generic targets such as a List of a model
     * class can be parsed.
     */
    public <T> Flowable<RequestResult<T>> fetchAs(@NonNull final Type bizType) {
        Flowable<RequestResult<String>> source = fetchString();
        return source
                .observeOn(Schedulers.io())
                .flatMap(new Function<RequestResult<String>, Publisher<RequestResult<T>>>() {
                    @Override
                    public Publisher<RequestResult<T>> apply(RequestResult<String> result) throws Exception {
                        T data = null;
                        try {
                            if (!TextUtils.isEmpty(result.getData())) {
                                Gson gson = JsonUtil.getGson();
                                data = gson.fromJson(result.getData(), bizType);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        RequestResult<T> requestResult = new RequestResult<>(data);
                        return Flowable.just(requestResult);
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * Unlike fetchAs, a body that is not valid JSON makes the JSONObject constructor throw a
     * JSONException, which ends this stream with onError because the onErrorReturn in fetchString
     * sits upstream of this flatMap.
     */
    public Flowable<RequestResult<JSONObject>> fetchJsonObject() {
        Flowable<RequestResult<String>> source = fetchString();
        return source
                .observeOn(Schedulers.io())
                .flatMap(new Function<RequestResult<String>, Publisher<RequestResult<JSONObject>>>() {
                    @Override
                    public Publisher<RequestResult<JSONObject>> apply(RequestResult<String> result) throws Exception {
                        JSONObject data = null;
                        // An empty or missing body gives a result with null data.
                        if (!TextUtils.isEmpty(result.getData())) {
                            data = new JSONObject(result.getData());
                        }
                        RequestResult<JSONObject> requestResult = new RequestResult<>(data);
                        return Flowable.just(requestResult);
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * Same handling as fetchJsonObject but for a top-level JSON array; invalid text, or an object
     * body such as "{}", reaches the subscriber as an error.
     */
    public Flowable<RequestResult<JSONArray>> fetchJsonArray() {
        Flowable<RequestResult<String>> source = fetchString();
        return source
                .observeOn(Schedulers.io())
                .flatMap(new Function<RequestResult<String>, Publisher<RequestResult<JSONArray>>>() {
                    @Override
                    public Publisher<RequestResult<JSONArray>> apply(RequestResult<String> result) throws Exception {
                        JSONArray data = null;
                        if (!TextUtils.isEmpty(result.getData())) {
                            data = new JSONArray(result.getData());
                        }
                        RequestResult<JSONArray> requestResult = new RequestResult<>(data);
                        return Flowable.just(requestResult);
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    // 调用方使用的简写：元素类型由调用处决定
    public <T> Flowable<RequestResult<T>> parse(@NonNull Class<T> bizClass) {
        return fetchAs(bizClass);
    }

    /**
     * Returns a raw Flowable, so the element type is chosen by the assignment at the call site
     * without a cast.
     */
    public Flowable parse(@NonNull Type bizType) {
        return fetchAs(bizType);
    }

    /**
     * Alias of fetchString with the same threading and empty-result handling.
     */
    public Flowable<RequestResult<String>> asString() {
        return fetchString();
    }

    public Flowable<RequestResult<JSONObject>> asJson() {
        return fetchJsonObject();
    }

    public Flowable<RequestResult<JSONArray>> parseJsonArray() {
        return fetchJsonArray();
    }

}
