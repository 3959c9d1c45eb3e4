/*
 * ViewPager that reports the touched child as scrollable on its last page, so horizontal drags
 * there go to the content instead of paging.
 */
package com.taltadex.ui.b;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
