// Stand-in for Glide's Option (not served): a named decode option, kept in the request's options.
package com.bumptech.glide.load;

public final class Option<T> {
    private final String key;

    private Option(String key) {
        this.key = key;
    }

    public static <T> Option<T> memory(String key) {
        return new Option<>(key);
    }

    public String getKey() {
        return key;
    }
}
