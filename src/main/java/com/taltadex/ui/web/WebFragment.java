/*
 * Hosts a pull-to-refresh WebView in a fragment and wires up page loading, the loading mask and
 * error view, JavaScript bridge actions, fullscreen custom views and file uploads.
 * onActivityCreated takes the WebView from the refresh frame, installs the bridge, both clients
 * and a download listener, then loads the argument URL. Bridge actions go first to an optional
 * OnWebListener, then to this fragment's hotDogActionFun, then to JsHotDog's own handler. Editor
 * actions start activities with COMMENT_REQUEST_CODE, and onActivityResult later runs their
 * returned script in the page. The fields failingUrl, customView and the two file callbacks carry
 * state between the clients, the lifecycle methods and onActivityResult.
 */
package com.taltadex.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorvolin.activity.comment.CreateCommentActivity;
import com.dorvolin.activity.community.CreatePostActivity;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.util.UrlUtils;
import com.taltadex.view.PtrRefreshWebView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_app_fragment_webview)
public class WebFragment extends BaseFragment {
    public static final String EXTRA_SWIPE_ENABLED = "extraSwipeEnabled";
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_SHOW_LOADING = "extraShowLoading";
    /**
     * Shared by every editor activity started from hotDogActionFun, so one branch in
     * onActivityResult handles all of their results.
     */
    private static final int COMMENT_REQUEST_CODE = 9901;
    @Extra(EXTRA_URL)
    String extraUrl;
    @Extra(EXTRA_SWIPE_ENABLED)
    boolean swipeEnabled = true;
    @Extra(EXTRA_SHOW_LOADING)
    boolean showLoading = false; // 用于在web加载过程中直接显示全屏loading
    @ViewById(R.id.ptrFrame)
    private PtrRefreshWebView ptrFrame;
    @ViewById(R.id.mask_loadding)
    private View maskLoadding;
    @ViewById(R.id.nodata)
    private View nodata;
    private JsHotDog hotDog;
    /**
     * Moment the mask last became visible; taps on the mask are ignored until 3500 ms after it.
     */
    private long showLoadingTime = System.currentTimeMillis();
    private WebView mWebView;
    /**
     * Last URL reported by onReceivedError. It is never cleared, so the error view's retry and
     * onPageStarted's check both compare against the most recent failure.
     */
    private String failingUrl;
    /**
     * Optional hook; while it is null, page events go nowhere and bridge actions skip straight to
     * this fragment's handler.
     */
    private OnWebListener webListener;

    public void setOnWebListener(OnWebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView belongs to the refresh frame. All later methods use this reference, so most
        // of them assume onActivityCreated has already run.
        mWebView = ptrFrame.getRefreshableView();
        ptrFrame.setEnabled(swipeEnabled);
        // A pull reloads whatever URL is shown now (getUrl), not extraUrl, so after in-page
        // navigation the refresh stays on the current page; the error view is hidden first.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetNoData(false);
                mWebView.loadUrl(mWebView.getUrl());
            }
        });
        // The first handler that returns true wins: listener, then this fragment, then the
        // JsHotDog default.
        hotDog = new JsHotDog(getActivity(), mWebView) {
            @Override
            public Object hotDogActionFun(@NonNull JSHotDogInfo hotDogInfo) {
                if (webListener != null && webListener.hotDogActionFun(hotDogInfo)) {
                    return true;
                } else if (WebFragment.this.hotDogActionFun(hotDogInfo)) {
                    return true;
                } else {
                    return super.hotDogActionFun(hotDogInfo);
                }
            }
        };
        TyfAppUtils.setupWebView(getActivity(), mWebView, hotDog);
        mWebView.setBackgroundColor(0x01000000);
        // Both clients are set after setupWebView, so these are the clients in effect for the
        // page.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download URL is passed to an external viewer only if some activity resolves
                // ACTION_VIEW for it; otherwise the download is dropped without notice.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    List<ResolveInfo> resolveInfos = getActivity().getPackageManager()
                            .queryIntentActivities(intent, 0);
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        IntentNavigator.from(getActivity()).toExternalView(url).start();
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(extraUrl)) {
            // Starts the refresh indicator so the first load shows progress; onPageFinished
            // completes it.
            ptrFrame.autoRefresh();

            // 如果不是帮助中心的页面,则都拼接上clientToken
            String tempUrl = extraUrl;
            // Every URL except the help page gets a clientToken parameter from AppHelper; a URL
            // containing "/help/help.html" loads exactly as given.
            if (!tempUrl.contains("/help/help.html")) {
                tempUrl = UrlUtils.appendParams(tempUrl, "clientToken=" + AppHelper.getCurrentValue());
            }
            mWebView.loadUrl(tempUrl);
        }
    }

    @Click({R.id.nodata, R.id.mask_loadding})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mask_loadding: {
                // The mask can be dismissed by tap only after 3500 ms (2000 + 1500) of being
                // visible; shown at t=0, a tap at 3000 ms does nothing and a tap at 4000 ms hides
                // it.
                if (System.currentTimeMillis() - showLoadingTime > 2000 + 1500) {
                    hideLoading();
                }
                break;
            }
            case R.id.nodata:
                v.setVisibility(View.GONE);
                // Retries the failed URL when one was recorded, because the WebView now holds an
                // empty placeholder page at that address; with no recorded failure it simply
                // reloads.
                if (!TextUtils.isEmpty(failingUrl)){
                    mWebView.loadUrl(failingUrl);
                }else {
                    mWebView.reload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * true shows the shared empty-state view in the nodata slot; false only hides it.
     */
    private void resetNoData(boolean show) {
        if (show) {
            this.nodata.setVisibility(View.VISIBLE);
            TyfAppUtils.showEmptyView(getActivity(), nodata, 0, null);
        } else {
            this.nodata.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // The timestamp is taken only when the mask turns visible, so repeated show calls do not
        // push back the 3500 ms tap delay.
        if (maskLoadding.getVisibility() != View.VISIBLE) {
            maskLoadding.setVisibility(View.VISIBLE);
            showLoadingTime = System.currentTimeMillis();
        }
    }

    private void hideLoading() {
        if (maskLoadding.getVisibility() != View.GONE) {
            maskLoadding.setVisibility(View.GONE);
        }
    }

    public WebView getWebView(){
        // Null until onActivityCreated has run.
        return mWebView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView first, then calls the page's setWindowActive so the script runs in a
        // live WebView.
        mWebView.onResume();
        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('true')");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reverse of onResume: the page is told it is inactive before the WebView is paused,
        // while scripts can still run.
        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('false')");
        mWebView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving fullscreen here restores the activity's orientation and window flags before it
        // stops.
        hideLoading();
        if (customView != null) {
            mWebChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is detached from its parent before destroy; mWebView keeps pointing to the
        // destroyed instance afterwards.
        if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // The pending callback is answered and then cleared, so the next chooser request does
            // not find a stale one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallbackLollipop != null) {
                    // parseResult gives null when the picker is cancelled, and WebView accepts
                    // that as "no file".
                    filePathCallbackLollipop.onReceiveValue(
                            WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    filePathCallbackLollipop = null;
                }
            } else {
                if (filePathCallback != null) {
                    // The older callback takes a single Uri: null when the result is not OK or no
                    // data came back.
                    Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        } else if (requestCode == COMMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            // Editor activities return the script to run in the "callbackFun" extra; nothing runs
            // when it is empty or the result is not OK.
            String callbackFun = data.getStringExtra("callbackFun");
            if (!TextUtils.isEmpty(callbackFun)) {
                WebViewCompat.evaluateJavascript(mWebView, callbackFun);
            }
        }
    }

    /**
     * Request code for both file-chooser paths; the two callbacks below are pending answers, each
     * non-null only while a picker is open.
     */
    private final static int FILE_CHOOSER_REQUEST_CODE = 43981;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    public void loadUrl(String url) {
        // Ignored before the WebView exists or while isFinishing reports true.
        if (!isFinishing(null) && mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public boolean goBack() {
        // Returns true only when a history step was taken, so a caller can fall back to its own
        // back handling when this returns false.
        if (!isFinishing(null) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void refresh() {
        // Reloads only while the fragment is attached and has a view.
        if (!isDetached() && getView() != null && mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Matches the action host against fixed names. It returns false for a null info, an unknown
     * host, or openNewTopicEditer with circleId <= 0, which leaves the action to JsHotDog's
     * default.
     */
    public boolean hotDogActionFun(JSHotDogInfo hotDogInfo) {
        if (hotDogInfo != null) {
            // 判断是否是显示loading
            if ("tyf.showLoading".equals(hotDogInfo.getHost())) {
                // Posted to the UI thread because views may only be changed there.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                return true;
            }
            // 判断是否是隐藏loading
            else if ("tyf.hideLoading".equals(hotDogInfo.getHost())) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
                return true;
            }
            // 评论
            else if ("tyf.openCommentEditer".equals(hotDogInfo.getHost())) {
                // Missing values fall back to the given defaults, so absent ids arrive as 0 and
                // absent texts as "".
                String title = hotDogInfo.getValue("title", "");
                int contentId = hotDogInfo.getValue("contentId", 0);
                int contentType = hotDogInfo.getValue("contentType", 0);
                int commentId = hotDogInfo.getValue("commentId", 0);
                int replyId = hotDogInfo.getValue("replyId", 0);
                String replyName = hotDogInfo.getValue("toUsername", "");
                String callback = hotDogInfo.getValue("callbackFun", "");
                Intent intent = new Intent(getActivity(), CreateCommentActivity.class);
                // Mode is -1 when replying to a reply and -3 otherwise; replyId 12 gives -1, and a
                // missing replyId (0) gives -3.
                intent.putExtra("mode", replyId > 0 ? -1 : -3);
                intent.putExtra("title", title);
                intent.putExtra("contentId", contentId);
                intent.putExtra("contentType", contentType);
                intent.putExtra("commentId", commentId);
                intent.putExtra("replyId", replyId);
                intent.putExtra("replyUserName", replyName);
                intent.putExtra("callbackFun", callback);
                startActivityForResult(intent, COMMENT_REQUEST_CODE);
                return true;
            }
            //圈子 发帖
            else if ("tyf.openNewTopicEditer".equals(hotDogInfo.getHost())) {
                int circleId = hotDogInfo.getValue("circleId", 0);
                String callback = hotDogInfo.getValue("callbackFun", "");
                // The "*Val" placeholder becomes the literal true; for example "done(*Val)"
                // becomes "done(true)".
                if (!TextUtils.isEmpty(callback) && callback.contains("*Val")) {
                    callback = callback.replace("*Val", "true");
                }
                // With no circle id no activity starts, and control falls through to return false.
                if (circleId > 0) {
                    Intent intent = new Intent(getActivity(), CreatePostActivity.class);
                    intent.putExtra("mode", -4);
                    intent.putExtra("contentId", circleId);
                    intent.putExtra("callbackFun", callback);
                    startActivityForResult(intent, COMMENT_REQUEST_CODE);
                    return true;
                }
            } else if ("tyf.openNewCommentEditer".equals(hotDogInfo.getHost())) {
                int circleId = hotDogInfo.getValue("circleId", 0);
                int postId = hotDogInfo.getValue("postId", 0);
                int replyId = hotDogInfo.getValue("replyId", 0);
                String callback = hotDogInfo.getValue("callbackFun", "");
                if (!TextUtils.isEmpty(callback) && callback.contains("*Val")) {
                    callback = callback.replace("*Val", "true");
                }
                int toUserId = hotDogInfo.getValue("toUserId", 0);
                String replyName = hotDogInfo.getValue("toUsername", "");
                Intent intent = new Intent(getActivity(), CreatePostActivity.class);
                // Mode -6; the target user id goes into the "talkId" extra and the post id into
                // "commentId".
                intent.putExtra("mode", -6);
                intent.putExtra("contentId", circleId);
                intent.putExtra("commentId", postId);
                intent.putExtra("replyId", replyId);
                intent.putExtra("talkId", toUserId);
                intent.putExtra("replyUserName", replyName);
                intent.putExtra("callbackFun", callback);
                startActivityForResult(intent, COMMENT_REQUEST_CODE);
                return true;
            } else if ("tyf.openNewCardEditer".equals(hotDogInfo.getHost())) {
                int circleId = hotDogInfo.getValue("circleId", 0);
                // The postId value is read here and sent as the "commentId" extra, with mode -3.
                int userId = hotDogInfo.getValue("postId", 0);
                String callback = hotDogInfo.getValue("callbackFun", "");
                if (!TextUtils.isEmpty(callback) && callback.contains("*Val")) {
                    callback = callback.replace("*Val", "true");
                }
                Intent intent = new Intent(getActivity(), CreatePostActivity.class);
                intent.putExtra("mode", -3);
                intent.putExtra("contentId", circleId);
                intent.putExtra("commentId", userId);
                intent.putExtra("callbackFun", callback);
                startActivityForResult(intent, COMMENT_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Non-null only while a fullscreen custom view is shown; it blocks a second show and makes
     * onStop exit fullscreen.
     */
    private View customView = null;
    private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 针对腾讯视频做的跳转
            if (!TextUtils.isEmpty(url) && url.startsWith("tenvideo2")) {
                return true;
            }
            // http/https 的URL都加载到WebView内予以显示
            else if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                view.loadUrl(url);
                return true;
            } else {
                // Any other scheme, for example tel:123, opens externally when some activity
                // resolves it; otherwise false lets the WebView try it itself.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    List<ResolveInfo> resolveInfos = getActivity().getPackageManager()
                            .queryIntentActivities(intent, 0);
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        IntentNavigator.from(getActivity()).toExternalView(url).start();
                        return true;
                    }
                }
            }
            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the error view only when a different URL starts, so a load of the failed URL
            // itself keeps the error view showing.
            if (!TextUtils.isEmpty(failingUrl) && !failingUrl.equals(url) && nodata.getVisibility() == View.VISIBLE){  // 多页面兼容 当前页面不是错误页面时 隐藏错误页面
                    nodata.setVisibility(View.GONE);
            }
            if (showLoading) {
                showLoading();
            }

            if (webListener != null) {
                webListener.onPageStarted(view, url);
            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the refresh animation from a pull or the initial autoRefresh, hides the mask,
            // then calls the page's didFinishLoad before the listener is told.
            if(ptrFrame.isRefreshing()) {
                ptrFrame.onRefreshComplete();
            }
            hideLoading();
            WebViewCompat.evaluateJavascript(mWebView, "didFinishLoad('true')");

            if (webListener != null) {
                webListener.onPageFinished(view, url);
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The WebView's own error page is replaced with empty HTML under the failed URL, and
            // the empty-state view is shown on top; a tap on it retries this URL.
            WebFragment.this.failingUrl = failingUrl;
            view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
            resetNoData(true);
        }

    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webListener != null) {
                webListener.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom view at a time: a second request is refused by calling its callback
            // at once.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                // Forces landscape and fullscreen, then lays the view over the whole decor view
                // inside a black FrameLayout.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                FrameLayout layout = new FrameLayout(getContext());
                layout.setBackgroundColor(Color.BLACK);
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touches the custom view leaves unhandled are consumed here, so they
                        // never reach the content beneath the overlay.
                        return true;
                    }
                });
                layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                decorView.addView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                customView = view;
                mCustomViewCallback = callback;
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customView != null) {
                ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                // The wrapper FrameLayout added in onShowCustomView is the custom view's parent,
                // so removing it takes the black background away too.
                FrameLayout layout = (FrameLayout) customView.getParent();
                decor.removeView(layout);
                customView = null;

                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }

                // Orientation is set to portrait rather than to the value it had before
                // fullscreen.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example an estimate of 5 MB raises the quota to
            // 10 MB.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the required size; for example 2 MB required gives a 4 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        /************************************************************************
         * ###添加上传文件功能###
         ***********************************************************************/
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, null);
        }

        // The shorter overloads pass null for the missing arguments to the three-argument form.
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                String capture) {
            // An earlier pending callback is answered with null before it is replaced, so WebView
            // is not left waiting on it; an empty acceptType means any type.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = uploadFile;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            try {
                startActivityForResult(i, FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // With no picker app installed, the request is answered with null at once and a
                // toast is shown.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                Toast.makeText(getContext(), "无法打开文件选择器", Toast.LENGTH_SHORT).show();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Uses the intent built from the page's chooser parameters, or a generic any-file
            // picker if none is given. It returns true even when the launch fails, because the
            // callback has already been answered with null.
            boolean res = false;
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            filePathCallbackLollipop = filePathCallback;
            Intent i = fileChooserParams.createIntent();
            if (i == null) {
                i = new Intent();
                i.setAction(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
            }
            try {
                startActivityForResult(i, FILE_CHOOSER_REQUEST_CODE);
                res = true;
            } catch (ActivityNotFoundException e) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
                res = true;
                Toast.makeText(getContext(), "无法打开文件选择器", Toast.LENGTH_SHORT).show();
            }
            return res;
        }
    };

    /**
     * Callbacks with empty defaults, so a subclass overrides only what it needs; returning true
     * from hotDogActionFun stops the other handlers.
     */
    public static class OnWebListener {
        public void onPageStarted(WebView view, String url){

        }

        public void onPageFinished(WebView view, String url){

        }

        public void onReceivedTitle(WebView view, String title){

        }

        public boolean hotDogActionFun(@NonNull JSHotDogInfo hotDogInfo){
            return false;
        }
    }
}
