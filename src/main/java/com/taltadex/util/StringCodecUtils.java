/*
 * URL-encodes and decodes strings and re-encodes them through a charset. Every method returns null
 * for null input. If the charset name is unsupported, the error is printed and the input is
 * returned unchanged.
 */
package com.taltadex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 字符串URL编码/解码
 */
public class StringCodecUtils {

    public static String encode(String s, String charset) {
        if (s == null) {
            return null;
        }
        try {
            // Uses form-style encoding, so a space becomes + and non-ASCII characters become %XX
            // bytes in the given charset.
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }

    public static String decode(String s, String charset) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * 按指定字符集重新编码字符串
     */
    public static String convertCharset(String s, String charset) {
        if (s == null) {
            return null;
        }
        try {
            // Encodes and decodes with the same charset. Characters the charset can represent come
            // back the same, while others are replaced during encoding.
            return new String(s.getBytes(charset), charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }
}
