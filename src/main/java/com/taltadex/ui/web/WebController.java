/*
 * Callback contract for web page events: page start and finish, load errors, URL overrides,
 * received titles, full-screen custom views and file-input chooser requests.
 */
package com.taltadex.ui.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebController {
    void onPageStarted(WebView webView, String url, Bitmap faviconicon);


    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * Returns nothing, so an implementation can react to the URL but cannot report whether it
     * handled it.
     */
    void shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    /**
     * 全屏、取消全屏
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();


    // <input type=file> 文件选择器
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

}
