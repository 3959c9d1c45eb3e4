package com.taltadex.app;

import android.app.Application;

import com.taltadex.im.IMKitManager;

/**
 * 应用入口：保存全局 Context，初始化即时通讯
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        IMKitManager.getInstance().init(this);
    }
}
