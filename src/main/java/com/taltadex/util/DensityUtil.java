/*
 * Converts dp to pixels and reads the screen size, the package version, a channel value from
 * manifest meta-data and a device identifier. It also saves bitmaps to the system media store.
 * Both version lookups go through packageInfo, which turns a missing package into null. Callers
 * then fall back to 0 or an empty string.
 */
package com.taltadex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 尺寸换算和设备/版本信息
 */
public class DensityUtil {

    // 渠道号写在AndroidManifest的meta-data里
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 10 dp gives
        // 15.0 and becomes 15, while 3 dp gives 4.5, plus 0.5 is 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(float dp) {
        // Uses the system resources instead of a context, so no context is needed. The result
        // follows the system display metrics.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 屏幕宽高(像素)
     */
    public static int[] getScreenSize(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes null here rather than an exception, and the two version
            // getters check for it.
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 渠道ID
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns an empty string when meta-data or the key is absent. Non-string values, such
            // as a number stored in the manifest, are turned into text with toString.
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(CHANNEL_META_KEY);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 升级提示和评分提示用来记录"当前版本"的键值: 版本号(字符串)
    public static String getNetworkMode(Context context) {
        // Version code 42 gives the key "42". If the package lookup fails, the key is "0".
        return String.valueOf(getVersionCode(context));
    }

    /**
     * 设备号(IMEI，取不到时用ANDROID_ID)
     */
    public static String getImei(Context context) {
        // Tries three sources in order: the telephony device id, then ANDROID_ID, then
        // Build.SERIAL. Each later source is used only when the earlier result is null or empty.
        // Any exception from the telephony call is swallowed so the fallbacks still run.
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
            // 没有权限
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = Build.SERIAL;
        }
        return id;
    }

    /**
     * 保存图片到系统相册
     */
    public static String saveToAlbum(Context context, Bitmap bitmap) {
        // The image title is the current time in milliseconds. The media store's result string is
        // returned, or null if the insert fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                String.valueOf(System.currentTimeMillis()), null);
    }
}
