/*
 * Mirrors a WebView's loading progress onto an optional ProgressBar and copies the page title into
 * an optional TextView, leaving JavaScript alerts and prompts to the base class. Both views may be
 * null, and each update checks for that.
 */
package cn.jpush.android.web.action;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class WebChromeClientWithProgress extends BaseWebChromeClient2 {

    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * Max 100 matches the 0–100 progress values the WebView reports; the title is kept to one
     * line, with an ellipsis at the end when it is too long.
     */
    public WebChromeClientWithProgress(String classPrefix, Class cls, ProgressBar progressBar, TextView textView) {
        super(classPrefix, cls);
        this.progressBar = progressBar;
        this.titleView = textView;
        if (this.progressBar != null) {
            this.progressBar.setMax(100);
        }
        if (this.titleView != null) {
            this.titleView.setSingleLine(true);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        return super.onJsAlert(webView, str, str2, jsResult);
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
    }

    @Override
    public final void onProgressChanged(WebView webView, int n) {
        super.onProgressChanged(webView, n);
        if (this.progressBar != null) {
            // At 100 the bar is hidden (8 is View.GONE); any other value makes it visible (0 is
            // View.VISIBLE) and sets its progress.
            if (100 == n) {
                this.progressBar.setVisibility(8);
            } else {
                this.progressBar.setVisibility(0);
                this.progressBar.setProgress(n);
            }
        }
        // The title is replaced only when the WebView has one and it differs from the text shown,
        // which avoids resetting identical text on every progress tick.
        if ((this.titleView != null) && (webView.getTitle() != null) && (!webView.getTitle().equals(this.titleView.getText()))) {
            this.titleView.setText(webView.getTitle());
        }
    }
}
