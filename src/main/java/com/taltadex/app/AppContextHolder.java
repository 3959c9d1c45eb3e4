/*
 * Keeps one process-wide Context and prefers the application Context, so no Activity is held;
 * getContext returns null until init has run.
 */
package com.taltadex.app;

import android.content.Context;

/**
 * 全局 Context，由 Application 在 onCreate 中设置
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
