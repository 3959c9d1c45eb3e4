/*
 * Design-library TabLayout that draws a filled underline across its full width along the bottom
 * edge. Color and height are read from styled attributes once at construction.
 */
package com.taltadex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.yiisports.app.R;

public class TabLayout extends android.support.design.widget.TabLayout {

    /**
     * Both 0 when the attributes are absent, giving a transparent, zero-height underline.
     */
    private int underlineColor = 0;
    private int underlineHeight = 0;

    private Paint rectPaint;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        // indices of the underline color and underline height attributes in R.styleable.TabLayout
        underlineColor  = a.getColor(16, underlineColor);
        underlineHeight = a.getDimensionPixelSize(17, this.underlineHeight);
        a.recycle();
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skipped in the layout editor preview.
        if(isInEditMode()){
            return;
        }
        final int height = getHeight();
        final int width = getWidth();
        rectPaint.setColor(underlineColor);
        // Drawn after the tabs, so it paints over them; e.g. height 100 and underlineHeight 2 fill
        // rows 98 to 100.
        canvas.drawRect(0,height - underlineHeight,width,height,rectPaint);
    }
}
