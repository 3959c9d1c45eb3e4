// Stand-in for Glide's Key (not served): a request signature; its equals/hashCode/toString tell cached results apart.
package com.bumptech.glide.load;

/**
 * Glide's Key declares updateDiskCacheKey; this stub declares nothing.
 */
public interface Key {
}
