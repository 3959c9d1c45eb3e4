package com.taltadex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的ListView: 适配器实现 {@link PinnedSectionListAdapter}, 标记哪些 viewType 是分组标题;
 * 列表滚动时, 第一个可见项所在分组的标题画在顶部, 下一个标题到来时把它推上去.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * 该 viewType 的项是否为吸顶的分组标题
         */
        boolean isItemViewTypePinned(int viewType);

        /**
         * 吸顶的标题视图创建后调用, 可返回替换它的视图; 返回 null 则照用
         */
        View resetFloatView(View floatView);
    }

    /**
     * Listener set by callers. The internal mOnScrollListener is always the one installed on the
     * list, and it forwards every callback here first.
     */
    private OnScrollListener mDelegateOnScrollListener;
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;
    private boolean mDownOnPinned;
    private float mDownX;
    private float mDownY;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            recreatePinnedSection();
        }

        @Override
        public void onInvalidated() {
            recreatePinnedSection();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mOnScrollListener);
    }

    /**
     * A caller's listener never replaces the internal one; it is only stored for forwarding, and
     * only the last one set is kept.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (listener == mOnScrollListener) {
            super.setOnScrollListener(listener);
        } else {
            mDelegateOnScrollListener = listener;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is moved off the old adapter before super.setAdapter, because until then
        // getAdapter() still returns the old one.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        super.setAdapter(adapter);
        recreatePinnedSection();
    }

    /**
     * When header or footer views exist, ListView wraps the adapter in a HeaderViewListAdapter, so
     * this unwraps it first. Returns null when the adapter does not implement
     * PinnedSectionListAdapter, which turns pinning off.
     */
    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /**
     * Positions count header views, as ListView positions do. Header and footer rows are never
     * pinned, and out-of-range positions answer false.
     */
    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        PinnedSectionListAdapter pinned = pinnedAdapter();
        if (adapter == null || pinned == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int headers = getHeaderViewsCount();
        if (position < headers || position >= adapter.getCount() - getFooterViewsCount()) {
            return false;
        }
        return pinned.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * The old header is dropped at once so it is not drawn over changed data. The update is posted
     * so it runs once the children reflect the new data; an empty list gives a visible count of 0.
     */
    private void recreatePinnedSection() {
        mPinnedView = null;
        mPinnedPosition = -1;
        post(new Runnable() {
            @Override
            public void run() {
                updatePinnedSection(getFirstVisiblePosition(), getLastVisiblePosition() - getFirstVisiblePosition() + 1);
            }
        });
    }

    void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0 || pinnedAdapter() == null) {
            destroyPinned();
            return;
        }
        // the section the first visible item belongs to
        int section = -1;
        // Walks back from the first visible row to the nearest section header at or above it; that
        // header is the section being shown.
        for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinned(i)) {
                section = i;
                break;
            }
        }
        View first = getChildAt(0);
        // Nothing is pinned when no header lies at or above the first row. It is also dropped when
        // the header is itself the first child and its top is not above the top padding, because
        // the real row is then fully showing.
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            destroyPinned();
            return;
        }
        // The view is rebuilt only when the section changes. It gets a null convertView, so it is
        // never shared with a list row. It is measured to the list's inner width, with its height
        // left free.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(section, null, this);
            View replaced = pinnedAdapter().resetFloatView(mPinnedView);
            if (replaced != null) {
                mPinnedView = replaced;
            }
            mPinnedPosition = section;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPinnedView.measure(widthSpec, heightSpec);
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        }
        // push the pinned header up when the next section header comes near
        mTranslateY = 0;
        int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
        // Child 0 belongs to the current section, so the search starts at 1, and only the first
        // later header counts.
        for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
            int position = firstVisibleItem + i;
            if (isPinned(position)) {
                View next = getChildAt(i);
                if (next.getTop() < pinnedBottom) {
                    mTranslateY = next.getTop() - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void destroyPinned() {
        if (mPinnedView != null) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned header covers the rows under it, shifted by the
        // same offset that touch handling uses.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
            mPinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // The hit test uses the drawn position, padding plus mTranslateY, so a header pushed
            // partly up is hit only where it shows.
            float dy = mDownY - getPaddingTop() - mTranslateY;
            float dx = mDownX - getPaddingLeft();
            mDownOnPinned = mPinnedView != null && dy >= 0 && dy < mPinnedView.getHeight()
                    && dx >= 0 && dx < mPinnedView.getWidth();
        }
        // A tap counts only if it went down and up inside the pinned header and moved no more than
        // the touch slop, and only if an item click listener is set. The click goes to the
        // section's position. A cancel is then sent to the list so the row underneath does not
        // also react to the touch.
        if (mPinnedView != null && ev.getAction() == MotionEvent.ACTION_UP) {
            float y = ev.getY() - getPaddingTop() - mTranslateY;
            float x = ev.getX() - getPaddingLeft();
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean tap = mDownOnPinned && Math.abs(ev.getX() - mDownX) <= slop
                    && Math.abs(ev.getY() - mDownY) <= slop;
            if (tap && y >= 0 && y < mPinnedView.getHeight() && x >= 0 && x < mPinnedView.getWidth()
                    && getOnItemClickListener() != null) {
                ListAdapter adapter = getAdapter();
                performItemClick(mPinnedView, mPinnedPosition, adapter.getItemId(mPinnedPosition));
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
