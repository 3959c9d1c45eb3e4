/*
 * Same pull-to-refresh list with load-more footer as its superclass, but built on a
 * PinnedSectionListView. Its setAdapter override attaches the footer before the adapter and then
 * sets the footer state, like the superclass's ListView.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PtrRefreshPinnedSectionListView extends PtrRefreshListView {

    public PtrRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PtrRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshPinnedSectionListView(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Must repeat the superclass's footer handling, as this replaces the ListView it would
        // have created.
        PinnedSectionListView pinnedSectionListView = new PinnedSectionListView(context, attrs){
            @Override
            public void setAdapter(ListAdapter adapter) {
                PtrRefreshPinnedSectionListView.this.addFooterView();
                super.setAdapter(adapter);
                PtrRefreshPinnedSectionListView.this.changeFooterView();
            }
        };
        pinnedSectionListView.setId(getRefreshableViewId());
        return pinnedSectionListView;
    }

}
