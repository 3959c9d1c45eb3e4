// Stand-in for Glide's GifDrawable (not served): what asGif() delivers; here the first frame of the image.
package com.bumptech.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Unlike Glide's GifDrawable, this never animates; it shows one still frame.
 */
public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }
}
