/*
 * Shows the page from the url argument inside a pull-to-refresh frame and lets an outer scrollable
 * layout ask whether the page can still scroll. The first load appends a clientToken parameter.
 * Later pulls reload whatever the WebView currently shows, and each finished page ends the refresh
 * indicator. Resume and pause go both to the WebView and to the page script, and the WebView is
 * detached and destroyed along with the fragment's view.
 */
package com.taltadex.ui.c;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.EFragment;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.UrlUtils;
import com.taltadex.view.PtrRefreshLayout;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

@EFragment(inject = true, layout = R.layout.v5_fragment_event_webview)
public class WebViewFragment extends GameFragment {

    public static final String EXTRA_URL = "url";

    @Extra(EXTRA_URL) String url;

    @ViewById(R.id.webView) private WebView webView;
    @ViewById(R.id.ptrFrame) private PtrRefreshLayout ptrFrame;

    @Override
    public boolean canScrollVertically(int direction) {
        // Answers false until the WebView has been injected, so the outer layout keeps the scroll.
        return webView != null && webView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int velocityY, long duration) {
        if (webView != null) {
            // When the outer layout reports a fling over, the page is reset to its top.
            webView.scrollTo(0, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloading the current URL keeps the page the user navigated to. Only when
                // nothing has loaded yet is the argument URL rebuilt with a fresh clientToken.
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    webView.loadUrl(webView.getUrl());
                } else {
                    String newUrl = UrlUtils.appendParams(url, "clientToken=" + AppHelper.getCurrentValue());
                    webView.loadUrl(newUrl);
                }
            }
        });

        TyfAppUtils.setupWebView(getActivity(), webView, null);
        webView.setBackgroundColor(0x01000000);
        webView.setWebChromeClient(new BaseWebChromeClient(null));
        webView.setWebViewClient(new BaseWebViewClient(null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the indicator for user pulls and for the initial auto refresh alike.
                if (ptrFrame.isRefreshing()) {
                    ptrFrame.onRefreshComplete();
                }
            }
        });

        // With an empty url nothing is loaded and no refresh is shown.
        if (!TextUtils.isEmpty(url)) {
            ptrFrame.autoRefresh();
            String newUrl = UrlUtils.appendParams(url, "clientToken=" + AppHelper.getCurrentValue());
            webView.loadUrl(newUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        WebViewCompat.evaluateJavascript(webView, "setWindowActive('true')");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The script call runs before webView.onPause, so the page receives it while still active.
        WebViewCompat.evaluateJavascript(webView, "setWindowActive('false')");
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removing the WebView from its parent first means destroy runs on a detached view.
        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
        super.onDestroyView();
    }
}
