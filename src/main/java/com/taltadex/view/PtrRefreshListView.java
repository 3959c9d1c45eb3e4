/*
 * Pull-to-refresh ListView with a footer row for loading more pages. The caller's handler is only
 * stored; the superclass gets an internal RefreshHandler that routes refresh starts through
 * onPullRefresh. Load-more is started by scrolling near the end, tapping the footer or
 * autoLoadMore, and runs with pull-to-refresh disabled until onRefreshComplete restores it. After
 * each page the caller must call setPullLoadEnabled again, since refresh turns loading off and
 * completion turns scroll loading off.
 */
package com.taltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrRefreshListView extends PtrBaseFrameLayout<ListView> implements View.OnClickListener{

    /**
     * Caller's handler; load-more needs it to be a PtrHandler2.
     */
    private PtrHandler ptrHandler;
    private View mFooterView;

    /**
     * Scroll-triggered loading; cleared by onRefreshComplete.
     */
    private boolean autoLoadEnabled = false;
    private boolean pullLoadEnabled = false;//pull load state  true (open) , false (close)
    /**
     * When false the footer stays even with loading off, showing the no-more text.
     */
    private boolean removeFooterView = true;
    /**
     * True from onPullLoad until onRefreshComplete; blocks repeat loads and autoRefresh.
     */
    private boolean pullLoading = false;
    /**
     * Enabled state saved by onPullLoad; null means nothing is waiting to be restored.
     */
    private Boolean tempPullRefreshEnabled;
    /**
     * Whether the footer is attached, so add and remove never run twice.
     */
    private boolean footerReady = false;

    public PtrRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PtrRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrRefreshListView(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context,attrs) {
            @Override
            public void setAdapter(ListAdapter adapter) {
                // The footer goes in before the adapter is set, then changeFooterView drops it or
                // sets its text for the current state.
                PtrRefreshListView.this.addFooterView();
                super.setAdapter(adapter);
                PtrRefreshListView.this.changeFooterView();
            }
        };
        listView.setId(getRefreshableViewId());
        return listView;
    }

    private void init(Context context) {
        super.setPtrHandler(new RefreshHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onPullRefresh(frame);
            }

            @Override
            public void onPullLoadStart() {
                // A PtrHandler2 is a RefreshHandler, so it takes the first branch and its own
                // onPullLoadStart then calls onLoadMoreStart.
                if (null != ptrHandler && ptrHandler instanceof RefreshHandler) {
                    ((RefreshHandler)ptrHandler).onPullLoadStart();
                }else if(null != ptrHandler && ptrHandler instanceof PtrHandler2){
                    ((PtrHandler2)ptrHandler).onLoadMoreStart();
                }
            }
        });

        //set footer view
        mFooterView = View.inflate(context, R.layout.v4_app_swipe_listview_footer, null);
        // Hidden until changeFooterView first shows it.
        mFooterView.setVisibility(View.INVISIBLE);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            /**
             * do auto load when scroll to bottom
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly, so pullLoading and isRefreshing keep one load at a
                // time; an empty adapter never triggers.
                if (null != ptrHandler && ptrHandler instanceof PtrHandler2
                        && null != getRefreshableView().getAdapter()
                        && !getRefreshableView().getAdapter().isEmpty()
                        && !isRefreshing()
                        && pullLoadEnabled && autoLoadEnabled && !pullLoading) {
                    // to check the last visible position
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        // Triggers within one row of the end, e.g. first 15 + visible 5 = 20 >= 21
                        // - 1; the attached footer counts in totalItemCount.
                        onPullLoad();
                    }
                }
            }
        });
    }

    @Override
    public int getRefreshableViewId() {
        return R.id.listView;
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // Only stored; the internal handler from init stays registered with the superclass and
        // forwards to this one.
        this.ptrHandler = ptrHandler;
    }

    @Override
    public void autoRefresh() {
        // No refresh may start while a page is loading.
        if (isEnabled() && !pullLoading) {
            super.autoRefresh();
        }
    }

    /**
     * Same guards as onPullLoad, which throws if the handler is not a PtrHandler2.
     */
    public void autoLoadMore(){
        if(!isRefreshing() && !pullLoading && pullLoadEnabled) {
            onPullLoad();
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();

        // Puts back the enabled state onPullLoad saved, once, then clears it.
        if (tempPullRefreshEnabled != null) {
            setEnabled(tempPullRefreshEnabled);
            tempPullRefreshEnabled = null;
        }

        // pullLoadEnabled stays, so footer taps still work, but scrolling will not load again
        // until setPullLoadEnabled runs.
        autoLoadEnabled = false;
        pullLoading = false;
        changeFooterView();
        if (ptrHandler instanceof RefreshHandler) ((RefreshHandler) ptrHandler).onRefreshComplete();
    }

    /**
     * Throws without an adapter; an empty adapter always removes the footer. Enabling here turns
     * on both footer and scroll loading.
     */
    public void setPullLoadEnabled(boolean autoLoadEnabled, boolean removeFooterView) {
        if (getRefreshableView().getAdapter() == null) {
            throw new UnsupportedOperationException(
                    "getAdapter() 不能为null");
        }
        ListAdapter adapter = getRefreshableView().getAdapter();
        if (adapter != null && adapter.isEmpty()) {
            removeFooterView = true;
        }
        if (!autoLoadEnabled && !removeFooterView) {
            // With loading off, the no-more footer is kept only past 6 rows: 4 rows removes it, 10
            // rows keeps it.
            removeFooterView = adapter != null && adapter.getCount() > 6 ? false : true;
        }
        this.pullLoadEnabled = this.autoLoadEnabled = autoLoadEnabled;
        this.removeFooterView = removeFooterView;
        changeFooterView();
    }

    public void setPullLoadEnabled(int loadedCount, int totalCount, boolean removeFooterView) {
        boolean autoLoadEnabled = false;
        // E.g. 20 of 45 loaded enables loading; 45 of 45, or a total of 0, disables it.
        if (totalCount != 0 && loadedCount < totalCount) {
            autoLoadEnabled = true;
        }

        if (getRefreshableView().getAdapter() == null) {
            throw new UnsupportedOperationException(
                    "getAdapter() 不能为null");
        }
        ListAdapter adapter = getRefreshableView().getAdapter();
        if (adapter != null && adapter.isEmpty()) {
            removeFooterView = true;
        }
        if (!autoLoadEnabled && !removeFooterView) {
            removeFooterView = adapter != null && adapter.getCount() > 6 ? false : true;
        }
        this.pullLoadEnabled = this.autoLoadEnabled = autoLoadEnabled;
        this.removeFooterView = removeFooterView;
        changeFooterView();
    }

    protected void removeFooterView() {
        if (footerReady) {
            getRefreshableView().removeFooterView(mFooterView);
            footerReady = false;
        }
    }

    protected void addFooterView() {
        if (!footerReady) {
            getRefreshableView().addFooterView(mFooterView);
            footerReady = true;
        }
    }

    /**
     * Footer states: loading shows the progress bar, enabled shows "加载更多" and accepts taps,
     * otherwise "没有更多了" with no tap handler.
     */
    protected void changeFooterView() {
        if (pullLoadEnabled || !removeFooterView) {
            addFooterView();
            ProgressBar progress = (ProgressBar) mFooterView
                    .findViewById(R.id.listview_footer_progressbar);
            TextView hintView = (TextView) mFooterView
                    .findViewById(R.id.listview_footer_text);
            progress.setVisibility(pullLoading ? View.VISIBLE : View.GONE);
            hintView.setVisibility(pullLoading ? View.GONE : View.VISIBLE);
            hintView.setText(pullLoading ? "加载中..."
                    : pullLoadEnabled ? "加载更多" : "没有更多了");
            mFooterView.setOnClickListener(pullLoadEnabled ? this : null);
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            removeFooterView();
        }
    }

    private void onPullRefresh(PtrFrameLayout frame) {
        if (null == ptrHandler) {
            // Refreshing before a handler is set is an error, not a silent no-op.
            throw new UnsupportedOperationException("请先设置PtrHeader");
        }
        // Refresh reloads from the start, so the footer is dropped until the caller re-enables
        // loading.
        pullLoadEnabled = false;
        removeFooterView = true;
        changeFooterView();

        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(frame);
        }
    }

    private void onPullLoad() {
        if (null == ptrHandler || !(ptrHandler instanceof PtrHandler2)) {
            throw new UnsupportedOperationException("请先设置PtrListHandler");
        }
        // Saving and disabling pull-to-refresh stops a refresh from starting mid-load; false tells
        // onLoadMore this is a paging load.
        if (!isRefreshing() && !pullLoading && pullLoadEnabled) {
            tempPullRefreshEnabled = isEnabled();
            setEnabled(false);
            pullLoading = true;
            changeFooterView();
            ((PtrHandler2)ptrHandler).onLoadMore(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a view with id listview_footer_content starts a load.
        if (v.getId() == R.id.listview_footer_content) {
            onPullLoad();
        }
    }

    /**
     * Handler that serves refresh and paging through one onLoadMore: a pull refresh arrives with
     * staticLoadMore true, a footer or scroll load with false.
     */
    public abstract static class PtrHandler2 extends RefreshHandler {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            onLoadMore(frame, true);
        }

        public abstract void onLoadMore(PtrFrameLayout frame, boolean staticLoadMore);

        public void onLoadMoreStart() {}

        @Override
        public void onPullLoadStart() { onLoadMoreStart(); }
    }
}
