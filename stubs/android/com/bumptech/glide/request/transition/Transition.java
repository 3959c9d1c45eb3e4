// Stand-in for Glide's Transition (not served): passed to onResourceReady; this stand-in shows resources at once
// and passes null.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
