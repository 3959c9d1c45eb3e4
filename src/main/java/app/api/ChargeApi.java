/*
 * Builds the requests that create a payment order, one for each payment channel. Each is a GET
 * that carries the pay code, skips the cache and returns a Flowable of the parsed reply.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.PropWeixinPayInfo;
import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

/**
 * 充值api
 *
 */
public class ChargeApi extends ServerApi {
    /**
     * The anonymous TypeToken subclass keeps the full generic type ReplyInfo<String> so Gson can
     * fill the nested type. The (Object) cast picks the Object overload of addParam. noCache means
     * a stored response is not reused without checking with the server.
     */
    public Flowable<RequestResult<ReplyInfo<String>>> createAlipayOrder(String paycode) {
        return RequestFactory.get(resolveUrl("/charge/alipay/order"))
                .addParam("paycode", (Object) paycode)
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                .build().parse(new TypeToken<ReplyInfo<String>>() {
                }.getType());
    }

    /**
     * Same request shape as createAlipayOrder, but the payload is parsed as PropWeixinPayInfo.
     */
    public Flowable<RequestResult<ReplyInfo<PropWeixinPayInfo>>> createWeixinOrder(String paycode) {
        return RequestFactory.get(resolveUrl("/charge/weixin/order"))
                .addParam("paycode", (Object) paycode)
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                .build().parse(new TypeToken<ReplyInfo<PropWeixinPayInfo>>() {
                }.getType());
    }
}
