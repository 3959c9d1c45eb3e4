/*
 * Loads the list of virtual goods and creates Alipay or WeChat payment orders for a chosen
 * product. Each method attaches an OkHttp CacheControl built with noCache() and then enqueues the
 * request through enqueueTyped. The two order methods send the same payMode, productType and
 * productCode fields. They differ only in path and reply type.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.PropInfo;
import com.taltadex.pojo.PropWeixinPayInfo;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class PropApi extends HttpApi {
    public PropApi(Context context) {
        super(context);
    }

    /**
     * 获取虚拟商品列表
     *
     * @param callback HttpCallback<ReplyInfo<List<PropInfo>>>
     */
    public void getPropList(HttpCallback<ReplyInfo<List<PropInfo>>> callback) {
        RequestParams params = new RequestParams();
        // Without noCache, OkHttp could reuse a stored response instead of revalidating with the
        // server. start 0 with limit 1000 asks for the whole list in one page.
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("start", 0);
        params.put("limit", 1000);
        enqueueTyped("/prop/list", params, new TypeToken<ReplyInfo<List<PropInfo>>>() {
        }, callback);
    }

    /**
     * 获取支付宝支付需要的信息
     *
     * @param payMode     支付方式
     * @param productType 产品类型
     * @param productCode 产品编码
     * @param callback    HttpCallback<ReplyInfo<String>>
     */
    public void createAlipayOrder(int payMode, int productType, String productCode, HttpCallback<ReplyInfo<String>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("payMode", payMode);
        params.put("productType", productType);
        params.put("productCode", productCode);
        // The Alipay reply payload is a single String, while the WeChat order below returns a
        // structured PropWeixinPayInfo.
        enqueueTyped("/order/alipay/create", params, new TypeToken<ReplyInfo<String>>() {
        }, callback);
    }

    /**
     * 获取微信支付需要的信息
     *
     * @param payMode     支付方式
     * @param productType 产品类型
     * @param productCode 产品编码
     * @param callback    HttpCallback<ReplyInfo<PropWeixinPayInfo>>
     */
    public void createWeixinOrder(int payMode, int productType, String productCode, HttpCallback<ReplyInfo<PropWeixinPayInfo>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("payMode", payMode);
        params.put("productType", productType);
        params.put("productCode", productCode);
        // The reply type PropWeixinPayInfo is the only difference from createAlipayOrder apart
        // from the path.
        enqueueTyped("/order/weixin/create", params, new TypeToken<ReplyInfo<PropWeixinPayInfo>>() {
        }, callback);
    }
}
