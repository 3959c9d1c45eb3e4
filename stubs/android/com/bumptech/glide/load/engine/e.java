// Stand-in for Glide's DiskCacheStrategy under its obfuscated name `load.engine.e` (files call `e.b`, = NONE).
package com.bumptech.glide.load.engine;

public final class e {
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;

    private e() {
    }
}
