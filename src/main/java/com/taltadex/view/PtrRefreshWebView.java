/*
 * Pull-to-refresh frame around a WebView identified by R.id.webView. It accepts no content
 * children of its own: only the refresh header may be added to the frame.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yiisports.app.R;

public class PtrRefreshWebView extends PtrBaseFrameLayout<WebView> {

    public PtrRefreshWebView(Context context) {
        super(context);
    }

    public PtrRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshWebView(Context context, AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setId(getRefreshableViewId());
        return webView;
    }

    @Override
    public int getRefreshableViewId() {
        return R.id.webView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any other child, including one nested in the layout's XML, throws, so content must be
        // loaded into the WebView.
        if(child == getHeaderView()){
            super.addView(child, index, params);
        }else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }
}
