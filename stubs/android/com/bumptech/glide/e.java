// Stand-in for Glide's Glide class under its obfuscated name `com.bumptech.glide.e`: `e.b(ctx).g()` = get(ctx).clearMemory().
package com.bumptech.glide;

import android.content.Context;

public final class e {

    private e() {
    }

    public static Glide b(Context context) {
        return Glide.get(context);
    }
}
