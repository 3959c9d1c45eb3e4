/*
 * TextView that applies the DINPro-Regular.otf font through FontHelper in every constructor.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltadex.app.FontHelper;

public class TTextView extends TextView {

    public TTextView(Context context) {
        super(context);
        resetTypeface();
    }

    public TTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetTypeface();
    }

    public TTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetTypeface();
    }

    private void resetTypeface() {
        // isInEditMode is true in the layout editor preview, so the font is applied only on a
        // device.
        if (!isInEditMode()) {
            FontHelper.applyFont("DINPro-Regular.otf",this);
        }
    }

}
