// Stand-in for Glide's TransitionOptions (not served): named only in GlideRequest.transition(); this stand-in shows
// resources without animation, so it carries nothing.
package com.bumptech.glide;

/**
 * Glide's version has dontTransition(); this stub has no methods.
 */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
}
