// Stand-in for Glide's SimpleTarget under its obfuscated name `request.target.l` (`new l<Drawable>() {...}`).
package com.bumptech.glide.request.target;

public abstract class l<Z> extends SimpleTarget<Z> {

    public l() {
    }
}
