/*
 * Hosts a WebView page that lists comments for one content item, with a native comment count, a
 * button for writing a comment and an optional share button. The page URL carries the content id,
 * type and a clientToken, and a JsHotDog bridge opens a comment's detail screen when the page
 * calls tyf.openCommentEditer. The total count comes from a separate CommentApi request. When
 * CreateCommentActivity returns RESULT_OK, the new text is escaped and handed to the page's
 * addnewComment function. The WebView is told through setWindowActive when it resumes and pauses,
 * and it is destroyed in onDestroyView.
 */
package com.taltadex.ui.fragment;

import app.api.request.CommentApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.activity.comment.CreateCommentActivity;
import com.taltadex.app.AppShare;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.UrlUtils;
import com.taltadex.view.PtrRefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_fragment_comment_web)
public class CommentListWebFragment extends BaseFragment {

    /**
     * Keys for callers' arguments; the fields below use the same string literals.
     */
    public static final String EXTRA_CONTENT_ID = "contentId";
    public static final String EXTRA_CONTENT_TYPE = "contentType";
    public static final String EXTRA_COVER_URL = "coverUrl";
    public static final String EXTRA_SHARE_URL = "shareUrl";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_USE_SHARE = "useShare";

    @Extra("contentType")
    private int contentType;

    @Extra("contentId")
    private int contentId;

    @Extra("title")
    private String title;

    @Extra("coverUrl")
    private String coverUrl;

    @Extra("shareUrl")
    private String shareUrl;

    @Extra("useShare")
    private boolean useShare;

    /**
     * Matched in onActivityResult to pick out the comment editor's result.
     */
    private final int REQUEST_CODE_NEW_COMMENT = 0x315;

    @ViewById(R.id.scroll)
    private WebView webview;

    @ViewById(R.id.commentNumText)
    private TextView commentNumText;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshLayout ptrFrame;

    @ViewById(R.id.btnShare)
    private View btnShare;

    public CommentListWebFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The share button is removed from the layout when useShare is false.
        btnShare.setVisibility(useShare? View.VISIBLE : View.GONE);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the current URL and ends the refresh at once, without waiting for the
                // page to finish loading.
                webview.loadUrl(webview.getUrl());
                ptrFrame.onRefreshComplete();
            }
        });

        TyfAppUtils.setupWebView(getActivity(), webview, new JsHotDog(getActivity(), webview) {
            @Override
            public Object hotDogActionFun(@NonNull JSHotDogInfo hdInfo) {
                Object result = null;

                // The page's commentId value, defaulting to 0, opens that comment's detail screen,
                // and true is returned for this host; all other hosts go to the base bridge.
                if ("tyf.openCommentEditer".equals(hdInfo.getHost())) {
                    int contentId = hdInfo.getValue("commentId", 0);
                    IntentNavigator.from(getActivity())
                            .toCommentDetailById(contentId)
                            .start();

                    result = true;
                } else {
                    result = super.hotDogActionFun(hdInfo);
                }
                return result;
            }
        });
        // These replace any clients setupWebView may have installed.
        webview.setWebChromeClient(new BaseWebChromeClient(null));
        webview.setWebViewClient(new BaseWebViewClient(null));

        // The integer id and type fill the two query slots.
        String url = String.format("https://www.webapp.example/mobile_app4.0/plus_pinglun.html?id=%s&t=%s", contentId, contentType);
        // The current clientToken is appended to the query string.
        url = UrlUtils.appendParams(url, "clientToken=" + AppHelper.getCurrentValue());

        webview.loadUrl(url);

        // Runs alongside the page load to fill the native count label.
        contentList();
    }

    @Override
    public void onResume() {
        super.onResume();

        webview.onResume();
        // Paired with the 'false' call in onPause so the page knows when it is in front.
        WebViewCompat.evaluateJavascript(webview, "setWindowActive('true')");
    }

    @Override
    public void onPause() {
        super.onPause();

        WebViewCompat.evaluateJavascript(webview, "setWindowActive('false')");

        webview.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches and destroys the WebView before the base class tears down the view.
        if (webview.getParent() != null && webview.getParent() instanceof ViewGroup) {
            ((ViewGroup) webview.getParent()).removeView(webview);
        }
        webview.removeAllViews();
        webview.destroy();
        super.onDestroyView();
    }

    private void contentList() {

        CommentApi commentApi = new CommentApi(getActivity());
        // Asks for the first 18 comments, but only the total count is used.
        commentApi.getCommentList(contentId, contentType, null, 0, 18, new HttpCallback<ReplyInfo<List<CommentInfo>>>() {
            @Override
            public void onCallback(ReplyInfo<List<CommentInfo>> result) {
                onCommentListLoaded(result);
            }

            public void onCommentListLoaded(ReplyInfo<List<CommentInfo>> replyInfo) {
                if (isFinishing()) {
                    return;
                }

                if (replyInfo != null && replyInfo.getResults() != null) {

                    // The count label appears only when the reply and its results are non-null;
                    // otherwise it keeps its layout state.
                    commentNumText.setText("" + replyInfo.getTotalCount());
                    commentNumText.setVisibility(View.VISIBLE);

                }

            }

        });
    }

    @Click({R.id.createCommentButton, R.id.btnShare})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createCommentButton) {

            // No editor is started unless checkLogin returns true.
            if (UserSession.getInstance().checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), CreateCommentActivity.class);
                intent.putExtra("contentId", contentId);
                intent.putExtra("contentType", contentType);
                intent.putExtra("title", title);
                startActivityForResult(intent, REQUEST_CODE_NEW_COMMENT);
            }
        } else if (id == R.id.btnShare) {
            String text = title;
            AppShare appShare = AppShare.create(getActivity())
                    .setText(text)
                    .setUrl(shareUrl)
                    .setImageUrl(coverUrl)
                    .setContentId(contentId)
                    .setContentType(contentType);
            // No listener is passed for the share outcome.
            appShare.share2((UMShareListener) null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for this fragment's request code with a RESULT_OK result.
        if (requestCode == REQUEST_CODE_NEW_COMMENT && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("content");
            if (content != null) {
                // escape for use inside a single-quoted JavaScript string
                content = content.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }
            // The comment text goes in as the sixth argument; the first five are empty strings.
            WebViewCompat.evaluateJavascript(webview, String.format("addnewComment('','','','','','%s');", content));
        }
    }
}
