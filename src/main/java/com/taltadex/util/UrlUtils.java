/*
 * Edits URL query strings, formats durations and checks text length and phone-number format.
 * appendParams and filterParams both split off any #fragment first and reattach it at the end, so
 * only the query changes. formatTime truncates milliseconds to whole seconds. formatDuration
 * leaves out the hour field when the time is under one hour.
 */
package com.taltadex.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * URL参数拼接、时间长度和账号格式
 */
public class UrlUtils {

    /**
     * Matches exactly 11 digits that start with 1. Surrounding spaces are trimmed before matching.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * 在url后追加查询参数(如"a=1&b=2")，保留#后面的部分
     */
    public static String appendParams(String url, String params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        // No ? means the separator is "?". A trailing ? or & needs no separator, and otherwise it
        // is "&". For example, "/x?k=1#top" plus "b=2" gives "/x?k=1&b=2#top".
        String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + params + fragment;
    }

    /**
     * 去掉url中的指定参数
     */
    public static String filterParams(String url, String[] names) {
        if (TextUtils.isEmpty(url) || names == null || names.length == 0) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        // The search for # starts after the ?, so a # before the query is left in the path part.
        int hash = url.indexOf('#', q);
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String query = hash >= 0 ? url.substring(q + 1, hash) : url.substring(q + 1);
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // The name is the text before the first =, so a bare pair "flag" matches the name
            // "flag". Matching is case-sensitive.
            String name = pair.split("=", 2)[0];
            boolean drop = false;
            for (String n : names) {
                if (n.equals(name)) {
                    drop = true;
                    break;
                }
            }
            if (!drop) {
                kept.append(kept.length() > 0 ? "&" : "").append(pair);
            }
        }
        // If every pair is dropped, the ? goes too. For example, "/p?a=1&b=2" with names {a, b}
        // gives "/p".
        return url.substring(0, q) + (kept.length() > 0 ? "?" + kept : "") + fragment;
    }

    /**
     * 毫秒数格式化为 mm:ss 或 HH:mm:ss
     */
    public static String formatTime(long millis) {
        return formatDuration(millis / 1000);
    }

    /**
     * 秒数格式化为 mm:ss 或 HH:mm:ss
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            // Negative input is clamped to 0, which prints 00:00.
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        // 3725 seconds gives h=1, m=2, s=5, printed as 01:02:05. 125 seconds has no hours and
        // prints as 02:05.
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * 字符长度，汉字等非ASCII字符算2个
     */
    public static int getCharLength(CharSequence s) {
        int len = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                // Counts UTF-16 units, so "ab中" gives 1+1+2 = 4. A character outside the BMP is
                // two surrogate units and counts as 4.
                len += s.charAt(i) < 128 ? 1 : 2;
            }
        }
        return len;
    }

    /**
     * 帐号(手机号)格式是否正确
     */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE_NUMBER.matcher(s.trim()).matches();
    }
}
