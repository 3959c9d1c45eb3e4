// Stand-in for Glide's DownsampleStrategy (not served): named only in GlideRequest.downsample(); kept in the options.
package com.bumptech.glide.load.resource.bitmap;

/**
 * Glide's has scaling methods and FIT_CENTER-like constants; this stub has none.
 */
public abstract class DownsampleStrategy {
}
