/*
 * Default pull handler with extra hooks for load-more start and refresh end; onRefreshComplete
 * delegates to onRefreshFinished.
 */
package com.taltadex.view;

import in.srain.cube.views.ptr.PtrDefaultHandler;

public abstract class RefreshHandler extends PtrDefaultHandler {

    public void onPullLoadStart() {
    }

    /** 刷新结束时调用 */
    public void onRefreshComplete() {
        onRefreshFinished();
    }

    public void onRefreshFinished() {
    }
}
