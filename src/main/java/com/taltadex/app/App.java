/*
 * Starts the app process: stores the global Context first, so later setup can reach it, then
 * initializes screen metrics, the disk cache and instant messaging, in that order.
 */
package com.taltadex.app;

import android.app.Application;

import com.taltadex.im.IMKitManager;
import com.taltadex.util.DiskCache;
import com.taltadex.util.ScreenUtil;

/**
 * 应用入口：保存全局 Context，初始化屏幕参数、磁盘缓存和即时通讯
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        ScreenUtil.init(this);
        DiskCache.getInstance().init(this);
        IMKitManager.getInstance().init(this);
    }
}
