/*
 * Forwards WebView navigation and page events to an optional WebController, after the platform's
 * default handling has run, so the controller observes loads without replacing them. Each
 * forwarding callback first checks for a null controller.
 */
package com.taltadex.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    private WebController controller;

    public BaseWebViewClient(WebController controller) {
        this.controller = controller;
    }

    /**
     * Loads the URL in this same WebView and returns true, so the system does not open it
     * elsewhere. The controller is told only afterwards, and its return value is ignored.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        if (controller != null) {
            controller.shouldOverrideUrlLoading(webView, url);
        }
        return true;
    }

    /**
     * Default handling runs before the controller sees the event. The same order holds in
     * onPageFinished and onReceivedError.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        if (controller != null) {
            controller.onPageStarted(webView, url, bitmap);
        }
    }

    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        if (controller != null) {
            controller.onPageFinished(webView, url);
        }
    }

    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        super.doUpdateVisitedHistory(webView, s, b);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (controller != null) {
            controller.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }
}
