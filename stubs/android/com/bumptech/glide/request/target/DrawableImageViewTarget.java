// Stand-in for Glide's DrawableImageViewTarget (not served): shows a Drawable in an ImageView.
package com.bumptech.glide.request.target;

import android.widget.ImageView;

public class DrawableImageViewTarget extends e<android.graphics.drawable.Drawable> {

    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }
}
