/*
 * Percent-encodes and decodes strings, defaulting to UTF-8 when no encoding is given; null or
 * empty input is returned unchanged.
 */
package app.http.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

class UrlCodec {

    public static String urlEncode(String content, String encoding) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(content)) return content;
        // URLEncoder writes spaces as '+', which are rewritten to %20, while a literal '+' is
        // already %2B, so "a b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(content, TextUtils.isEmpty(encoding) ? "UTF-8" : encoding).replaceAll("\\+", "%20");
    }

    public static String urlDecode(String content, String encoding) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(content)) return content;
        return URLDecoder.decode(content, TextUtils.isEmpty(encoding) ? "UTF-8" : encoding);
    }

}
