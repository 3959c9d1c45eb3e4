/*
 * Pull-to-refresh frame that installs a PtrRefreshHeader as both header view and UI handler at
 * construction. Automatic refreshes are posted to the view's message queue and skipped while the
 * layout is disabled. onRefreshComplete ends the refresh and then tells the handler, when it is a
 * RefreshHandler.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrRefreshLayout extends PtrFrameLayout {

    private PtrRefreshHeader mPtrClassicHeader;
    private PtrHandler ptrHandler;

    public PtrRefreshLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Shared by every constructor so the header is wired in whatever way the view is created.
     */
    private void initViews() {
        mPtrClassicHeader = new PtrRefreshHeader(getContext());
        mPtrClassicHeader.setPtrFrame(this);
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public PtrRefreshHeader getHeader(){
        return mPtrClassicHeader;
    }

    public PtrHandler getPtrHandler() {
        return ptrHandler;
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        // Kept locally so getPtrHandler and onRefreshComplete can reach the handler after it is
        // handed to the superclass.
        this.ptrHandler = ptrHandler;
    }

    @Override
    public void autoRefresh() {
        autoRefresh(true);
    }

    @Override
    public void autoRefresh(final boolean atOnce) {
        // Posting defers the start until the queued work ahead of it, such as layout, has run; the
        // header close duration is narrowed from long to int.
        post(new Runnable() {
            @Override
            public void run() {
                autoRefresh(atOnce, Long.valueOf(getDurationToCloseHeader()).intValue());
            }
        });
    }

    @Override
    public void autoRefresh(boolean atOnce, int duration) {
        // A disabled layout ignores all automatic refreshes, including ones posted before it was
        // disabled.
        if(isEnabled()) {
            super.autoRefresh(atOnce, duration);
        }
    }

    public void onRefreshComplete() {
        super.refreshComplete();
        // Handlers that are not RefreshHandler only see the library's own completion.
        if (ptrHandler instanceof RefreshHandler) ((RefreshHandler) ptrHandler).onRefreshComplete();
    }
}
