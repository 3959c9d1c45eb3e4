/*
 * Forwards page title changes and full-screen custom view events from a WebView to a
 * WebController, and routes file chooser requests to it as well. Storage quota requests are
 * granted here without involving the controller. Each forwarding call is skipped when the
 * controller is null, so a client built with null keeps only the quota handling.
 */
package com.taltadex.ui.web;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {
    private WebController controller;

    public BaseWebChromeClient(WebController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (controller != null) {
            controller.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (controller != null) {
            controller.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (controller != null) {
            controller.onHideCustomView();
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size and ignores currentQuota and totalUsedQuota; for
        // example, an estimate of 5000 bytes gets a quota of 10000, with no prompt to the user.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Same doubling rule, based on the required storage; the current quota is ignored.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (controller != null) {
            controller.openFileChooser(uploadMsg, acceptType);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }
}
