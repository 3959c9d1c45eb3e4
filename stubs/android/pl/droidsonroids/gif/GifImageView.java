// Stand-in for android-gif-drawable's GifImageView (its native decoder can't run on the JVM): an ImageView that
// shows a GIF resource animated through the platform's ImageDecoder (AnimatedImageDrawable), or as a still
// picture where that decoder can't read it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        Drawable drawable = null;
        try {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
        } catch (Exception | LinkageError e) {
            // not a picture ImageDecoder reads (e.g. an XML drawable): shown as a still picture
        }
        if (drawable == null) {
            super.setImageResource(resId);
            return;
        }
        setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
