/*
 * Wraps one content view of type T inside a pull-to-refresh layout. Each constructor calls
 * initViews, which asks the subclass to build the view through createRefreshableView and adds it
 * stretched to fill the layout. Subclasses also report that view's id through
 * getRefreshableViewId.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 容器
 */
public abstract class PtrBaseFrameLayout<T extends View> extends PtrRefreshLayout {

	private T mRefreshableView;
	public final static int id_listView = R.id.listView;
	public final static int id_gridView = R.id.gridView;
	public final static int id_webView = R.id.webView;
	public final static int id_scrollView = com.amar.library.R.id.scrollView;
	
	public PtrBaseFrameLayout(Context context) {
		super(context);
		initViews(context, null);
	}

	public PtrBaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public PtrBaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// This runs inside the superclass constructor chain, before any subclass field
		// initializers, so implementations must not rely on their own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		LayoutParams params = new PtrFrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Calling super.addView skips any subclass addView override, such as the grid one that
		// rejects every child except the header.
		super.addView(mRefreshableView, -1, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected abstract T createRefreshableView(Context context,
			AttributeSet attrs);
	
    public abstract int getRefreshableViewId();
}
