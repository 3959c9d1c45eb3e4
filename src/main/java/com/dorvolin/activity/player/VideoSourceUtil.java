package com.dorvolin.activity.player;

import android.text.TextUtils;

/**
 * 播放源地址处理：能直接播放的地址原样返回，不支持的返回 null
 */
public class VideoSourceUtil {

    public static String formatSource(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://")
                || lower.startsWith("rtsp://") || lower.startsWith("file://") || lower.startsWith("/")) {
            return url;
        }
        return null;
    }
}
