/*
 * Wraps a pull-to-refresh comment list whose single scroll listener drives two automatic
 * behaviours. Scrolling to the end of a non-empty list calls autoLoadMore when loading is enabled
 * and a PtrHandler2 is set. Each idle stop turns AutoRefresh on or off depending on the first
 * visible row. startAutoRefresh polls through CommentService and forwards replies to the caller's
 * handler only while that flag holds; stopAutoRefresh ends both.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.view.PtrRefreshListView;

import in.srain.cube.views.ptr.PtrHandler;

public class DiscussListView extends PtrRefreshListView {

	/**
	 * Kept alongside the superclass copies because the scroll listener reads them; the overriding
	 * setters keep both in sync.
	 */
	private PtrHandler ptrHandler;
	private boolean pullLoadEnabled;
	private boolean AutoRefresh = false;// 是否自动刷新
	private int hotNum = 0;// 热评论的数目
	private Context context;

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	public DiscussListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public DiscussListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		createRefreshableView(context, attrs);
		initView();
	}

	@Override
	public void setPtrHandler(PtrHandler ptrHandler) {
		super.setPtrHandler(ptrHandler);
		this.ptrHandler = ptrHandler;
	}

	@Override
	public void setPullLoadEnabled(boolean pullLoadEnabled,
			boolean removeFooterView) {
		super.setPullLoadEnabled(pullLoadEnabled, removeFooterView);
		this.pullLoadEnabled = pullLoadEnabled;
	}

	private void initView() {
		int padding = DensityUtil.dpToPx(context, 0);
		this.setPadding(padding, 0, padding, 0);
		getRefreshableView().setFooterDividersEnabled(false);
		this.setScrollBarStyle(0x02000000);
		getRefreshableView().setScrollBarStyle(0x02000000);

		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case 0:// 停止滚动

					// 第一个可见项超出热评区域时停止自动刷新
					if (view.getFirstVisiblePosition() > hotNum + 1) {
						AutoRefresh = false;
					}
					// 回到热评区域时恢复自动刷新
					if (view.getFirstVisiblePosition() <= hotNum + 1) {
						AutoRefresh = true;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 加载更多
				if (ptrHandler != null
						&& ptrHandler instanceof PtrRefreshListView.PtrHandler2
						&& getRefreshableView().getAdapter() != null
						&& !getRefreshableView().getAdapter().isEmpty()
						&& !isRefreshing() && pullLoadEnabled) {
					// With 20 items, first 10 and 9 visible, 19 >= 19 triggers loading; it fires
					// on every scroll callback at the end, held back only by isRefreshing.
					if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
						autoLoadMore();
					}
				}
			}
		});
	}

	/**
	 * 开启自动刷新
	 * 
	 * @param handler
	 */
	public synchronized void startAutoRefresh(final Handler handler,
			boolean isFirstRreshView, int seconds, int initialSeconds) {
		// Set before polling starts so an early reply is not dropped.
		AutoRefresh = true;
		// A non-positive initial delay selects the overload that takes none.
		if (initialSeconds <= 0) {
			CommentService.startPolling(handler, seconds,
					new OnCallback() {
						@Override
						public void onReply(Object obj) {
							onReplyReceived((Integer) obj);
						}

						public void onReplyReceived(Integer obj) {
							if (AutoRefresh) {
								// The reply's integer is ignored; only the flag decides whether
								// the handler is messaged.
								handler.sendEmptyMessage(0x00000011);
							}
						}
					});
		} else {
			CommentService.startPolling(handler, seconds, initialSeconds,
					new OnCallback() {
						@Override
						public void onReply(Object obj) {
							onReplyReceived((Integer) obj);
						}

						public void onReplyReceived(Integer obj) {
							if (AutoRefresh) {
								handler.sendEmptyMessage(0x00000011);
							}
						}
					});
		}
	}

	/**
	 * 结束自动刷新
	 */
	public void stopAutoRefresh() {
		if (AutoRefresh)
			AutoRefresh = false;
		// Polling is stopped even when the flag was already false.
		CommentService.stopPolling();
	}

	public void setOnListTouchlistener(OnCommentListTouchListener listener) {
		this.listTouchlistener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listTouchlistener != null) {
			// The listener sees each event before the superclass and cannot change the returned
			// result.
			listTouchlistener.onListTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	private OnCommentListTouchListener listTouchlistener;

	public interface OnCommentListTouchListener {
		public void onListTouchEvent(MotionEvent event);
	}

}
