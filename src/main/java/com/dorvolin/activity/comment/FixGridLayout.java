/*
 * Lays out child views in a grid of fixed-size cells, filling each row from left to right and
 * wrapping to a new row once the row is full. Each child is centred inside its cell. onMeasure
 * caps every child at the cell size, and onLayout then places the children and works out how many
 * rows and how much height the grid needs. When that height changes, onLayout reports it to the
 * OnLayoutComplete listener. Changing the cell size requests a new layout pass.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixGridLayout extends ViewGroup {

    /**
     * Cell width in pixels. It must stay positive, because onLayout divides the view width by it.
     */
    private int mCellWidth = 1;
    private int mCellHeight = 1;
    private int columnNum = 0;
    /**
     * Height last passed to the listener. It is used to skip repeat callbacks when the height has
     * not changed.
     */
    private int totalHeight = 0;
    private OnLayoutComplete onLayoutComplete;

    public FixGridLayout(Context context) {
        super(context);
    }

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmCellWidth(int mCellWidth) {
        this.mCellWidth = mCellWidth;
        requestLayout();
    }

    public void setmCellHeight(int mCellHeight) {
        this.mCellHeight = mCellHeight;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int mCellWidth = this.mCellWidth;
        int mCellHeight = this.mCellHeight;

        int screenWidth = r - l;

        // Columns that fit whole, with the leftover width left empty. For example, a width of 1080
        // with 200-pixel cells gives 5 columns and leaves 80 pixels at the right. A view narrower
        // than one cell still gets one column.
        int columnCount = screenWidth / mCellWidth;
        if (columnCount <= 0) {
            columnCount = 1;
        }

        int posLeft = 0;
        int posTop = 0;

        int mainChildCount = getChildCount();

        int colIndex = 0;

        for (int i = 0; i < mainChildCount; i++) {
            View childView = getChildAt(i);

            int childW = childView.getMeasuredWidth();
            int childH = childView.getMeasuredHeight();

            // Offset that centres the child in its cell. For example, a 200-pixel cell with a
            // 150-pixel child gives 25 on each side.
            int usefulw = (mCellWidth - childW) / 2;
            int usefulh = (mCellHeight - childH) / 2;

            int childLeft = posLeft + usefulw;
            int childTop = posTop + usefulh;

            childView.layout(childLeft, childTop, childLeft + childW, childTop + childH);

            // After the last column, go back to the left edge one cell height lower.
            if (colIndex >= (columnCount - 1)) {
                // 需要换行
                posTop += mCellHeight;
                posLeft = 0;
                colIndex = 0;
            } else {
                // 横向排列
                posLeft += mCellWidth;
                colIndex++;
            }
        }

        // one more row for a partially filled last row
        int extraRow;
        // The extra row counts a partly filled last row. For example, 7 children in 5 columns give
        // 7/5 = 1 full row plus 1, so columnNum gets 2 rows and the height is 2 × cell height.
        if (mainChildCount % columnCount == 0) {
            extraRow = 0;
        } else {
            extraRow = 1;
        }
        columnNum = mainChildCount / columnCount + extraRow;

        if (onLayoutComplete != null) {
            // Only call back when the computed height differs from the last value stored.
            if (totalHeight != mainChildCount / columnCount * mCellHeight + mCellHeight * extraRow) {
                onLayoutComplete.onComplete(mainChildCount / columnCount * mCellHeight + mCellHeight * extraRow, columnNum);
            }
            totalHeight = mainChildCount / columnCount * mCellHeight + extraRow * mCellHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // AT_MOST lets a child be smaller than its cell but never larger, which keeps the centring
        // offsets from going negative.
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);

        int mainChildCount = getChildCount();
        for (int i = 0; i < mainChildCount; i++) {
            View childView = getChildAt(i);
            childView.measure(cellWidthSpec, cellHeightSpec);
        }

        int widthSpace = widthMeasureSpec;
        int heightSpace = heightMeasureSpec;

        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        setMeasuredDimension(width, height);

        super.onMeasure(widthSpace, heightSpace);
    }

    public void setOnLayoutComplete(OnLayoutComplete onLayoutComplete) {
        this.onLayoutComplete = onLayoutComplete;
    }

    public interface OnLayoutComplete {
        void onComplete(int totalHeight, int columnNum);
    }
}
