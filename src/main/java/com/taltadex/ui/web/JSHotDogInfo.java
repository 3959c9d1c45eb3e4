/*
 * Parses a URI-shaped command string into scheme, host and a map of query parameters, then answers
 * typed lookups on those parameters with caller-supplied defaults. Instances come only from
 * create, which returns null for empty input or text that URI.create rejects.
 */
package com.taltadex.ui.web;

import android.text.TextUtils;

import com.taltadex.util.StringCodecUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class JSHotDogInfo {
    private final Map<String, String> params;
    private String scheme;
    private String host;

    private JSHotDogInfo() {
        params = new HashMap<>();
    }

    public static JSHotDogInfo create(String hotdog) {
        JSHotDogInfo instance = null;
        if (!TextUtils.isEmpty(hotdog)) {
            try {
                URI uri = URI.create(hotdog);
                if (uri != null) {
                    // only handed out once fully parsed; a failure while parsing yields null
                    JSHotDogInfo info = new JSHotDogInfo();
                    info.setScheme(uri.getScheme());
                    info.setHost(uri.getHost());

                    if (!TextUtils.isEmpty(uri.getRawQuery())) {
                        // Splitting the raw query keeps percent-escapes intact, so an encoded '&'
                        // or '=' inside a value does not split it. Values are decoded only after
                        // splitting.
                        String[] params = uri.getRawQuery().split("&");
                        if (params != null && params.length != 0) {
                            for (String param : params) {
                                if (!TextUtils.isEmpty(param)) {
                                    // A value containing a literal '=' splits into more than two
                                    // parts and is skipped. Keys are stored undecoded, and a
                                    // repeated key overwrites the earlier value.
                                    String[] itemParams = param.split("=");
                                    if (itemParams != null && itemParams.length == 2 && !TextUtils.isEmpty(itemParams[1])) {
                                        info.params.put(itemParams[0], StringCodecUtils.decode(itemParams[1], "UTF-8"));
                                    }
                                }
                            }
                        }
                    }
                    instance = info;
                }
            } catch (Exception e) {
            }
        }

        return instance;
    }

    private String getValue(String key) {
        return params.get(key);
    }

    /**
     * An empty stored value counts as absent, so the default is returned.
     */
    public String getValue(String key, String defValue) {
        String value = getValue(key);
        return !TextUtils.isEmpty(value) ? value : defValue;
    }

    /**
     * Text that is not a number, such as "abc", gives the default instead of throwing. The int,
     * float and double overloads behave the same way.
     */
    public long getValue(String key, long defValue) {
        String value = getValue(key);
        try {
            return !TextUtils.isEmpty(value) ? Long.parseLong(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public float getValue(String key, float defValue) {
        String value = getValue(key);
        try {
            return !TextUtils.isEmpty(value) ? Float.parseFloat(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public double getValue(String key, double defValue) {
        String value = getValue(key);
        try {
            return !TextUtils.isEmpty(value) ? Double.parseDouble(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public int getValue(String key, int defValue) {
        String value = getValue(key);
        try {
            return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Any non-empty text other than "true" (in any case) yields false, not the default.
     */
    public boolean getValue(String key, boolean defValue) {
        String value = getValue(key);
        return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : defValue;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        String info = "[" + getScheme() + ",";
        info += getHost() + ",";
        info += params + "]";
        return info;
    }
}
