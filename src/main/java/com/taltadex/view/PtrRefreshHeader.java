/*
 * Header view for the pull-to-refresh layout, driven by the library's PtrUIHandler callbacks. It
 * inflates a preview image, an animated progress view and a title, then switches their visibility,
 * animation and text as a refresh is prepared, begins, completes and resets. While the user pulls
 * in the prepare state, onUIPositionChange swaps prompts when the position crosses the refresh
 * offset and, below it, picks one of 21 preview frames in proportion to the pull. On reset, a
 * frame set through setPtrFrame has its handler notified. A self-posting runnable starts when a
 * refresh begins and stops on completion or detach.
 */
package com.taltadex.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class PtrRefreshHeader extends FrameLayout implements PtrUIHandler {

    private View mPreview;
    private View mProgressBar;
    private TextView mTitleTextView;

    public PtrRefreshHeader(Context context) {
        super(context);
        initViews(null);
    }

    public PtrRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PtrRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout directly, so header is this view and
        // the lookups search its children.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.p_ptr_classic_default_header, this);
        mPreview = header.findViewById(R.id.ptr_classic_header_rotate_view);
        mProgressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        mTitleTextView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLastUpdateTimeUpdater != null) {
            mLastUpdateTimeUpdater.stop();
        }
    }

    /**
     * Set only through setPtrFrame; while it is null, onUIReset just hides the views and stops the
     * animation.
     */
    private PtrRefreshLayout ptrFrame;

    public void setPtrFrame(PtrRefreshLayout ptrFrame) {
        this.ptrFrame = ptrFrame;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        mPreview.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        // The cast requires the progress view's background in the inflated layout to be an
        // AnimationDrawable; any other drawable throws ClassCastException.
        AnimationDrawable animBack = (AnimationDrawable) mProgressBar.getBackground();
        if (animBack.isRunning()) {
            animBack.stop();
        }
        mTitleTextView.setText("下拉可以刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        mPreview.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        AnimationDrawable animBack = (AnimationDrawable) mProgressBar.getBackground();
        if (!animBack.isRunning()) {
            animBack.start();
        }
        mTitleTextView.setText("正在加载...");
        // Starts a loop that reposts every 1000 ms until stop is called.
        mLastUpdateTimeUpdater.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        mPreview.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        AnimationDrawable animBack = (AnimationDrawable) mProgressBar.getBackground();
        if (!animBack.isRunning()) {
            animBack.start();
        }
        mTitleTextView.setText("刷新完成.");
        mLastUpdateTimeUpdater.stop();
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        mPreview.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        AnimationDrawable animBack = (AnimationDrawable) mProgressBar.getBackground();
        if (animBack.isRunning()) {
            animBack.stop();
        }
        // RefreshHandler is tested first, so a handler that is both types only receives
        // onPullLoadStart.
        if(ptrFrame!=null&&ptrFrame.getPtrHandler()!=null) {
            if(ptrFrame.getPtrHandler() instanceof com.taltadex.view.RefreshHandler) {
                ((com.taltadex.view.RefreshHandler)ptrFrame.getPtrHandler()).onPullLoadStart();
            }else if(ptrFrame.getPtrHandler() instanceof PtrRefreshListView.PtrHandler2) {
                ((PtrRefreshListView.PtrHandler2)ptrFrame.getPtrHandler()).onLoadMoreStart();
            }
        }
    }

    /**
     * Reached only from onUIPositionChange, when a touch drags the position upward past the
     * refresh offset.
     */
    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        mPreview.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        AnimationDrawable animBack = (AnimationDrawable) mProgressBar.getBackground();
        if (!animBack.isRunning()) {
            animBack.start();
        }
        mTitleTextView.setText("松开立即刷新");
    }

    /**
     * Reached only when a touch drags the position back below the refresh offset; it restores the
     * preview and the pull prompt.
     */
    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mPreview.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        AnimationDrawable animBack = (AnimationDrawable) mProgressBar.getBackground();
        if (animBack.isRunning()) {
            animBack.stop();
        }
        mTitleTextView.setText("下拉可以刷新");
    }

    /**
     * Preview frames in pull order; the index into this array is derived in updatePreviewProgress.
     */
    private final int[] IMAGES = new int[]{
            R.drawable.yi_refresh_0,
            R.drawable.yi_refresh_1,
            R.drawable.yi_refresh_2,
            R.drawable.yi_refresh_3,
            R.drawable.yi_refresh_4,
            R.drawable.yi_refresh_5,
            R.drawable.yi_refresh_6,
            R.drawable.yi_refresh_7,
            R.drawable.yi_refresh_8,
            R.drawable.yi_refresh_9,
            R.drawable.yi_refresh_10,
            R.drawable.yi_refresh_11,
            R.drawable.yi_refresh_12,
            R.drawable.yi_refresh_13,
            R.drawable.yi_refresh_14,
            R.drawable.yi_refresh_15,
            R.drawable.yi_refresh_16,
            R.drawable.yi_refresh_17,
            R.drawable.yi_refresh_18,
            R.drawable.yi_refresh_19,
            R.drawable.yi_refresh_20,};

    private void updatePreviewProgress(int currentY, int headerHeight) {
        // Its only caller passes currentY below headerHeight, so in practice this skips the update
        // whenever the preview is hidden.
        if (mPreview.getVisibility() != View.VISIBLE && currentY < headerHeight) {
            return;
        }
        currentY = currentY < 0 ? 0 : currentY;
        // Only negative heights are replaced; zero stays, and since currentY is then clamped to 0,
        // the float 0/0 gives NaN, which intValue turns into index 0.
        headerHeight = headerHeight < 0 ? 1 : headerHeight;
        Integer imageLength = IMAGES.length;
        // Example: currentY 30 and headerHeight 100 give 0.3 times 21 = 6.3, truncated to 6,
        // showing yi_refresh_6.
        int bgIndex = Float.valueOf(Integer.valueOf(currentY).floatValue() / Integer.valueOf(headerHeight).floatValue() * imageLength).intValue();
        // A pull equal to or past the height gives 21 or more, which is clamped to the last frame,
        // 20.
        bgIndex = bgIndex >= imageLength ? (imageLength - 1) : bgIndex;
        mPreview.setBackgroundResource(IMAGES[bgIndex]);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // 2: prepare status
        if (isUnderTouch && status == 2) {
            // Crossing down from at or above the offset to below it, during a touch.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                crossRotateLineFromBottomUnderTouch(frame);
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                crossRotateLineFromTopUnderTouch(frame);
            } else if (currentPos < mOffsetToRefresh) {
                // Still below the offset without crossing it, so the preview frame is scaled
                // against the refresh offset.
                this.updatePreviewProgress(currentPos, mOffsetToRefresh);
            }
        }
    }

    private LastUpdateTimeUpdater mLastUpdateTimeUpdater = new LastUpdateTimeUpdater();


    /**
     * Keeps a one-second self-reposting loop on this view's message queue while the running flag
     * is set.
     */
    private class LastUpdateTimeUpdater implements Runnable {

        private boolean running = false;

        private void start() {
            running = true;
            // Calling run directly posts the first callback; without it the loop would never
            // begin.
            run();
        }

        private void stop() {
            running = false;
            // Removing the pending post ends the loop at once instead of letting one queued run
            // fire.
            PtrRefreshHeader.this.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Each run reposts only while running is true, so clearing the flag also stops the
            // chain.
            if (running) {
                PtrRefreshHeader.this.postDelayed(this, 1000);
            }
        }
    }
}
