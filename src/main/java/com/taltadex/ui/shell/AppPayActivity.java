/*
 * Shows a pop-up pay sheet that lets a logged-in user pay for an item by Alipay or WeChat,
 * offering only the modes named in the payMode extra. onCreate registers the WeChat API, creates
 * the main-thread handler and checks the login and payMode. It then shows the matching rows and
 * wires one click listener to both rows and the root view. An Alipay tap fetches an order string,
 * runs the blocking PayTask on a worker thread and ends in handleMessage. A WeChat tap fetches
 * prepay data and hands it to WeChat. Every path closes the page with a result code.
 */
package com.taltadex.ui.shell;

import app.api.request.PropApi;
import app.api.request.UserApi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.PayResult;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.pojo.PropWeixinPayInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.shape.BackgroundView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yiisports.app.R;

import java.util.Map;

@EActivity(inject = true, layout = R.layout.v5_item_prop_purchase_selected)
@EShell(UIShellPopActivity.class)
public class AppPayActivity extends BaseShellPage implements Handler.Callback {

    @Extra(payCodeKey)
    String payCode;
    @Extra(payModeKey)
    String payMode;
    @Extra(payTypeKey)
    int payType;

    public static final String payTypeKey = "payType";
    public static final String payCodeKey = "payCode";
    public static final String payModeKey = "payMode";

    public static final int PAY_TYPE_FIRST = 1;
    public static final int PAY_TYPE_SECOND = 2;
    public static final int PAY_TYPE_THIRD = 3;

    private static final int MSG_PAY_RESULT = 1;

    private IWXAPI wxApi;
    private Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册微信支付
        String appId = getResources().getString(R.string.weixin_appkey);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), appId);
        wxApi.registerApp(appId);
        // The Handler is built here, on the main thread and before any row can be tapped. Results
        // posted from the Alipay worker therefore run in handleMessage on that thread, where
        // toasts and finish() are allowed.
        handler = new Handler(this);

        // 没有登录
        if (!UserSession.getInstance().checkLogin(getActivity())) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // 支付方式判断
        boolean payModeAlipay = false;
        boolean payModeWeixin = false;
        // payMode is matched by substring, so a value such as "alipay,weixin" enables both rows,
        // and a null or empty value enables neither.
        if (!TextUtils.isEmpty(payMode)) {
            payModeAlipay = payMode.contains("alipay");
            payModeWeixin = payMode.contains("weixin");
        }

        // 支付方式为空
        if (!payModeAlipay && !payModeWeixin) {
            TyfAppUtils.showToast(getActivity(), "没有可选支付方式");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.rootView) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if (id == R.id.item0) {
                    payByAlipay(payType, payCode);
                } else if (id == R.id.item1) {
                    payByWeixin(payType, payCode);
                }
            }
        };

        View divider = findViewById(R.id.divider);
        // The divider only separates the two rows, so it shows just when both payment modes are
        // offered.
        divider.setVisibility(payModeAlipay && payModeWeixin ? View.VISIBLE : View.GONE);
        findViewById(R.id.rootView).setOnClickListener(clickListener);
        View item0 = findViewById(R.id.item0);
        View item1 = findViewById(R.id.item1);
        item0.setOnClickListener(clickListener);
        item1.setOnClickListener(clickListener);

        if (payModeAlipay) {
            item0.setVisibility(View.VISIBLE);
            BackgroundView bgItem0 = (BackgroundView) item0.findViewById(R.id.itembg);
            // Whichever row ends the popup gets the 6 dp rounded radii. With both modes the Alipay
            // row sits above the divider and keeps square corners; alone, it takes the same radii
            // as the WeChat row.
            if (payModeWeixin) {
                bgItem0.getBg().setCornerRadius(0).apply();
            } else {
                int radius = ScreenUtil.dpToPx(6.0F);
                bgItem0.getBg().radii(0, 0, radius, radius).apply();
            }
        } else {
            item0.setVisibility(View.GONE);
        }
        if (payModeWeixin) {
            item1.setVisibility(View.VISIBLE);
            BackgroundView bgItem1 = (BackgroundView) item1.findViewById(R.id.itembg);
            int radius = ScreenUtil.dpToPx(6.0F);
            bgItem1.getBg().radii(0, 0, radius, radius).apply();
        } else {
            item1.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case MSG_PAY_RESULT:
                // msg.obj holds the Map returned by PayTask.payV2, which PayResult wraps to expose
                // isSuccess and getMemo.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                if (payResult != null && payResult.isSuccess()) {
                    new UserApi(getActivity().getApplicationContext()).getUserDetail(null);
                }
                // The memo is toasted and RESULT_OK set for every Alipay outcome, success or not,
                // so the caller learns only that the flow ended. The user detail request runs only
                // on success.
                TyfAppUtils.showToast(getActivity(), payResult.getMemo());
                setResult(Activity.RESULT_OK);
                finish();
                handled = true;
                break;
        }
        return handled;
    }

    private void payByAlipay(int payType, String propCode) {
        showDialogFragment(true);
        PropApi propApi = new PropApi(getActivity());
        propApi.createAlipayOrder(1, payType, propCode, new HttpCallback<ReplyInfo<String>>() {
            @Override
            public void onCallback(ReplyInfo<String> reply) {
                // The reply can arrive after the page has closed, so nothing is touched once it is
                // finishing.
                if (!isFinishing()) {
                    removeDialogFragment();
                    if (reply != null && !TextUtils.isEmpty(reply.getData())) {
                        final String orderInfo = reply.getData();
                        // PayTask.payV2 blocks until the Alipay flow ends. It therefore runs on a
                        // new thread and hands its result back through the handler instead of
                        // touching views itself.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = MSG_PAY_RESULT;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        TyfAppUtils.showReplyToast(getActivity(), reply, null);
                        // A null reply or an empty order string ends the page with
                        // RESULT_FIRST_USER after toasting the reply, which tells a failed order
                        // apart from a user cancel.
                        setResult(Activity.RESULT_FIRST_USER);
                        finish();
                    }
                }
            }
        });
    }
    private void payByWeixin(int payType, String propCode) {
        // The installed check comes before any network call, so without WeChat no order is created
        // and the page closes with RESULT_CANCELED.
        boolean wxinstalled = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
        if (!wxinstalled) {
            TyfAppUtils.showToast(getActivity(), "请先安装微信");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        showDialogFragment(false);
        PropApi propApi = new PropApi(getActivity());
        propApi.createWeixinOrder(1, payType, propCode, new HttpCallback<ReplyInfo<PropWeixinPayInfo>>() {
            @Override
            public void onCallback(ReplyInfo<PropWeixinPayInfo> reply) {
                if (!isFinishing()) {
                    removeDialogFragment();
                    if (reply != null && reply.getData() != null) {
                        PropWeixinPayInfo wx = reply.getData();
                        // The PayReq fields are copied one to one from the server's prepay data.
                        // Only packageValue and extData are fixed here, and packageValue holds the
                        // constant the WeChat app-pay request expects.
                        PayReq request = new PayReq();
                        request.appId = wx.getAppid();
                        request.partnerId = wx.getPartnerid();
                        request.prepayId = wx.getPrepayid();
                        request.nonceStr = wx.getNoncestr();
                        request.timeStamp = wx.getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = wx.getSign();
                        request.extData = "app data";
                        wxApi.sendReq(request);
                        // The page finishes right after handing the request to WeChat and does not
                        // wait for the payment outcome. RESULT_OK here means only that the request
                        // was sent.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        TyfAppUtils.showReplyToast(getActivity(), reply, null);
                        setResult(Activity.RESULT_FIRST_USER);
                        finish();
                    }
                }
            }
        });
    }
}
