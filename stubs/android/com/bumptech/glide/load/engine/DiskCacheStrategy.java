// Stand-in for Glide's DiskCacheStrategy (not served). The files use the real NONE and the obfuscated `b` (= NONE).
// This stand-in keeps decoded images in memory only, so the strategy is a marker.
package com.bumptech.glide.load.engine;

/**
 * Glide's strategies decide what to cache; these only carry a name.
 */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy("ALL");
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy("NONE");
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy("DATA");
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy("RESOURCE");
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy("AUTOMATIC");
    /** Obfuscated name of NONE. */
    public static final DiskCacheStrategy b = NONE;

    private final String name;

    private DiskCacheStrategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
