// Stand-in for the Android support library's recyclerview-v7 LinearLayoutManager (not served): places the items
// of the RecyclerView one after another, top to bottom (VERTICAL) or left to right (HORIZONTAL). It is also the
// base of GridLayoutManager, which puts several items (spans) side by side in each row.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Unlike recyclerview, which reads orientation, reverseLayout and stackFromEnd from the
        // XML attributes, this stub ignores attrs and always starts vertical and not reversed.
        this(context, VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        // Unlike recyclerview, where stackFromEnd makes the items fill the list from its end, this
        // stub only stores the flag: measureAndPlace never reads it, so setting it only triggers a
        // relayout.
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        scrollToPosition(position);
        if (mRecyclerView != null && offset != 0) {
            if (mOrientation == VERTICAL) {
                mRecyclerView.scrollBy(0, -offset);
            } else {
                mRecyclerView.scrollBy(-offset, 0);
            }
        }
    }

    int getSpanCountForLayout() {
        return 1;
    }

    int getSpanSizeForLayout(int position) {
        return 1;
    }

    /**
     * Lays the items out in lines across the scroll direction: each line holds up to getSpanCountForLayout() spans,
     * each item takes getSpanSizeForLayout() of them; a line is as long (in the scroll direction) as its longest item.
     */
    @Override
    void measureAndPlace(RecyclerView rv, int crossSize, boolean crossUnbounded) {
        final boolean vertical = mOrientation == VERTICAL;
        final int spanCount = Math.max(1, getSpanCountForLayout());
        final int childCount = rv.getChildCount();
        final float cell = crossSize / (float) spanCount;

        int lineStart = 0;
        int lineLength = 0;
        int spanUsed = 0;
        int maxCross = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = rv.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = lp.getViewLayoutPosition();
            final int span = Math.min(spanCount, Math.max(1, getSpanSizeForLayout(position)));
            if (spanUsed + span > spanCount) {
                lineStart += lineLength;
                lineLength = 0;
                spanUsed = 0;
            }
            final Rect insets = rv.getItemDecorInsets(child);
            lp.mDecorInsets.set(insets);
            final int crossStart = Math.round(cell * spanUsed);
            final int crossEnd = Math.round(cell * (spanUsed + span));
            final int horizontalUsed = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            final int verticalUsed = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int widthSpec;
            int heightSpec;
            final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (vertical) {
                int parentW = crossUnbounded && spanCount == 1 ? unspecified
                        : View.MeasureSpec.makeMeasureSpec(crossEnd - crossStart, View.MeasureSpec.EXACTLY);
                widthSpec = ViewGroup.getChildMeasureSpec(parentW, horizontalUsed, lp.width);
                heightSpec = ViewGroup.getChildMeasureSpec(unspecified, verticalUsed,
                        lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            } else {
                int parentH = crossUnbounded && spanCount == 1 ? unspecified
                        : View.MeasureSpec.makeMeasureSpec(crossEnd - crossStart, View.MeasureSpec.EXACTLY);
                heightSpec = ViewGroup.getChildMeasureSpec(parentH, verticalUsed, lp.height);
                widthSpec = ViewGroup.getChildMeasureSpec(unspecified, horizontalUsed,
                        lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width);
            }
            if (child.getVisibility() != View.GONE) {
                child.measure(widthSpec, heightSpec);
            }
            final int w = child.getVisibility() == View.GONE ? 0 : child.getMeasuredWidth() + horizontalUsed;
            final int h = child.getVisibility() == View.GONE ? 0 : child.getMeasuredHeight() + verticalUsed;
            if (vertical) {
                lp.mLeft = rv.getPaddingLeft() + crossStart + insets.left + lp.leftMargin;
                lp.mTop = rv.getPaddingTop() + lineStart + insets.top + lp.topMargin;
                lineLength = Math.max(lineLength, h);
                maxCross = Math.max(maxCross, crossStart + w);
            } else {
                lp.mLeft = rv.getPaddingLeft() + lineStart + insets.left + lp.leftMargin;
                lp.mTop = rv.getPaddingTop() + crossStart + insets.top + lp.topMargin;
                lineLength = Math.max(lineLength, w);
                maxCross = Math.max(maxCross, crossStart + h);
            }
            spanUsed += span;
        }
        final int total = lineStart + lineLength;
        if (vertical) {
            rv.mContentHeight = total;
            rv.mContentWidth = crossUnbounded ? maxCross : crossSize;
        } else {
            rv.mContentWidth = total;
            rv.mContentHeight = crossUnbounded ? maxCross : crossSize;
        }
        if (mReverseLayout) {
            // mirror along the scroll direction
            for (int i = 0; i < childCount; i++) {
                final View child = rv.getChildAt(i);
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (vertical) {
                    int top = lp.mTop - rv.getPaddingTop();
                    lp.mTop = rv.getPaddingTop() + total - top - child.getMeasuredHeight();
                } else {
                    int left = lp.mLeft - rv.getPaddingLeft();
                    lp.mLeft = rv.getPaddingLeft() + total - left - child.getMeasuredWidth();
                }
            }
        }
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    private int findVisible(boolean first, boolean completely) {
        if (mRecyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        final RecyclerView rv = mRecyclerView;
        final boolean vertical = mOrientation == VERTICAL;
        final int start = vertical ? rv.getScrollY() : rv.getScrollX();
        final int end = start + (vertical ? rv.getHeight() : rv.getWidth());
        int found = RecyclerView.NO_POSITION;
        for (int i = 0; i < rv.getChildCount(); i++) {
            final View child = rv.getChildAt(i);
            final int cs = vertical ? child.getTop() : child.getLeft();
            final int ce = vertical ? child.getBottom() : child.getRight();
            final boolean visible = completely ? cs >= start && ce <= end : ce > start && cs < end;
            if (visible) {
                found = getPosition(child);
                if (first) {
                    return found;
                }
            }
        }
        return found;
    }
}
