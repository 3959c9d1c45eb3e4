package com.taltadex.view;

import in.srain.cube.views.ptr.PtrDefaultHandler;

public abstract class RefreshHandler extends PtrDefaultHandler {

    public void onPullLoadStart() {
    }
}
