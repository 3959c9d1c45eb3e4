// Stand-in for Glide's RequestOptions (not served): the concrete options object; the option methods live in
// its base class `request.b` under the obfuscated names GlideRequest calls, a few under their real names here.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions extends b {

    public RequestOptions placeholder(int resourceId) {
        q(resourceId);
        return this;
    }

    public RequestOptions error(int resourceId) {
        s(resourceId);
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        d(strategy);
        return this;
    }

    public RequestOptions override(int width, int height) {
        d(width, height);
        return this;
    }

    public RequestOptions centerCrop() {
        ae();
        return this;
    }

    public RequestOptions dontAnimate() {
        am();
        return this;
    }

    @Override
    public RequestOptions clone() {
        return (RequestOptions) super.clone();
    }
}
