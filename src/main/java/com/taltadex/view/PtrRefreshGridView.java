/*
 * Pull-to-refresh container whose content is a GridView built from the same XML attributes and
 * given the id R.id.gridView.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yiisports.app.R;

/**
 * 刷新布局grid
 */
public class PtrRefreshGridView extends PtrBaseFrameLayout<GridView>{

	public PtrRefreshGridView(Context context) {
		super(context);
	}
	
	
	public PtrRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public PtrRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs lets grid settings written on this layout's XML tag reach the GridView
		// itself.
		GridView view = new GridView(context, attrs);
		view.setId(getRefreshableViewId());
		return view;
	}

	  @Override
      public int getRefreshableViewId() {
          return R.id.gridView;
      }

	/**
	 * In Android every ViewGroup addView overload funnels into this one. As a result, any child
	 * other than the header throws, including views nested in XML, and the grid gets in only
	 * through the base class's super.addView.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child != this.getHeaderView()) {
			throw new UnsupportedOperationException(
					"Refreshable View is not a ViewGroup so can't addView");
		}
		super.addView(child, index, params);
	}
	
}
