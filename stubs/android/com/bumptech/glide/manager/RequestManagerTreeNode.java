// Stand-in for Glide's manager.RequestManagerTreeNode (not served): handed to RequestManager's constructor by GlideRequests.
package com.bumptech.glide.manager;

/**
 * Glide's declares getDescendants(); this stub declares nothing.
 */
public interface RequestManagerTreeNode {
}
