/*
 * Pull-to-refresh frame around a ScrollView. Child views added to this layout, such as those
 * declared inside it in XML, are moved into the ScrollView, while the refresh header stays in the
 * frame itself.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.amar.library.R;

public class PtrRefreshScrollView extends PtrBaseFrameLayout<ScrollView> {

    public PtrRefreshScrollView(Context context) {
        super(context);
    }

    public PtrRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(getRefreshableViewId());
        return scrollView;
    }

    @Override
    public int getRefreshableViewId() {
        return R.id.scrollView;
    }

    /**
     * The header must stay a direct child of the frame; ScrollView accepts only one child, so
     * content needs a single root.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(child == getHeaderView()) {
            super.addView(child, index, params);
        }else {
            getRefreshableView().addView(child, index, params);
        }
    }
}
