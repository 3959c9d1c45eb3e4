// Stand-in for Glide's Transformation (not served): named only in GlideRequest's transform methods; kept in the options.
package com.bumptech.glide.load;

/**
 * Glide's Transformation extends Key and declares transform; this stub does neither.
 */
public interface Transformation<T> {
}
