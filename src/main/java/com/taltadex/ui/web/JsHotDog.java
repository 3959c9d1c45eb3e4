/*
 * Standalone dispatcher for command strings. hotdogAction parses one with JSHotDogInfo.create,
 * handles the "tyf.goBack" host itself by stepping the WebView back, and passes any other command
 * to a JsHotDogExecute built with this instance. The static execute helpers build a throwaway
 * instance and can be used without a WebView; in that case back navigation and callbackFun do
 * nothing. A context that is not an Activity counts as live, while a finishing Activity blocks
 * every command.
 */
package com.taltadex.ui.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.taltadex.util.StringCodecUtils;

public class JsHotDog {
    private static String TAG = "JsHotDogInterface";
    private final Context context;
    private final WebView webView;
    private final Handler mHandler;
    private final JsHotDogExecute jsHotDog;

    public JsHotDog(@NonNull Context context, WebView webView) {
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.webView = webView;
        jsHotDog = new JsHotDogExecute(context, this);
    }

    public JsHotDog(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Posted to the main thread because callers may be on the bridge thread. A missing WebView is
     * ignored.
     */
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    /**
     * js 回调
     */
    @JavascriptInterface
    public synchronized void callbackFun(final JSHotDogInfo jsHotDogInfo, final Object object) {
        // Every "*Val" in the page-supplied callbackFun template is replaced by the encoded
        // result, with a null result giving an empty string. Without a WebView, or when the
        // template lacks "*Val", nothing is evaluated.
        final String callbackFun = jsHotDogInfo.getValue("callbackFun", "");
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing()) && webView != null && !TextUtils.isEmpty(callbackFun) && callbackFun.contains("*Val")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String objectStr = object != null && !TextUtils.isEmpty(object.toString()) ? StringCodecUtils.encode(object.toString(), "UTF-8") : "";
                        String finalCallbackFun = callbackFun.replace("*Val", objectStr);
                        WebViewCompat.evaluateJavascript(webView, finalCallbackFun);

                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * js 交互动作
     */
    @JavascriptInterface
    public final Object hotdogAction(String hotdog) {
        // Empty or unparseable input returns "" rather than null.
        JSHotDogInfo jsHotDogInfo = JSHotDogInfo.create(hotdog);
        Object object = "";
        if (jsHotDogInfo != null) {
            object = hotDogActionFun(jsHotDogInfo);
        }
        return object;
    }

    public Object hotDogActionFun(@NonNull JSHotDogInfo hotDogInfo) {
        Object object = "";

        // When the context is a finishing Activity, "" is returned without acting. The
        // "tyf.goBack" branch also returns "" because the navigation happens later on the main
        // thread.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            if ("tyf.goBack".equals(hotDogInfo.getHost())) {
                goBack();
            } else {
                object = jsHotDog.hotDogActionFun(hotDogInfo);
            }
        }
        return object;
    }

    /**
     * Runs one command with no WebView attached, so "tyf.goBack" has no effect.
     */
    public final static Object execute(@NonNull Context context, @NonNull String hotDog) {
        return execute(context, null, hotDog);
    }

    public final static Object execute(@NonNull Context context, WebView webView, @NonNull String hotDog) {
        return new JsHotDog(context, webView).hotdogAction(hotDog);
    }

}
