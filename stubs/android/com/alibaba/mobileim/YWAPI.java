// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the SDK entry. There is no IM server here: each account gets
// one in-memory kit (conversations and messages kept in memory), see YWIMKit.
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    private static Application application;
    private static String appKey;
    private static boolean logOutput;
    private static final Map<String, YWIMKit> kits = new HashMap<>();
    private static String currentUser;

    private YWAPI() {
    }

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static void enableSDKLogOutput(boolean enable) {
        // Only stored and never read here; OpenIM's SDK turns its log output on with it.
        logOutput = enable;
    }

    public static Application getApplication() {
        return application;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = userId + "|" + appKey;
        YWIMKit kit = kits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(key, kit);
        }
        return kit;
    }

    /** The account signed in last (null when nobody is). */
    public static synchronized String getCurrentUser() {
        return currentUser;
    }

    static synchronized void setCurrentUser(String userId) {
        currentUser = userId;
    }
}
