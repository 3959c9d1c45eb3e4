/*
 * Shows a splash screen that waits up to 3000 ms for an advertisement cover, then fades in either
 * that cover or the default splash drawable and finishes after a further pause. loadAdImage
 * schedules W_TIME_OUT and requests the first section item; when its cover bitmap is ready in
 * time, W_AD_COMPLETE replaces the timeout and carries that item. handleMessage treats both
 * messages alike: it loads the image, fades it in over 200 ms, then sends W_SPLASH_COMPLETE, which
 * finishes the activity. Every block that reads or clears the pending W_TIME_OUT holds lock. A tap
 * on the image opens the ad's content when the item was attached as the tag.
 */
package com.taltadex.ui;

import app.api.request.SectionApi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.yiisports.app.R;

import java.util.List;

@EActivity(layout = R.layout.v4_activity_welcome, inject = true)
public class WelcomeActivity extends BaseActivity implements Handler.Callback {

    /**
     * Fires when no ad was ready within 3000 ms; its handling uses the default drawable and a 1000
     * ms pause.
     */
    private static final int W_TIME_OUT = 201;
    /**
     * Sent when the ad cover has loaded, carrying the item, or at once without an item when the
     * reply is empty.
     */
    private static final int W_AD_COMPLETE = 301;
    private static final int W_SPLASH_COMPLETE = 401;

    @ViewById(R.id.splashImg)
    private ImageView splashImg;

    private Handler mHandler;
    private final Object lock = new Object();
    /**
     * Set when either W_TIME_OUT or W_AD_COMPLETE is handled.
     */
    private boolean adComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);

        loadAdImage();
    }

    @Click(R.id.splashImg)
    public void onClick(View v) {
        if (v.getId() == R.id.splashImg) {
            // The tag is set in handleMessage only for an item with a usable target, so other taps
            // do nothing.
            SectionContent sectionContent = (SectionContent) v.getTag();
            if (sectionContent != null) {
                IntentNavigator.from(this)
                        .toContent(sectionContent.getContentType(), sectionContent.getContentId())
                        .start();
            }
        }
    }

    /**
     * Back is ignored, so the splash ends only through W_SPLASH_COMPLETE.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (lock) {
            switch (msg.what) {
                case W_TIME_OUT:
                case W_AD_COMPLETE:
                    adComplete = true;
                    String imgUrl = null;
                    SectionContent sectionContent = null;

                    // The pause after the fade-in is 1000 ms after a timeout and 2000 ms after an
                    // ad message.
                    long delayed = msg.what == W_TIME_OUT ? 1000 : 2000;

                    if (msg.obj != null && msg.obj instanceof SectionContent) {
                        SectionContent temp = (SectionContent) msg.obj;

                        imgUrl = temp.getCoverUrl();
                        // extension type 1 without a url has nowhere to open, so no click target
                        if (temp.getExtParam() == null || temp.getExtParam().getType() != 1 || !TextUtils.isEmpty(temp.getExtParam().getUrl())) {
                            sectionContent = temp;
                        }
                    }

                    // Glide receives either the cover URL or, when it is null or empty, the
                    // default resource id.
                    Object loadUrl = TextUtils.isEmpty(imgUrl) ? R.drawable.v4_splash_img : imgUrl;

                    if (adComplete) {
                        if (sectionContent != null) {
                            splashImg.setTag(sectionContent);
                        }
                        GlideHelper.with(this).c(loadUrl).a(splashImg);
                        // The fade-in lasts 200 ms, and its end schedules the finish. For example,
                        // on the timeout path the activity closes about 200 + 1000 ms after the
                        // message.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(splashImg, "alpha", 0.0f, 1.0f).setDuration(200);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mHandler.sendEmptyMessageDelayed(W_SPLASH_COMPLETE, delayed);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        animator.start();
                    }

                    break;
                case W_SPLASH_COMPLETE:
                    finish();
                    break;
            }
        }
        // Returning true tells the Handler the message is consumed, so its own handleMessage is
        // skipped.
        return true;
    }

    void loadAdImage() {
        // Scheduled before the request, so the reply can use hasMessages to tell whether the 3000
        // ms window is still open.
        mHandler.sendEmptyMessageDelayed(W_TIME_OUT, 3000);

        SectionApi sectionApi = new SectionApi(this);
        sectionApi.loadSectionContentList(743, 0, 1, null, null, null, null, null, -1, new HttpCallback<ReplyInfo<List<SectionContent>>>() {
            @Override
            public void onCallback(ReplyInfo<List<SectionContent>> listReplyInfo) {
                if (!isFinishing()) {
                    synchronized (lock) {
                        // A reply that comes after the timeout fired is ignored, because the
                        // default image is already on its way.
                        if (mHandler.hasMessages(W_TIME_OUT)) {
                            if (listReplyInfo != null && listReplyInfo.getResults() != null && !listReplyInfo.getResults().isEmpty()) {
                                final SectionContent sectionContent = listReplyInfo.getResults().get(0);
                                // Waits for the cover bitmap before signalling, so a slow image
                                // download counts against the same 3000 ms window.
                                GlideHelper.with(WelcomeActivity.this).m().b(sectionContent.getCoverUrl()).a(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        synchronized (lock) {
                                            // Checks again because the timeout may fire during the
                                            // download; removing it before sending makes only one
                                            // of the two messages be handled.
                                            if (mHandler.hasMessages(W_TIME_OUT)) {
                                                mHandler.removeMessages(W_TIME_OUT);

                                                Message msg = new Message();
                                                msg.what = W_AD_COMPLETE;
                                                msg.obj = sectionContent;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // An empty or failed reply cancels the timeout and continues at
                                // once with the default image and the 2000 ms pause.
                                mHandler.removeMessages(W_TIME_OUT);
                                mHandler.sendEmptyMessage(W_AD_COMPLETE);
                            }
                        }
                    }
                }
            }
        });
    }
}
