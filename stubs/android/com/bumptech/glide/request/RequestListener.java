// Stand-in for Glide's RequestListener (not served): told of a request's end before its target; returning true
// keeps the target from being told.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(Exception e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, boolean isFirstResource);
}
