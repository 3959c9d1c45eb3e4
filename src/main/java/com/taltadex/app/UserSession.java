/*
 * Holds the current user for the whole process, restores it from private preferences when the
 * single instance is first made, and writes it back on each change. Every change goes through one
 * persisting method, which also pushes the user's clientToken to AppHelper and signs into instant
 * messaging, so a restored, set or logged-out user takes effect at once. Logging out falls back to
 * the device's saved guest account. Separately, per-account passwords are kept encrypted for
 * automatic sign-in.
 */
package com.taltadex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.UEditActivity;
import com.taltadex.ui.shell.ULoginActivity;
import com.taltadex.util.CryptoUtil;
import com.taltadex.util.JsonUtil;

/**
 * 当前用户会话：登录用户（本地保存，重启后恢复）、请求用的 clientToken、登录检查
 * 帐号类型 1 为游客，大于 1 才算已登录
 */
public class UserSession {

    /**
     * All keys live in one preferences file; the password key takes the account, so "13800138001"
     * gives "password_13800138001".
     */
    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user_info";
    private static final String KEY_GUEST = "guest_info";
    private static final String KEY_PASSWORD_FORMAT = "password_%s";

    /**
     * Created lazily under the class lock; setting this to null makes the next getInstance reload
     * from preferences, as a restart would.
     */
    private static UserSession instance;

    private UserInfo userInfo;

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.initSession();
        }
        return instance;
    }

    /**
     * Null when AppContextHolder has no context yet; every caller then skips storage and changes
     * only memory.
     */
    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 从本地读取保存的用户
     */
    public synchronized void initSession() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            String json = prefs.getString(KEY_USER, null);
            // A missing or unparsable entry leaves no user, so the session starts signed out.
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = JsonUtil.getGson().fromJson(json, UserInfo.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    userInfo = null;
                }
            }
        }
        // Runs even without a stored user, so requests get an empty token rather than a stale one.
        applyToken();
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized int getUserId() {
        // 0 stands for no user; logout compares against it.
        return userInfo == null ? 0 : userInfo.getId();
    }

    /**
     * 设置当前用户并保存到本地
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Persisting and reapplying the token happen there; setting null removes the saved user.
        clear();
    }

    /**
     * 保存当前用户到本地（刷新会话：请求改用当前用户的 clientToken）
     */
    public synchronized void clear() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (userInfo == null) {
                prefs.edit().remove(KEY_USER).apply();
            } else {
                String json = JsonUtil.getGson().toJson(userInfo, UserInfo.class);
                prefs.edit().putString(KEY_USER, json).apply();
                // Only non-user accounts are copied to the guest slot, so the guest remembered is
                // the latest one seen on this device.
                if (!userInfo.isUser()) { // 本机的游客帐号，退出登录后回到它
                    prefs.edit().putString(KEY_GUEST, json).apply();
                }
            }
        }
        // Called after every write, so the request token and messaging login follow the stored
        // user.
        applyToken();
    }

    private void applyToken() {
        String token = userInfo == null ? null : userInfo.getClientToken();
        // An absent token becomes the empty string, never null.
        AppHelper.setCurrentValue(token == null ? "" : token);
        if (userInfo != null) { // 用户设置或恢复后登录即时通讯（私聊、在线客服）
            com.taltadex.im.IMKitManager.getInstance().login2(userInfo.getImId(), userInfo.getPassword());
        }
    }

    /**
     * 退出登录，回到本机的游客帐号（游客绑定手机后已是该用户，这时不再回到它）
     */
    public synchronized void logout() {
        SharedPreferences prefs = prefs();
        // Gson reads the empty default as no guest.
        UserInfo guest = prefs == null ? null : JsonUtil.getGson().fromJson(prefs.getString(KEY_GUEST, ""), UserInfo.class);
        // When the guest has become the current user, for example after binding a phone, its id
        // equals getUserId, so nothing is restored and the session ends empty.
        userInfo = guest != null && guest.getId() != getUserId() ? guest : null;
        clear();
    }

    public synchronized boolean isLoggedIn() {
        // Type 1 is the guest; 0 or no user also counts as signed out.
        return userInfo != null && userInfo.getAccountType() > 1;
    }

    /**
     * 已登录返回 true，否则打开登录页并返回 false
     */
    public boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        showLogin(context);
        return false;
    }

    /**
     * 打开登录页
     */
    public void showLogin(Context context) {
        if (context != null) {
            IntentNavigator.from(context).toShell(ULoginActivity.class).start();
        }
    }

    /**
     * 已登录时打开帐号资料，否则打开登录页
     */
    public void openAccount(Context context) {
        if (checkLogin(context)) {
            IntentNavigator.from(context).toShell(UEditActivity.class).start();
        }
    }

    /**
     * 已登录且还没有绑定手机时返回 true；未登录时打开登录页并返回 false
     */
    public boolean needsBindPhone(Context context) {
        if (!checkLogin(context)) {
            return false;
        }
        // checkLogin returning true means a user is set, so getUserInfo is not null here.
        return TextUtils.isEmpty(getUserInfo().getMobilePhone());
    }

    /**
     * 保存帐号的密码（自动登录用，加密后保存）
     */
    public void saveAccount(String account, String password) {
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(account)) {
            return;
        }
        String key = String.format(KEY_PASSWORD_FORMAT, account);
        // Saving an empty password forgets the account's stored one.
        if (TextUtils.isEmpty(password)) {
            prefs.edit().remove(key).apply();
        } else {
            // The bytes from CryptoUtil are held as a string; getPassword turns them back with the
            // same flags.
            prefs.edit().putString(key, new String(CryptoUtil.encode(password.getBytes(), CryptoUtil.FLAG_AES | CryptoUtil.FLAG_COMPRESS))).apply();
        }
    }

    public String getPassword(String account) {
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(account)) {
            return null;
        }
        String value = prefs.getString(String.format(KEY_PASSWORD_FORMAT, account), null);
        // decode gives null for data it can't read, which ends as a null password.
        byte[] bytes = value == null ? null : CryptoUtil.decode(value.getBytes(), CryptoUtil.FLAG_AES | CryptoUtil.FLAG_COMPRESS);
        return bytes == null ? null : new String(bytes);
    }
}
