/*
 * Runs a JavaScript snippet in a WebView: evaluateJavascript on API 19 and above, a javascript:
 * URL load below that.
 */
package com.taltadex.ui.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class WebViewCompat {
    @SuppressWarnings("deprecation")
    @TargetApi(19)
    public static void evaluateJavascript(WebView wv, String js) {
        if (Build.VERSION.SDK_INT < 19) {
            wv.loadUrl("javascript:" + js);
        } else {
            wv.evaluateJavascript(js, null);
        }
    }
}
