/*
 * Draws one circle per pager page and a filled circle that slides between them as the pager
 * scrolls. setViewPager registers this view as the pager's page-change listener, and
 * onPageScrolled and onPageSelected store the page and scroll offset that onDraw reads. Positions
 * are reduced modulo the page count, which for a CyclePagerAdapter is getTrueCount() rather than
 * getCount(), so a very large cyclic adapter still shows only its real pages. setCurrentItem
 * throws unless setViewPager was called first.
 */
package com.taltadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器: 每页一个圆点, 当前页为实心填充色.
 * 循环轮播时适配器继承 {@link CyclePagerAdapter}, 圆点数取其真实页数 getTrueCount().
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Fills each page circle; its default color is fully transparent, so onDraw skips it until
     * setPageColor gives it some alpha.
     */
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        // Default radius is 3dp in pixels, e.g. 9px at density 3.
        mRadius = 3 * density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(0x00000000);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xFFDDDDDD);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; a different pager first removes this listener
        // from the old one.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = toTruePosition(mViewPager.getCurrentItem());
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = toTruePosition(item);
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = toTruePosition(mViewPager.getCurrentItem());
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter instanceof CyclePagerAdapter ? ((CyclePagerAdapter) adapter).getTrueCount() : adapter.getCount();
    }

    private int toTruePosition(int position) {
        int count = getPageCount();
        // Maps a cyclic position to a dot index, e.g. position 7 with 3 real pages gives 1; with
        // no pages it returns 0 rather than dividing by zero.
        return count == 0 ? 0 : position % count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        final float threeRadius = mRadius * 3;
        final float cy = getPaddingTop() + mRadius;
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each dot is 2r wide with a gap of r, so the row spans count*3r - r; the row is centered
        // in the padded width and startX is the center of the first dot. E.g. r=9, count=3,
        // width=100: the span is 72, startX=(100-72)/2+9=23, and the centers are 23, 50 and 77.
        final float startX = getPaddingLeft() + (width - (count * 2 * mRadius + (count - 1) * mRadius)) / 2f + mRadius;

        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            // Shrinks the page fill by half the stroke width so the fill stays inside the ring;
            // with a stroke width of 0 the radius stays mRadius and no ring is drawn.
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }
        for (int i = 0; i < count; i++) {
            float cx = startX + i * threeRadius;
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, pageFillRadius, mPaintPageFill);
            }
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
        // The filled dot moves toward the next dot by the scroll offset, except on the last dot,
        // so it never slides past the row. E.g. page 1 of 3 at offset 0.5 is drawn at startX +
        // 1.5*3r.
        float cx = startX + (mCurrentPage + (mCurrentPage < count - 1 ? mPageOffset : 0)) * threeRadius;
        canvas.drawCircle(cx, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getPageCount();
        // Asks for the dot row plus padding, with 1px added to cover the float-to-int truncation;
        // resolveSize then fits this to the parent's spec.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
        int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = toTruePosition(position);
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = toTruePosition(position);
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 循环轮播适配器: getCount() 可以是很大的数, getTrueCount() 为真实页数
     */
    public abstract static class CyclePagerAdapter extends PagerAdapter {
        public abstract int getTrueCount();
    }
}
