// Stand-in for the class Glide's annotation processor writes for this app (Glide is not served): it makes
// Glide.with(...) hand out the app's own GlideRequests, as GlideHelper's casts expect.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.taltadex.app.GlideRequests;

final class GeneratedRequestManagerFactory implements Glide.RequestManagerFactory {

    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
