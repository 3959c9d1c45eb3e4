/*
 * Scrolls list views and scroll views back to their start.
 */
package com.taltadex.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 列表滚动
 */
public class ListViewUtil {

    /**
     * 滚动到顶部(列表或ScrollView)
     */
    public static void scrollToTop(View view) {
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            // A zero-distance smoothScrollBy stops any fling in progress, so the following
            // setSelection is not overridden by it.
            listView.smoothScrollBy(0, 0);
            listView.setSelection(0);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollTo(0, 0);
        } else if (view != null) {
            // Any other non-null view is moved straight to the origin; a null view is ignored.
            view.scrollTo(0, 0);
        }
    }

    /**
     * 停止滚动并回到第一项
     */
    public static void resetListView(ListView listView) {
        if (listView != null) {
            listView.smoothScrollBy(0, 0);
            // Selects the first item after any header views, after stopping motion the same way as
            // scrollToTop.
            listView.setSelectionAfterHeaderView();
        }
    }
}
