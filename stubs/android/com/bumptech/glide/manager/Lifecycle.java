// Stand-in for Glide's manager.Lifecycle (not served): handed to RequestManager's constructor by GlideRequests.
package com.bumptech.glide.manager;

/**
 * Glide's Lifecycle has addListener and removeListener; this stub declares none.
 */
public interface Lifecycle {
}
