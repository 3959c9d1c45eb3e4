/*
 * Shows search results as a paged pull-to-refresh list, using the keywords and content type passed
 * in as extras. contentList requests pages of 18 from SectionApi for the fixed section id. Each
 * page is appended to the adapter, and start and totalCount are updated. These two counters decide
 * whether pull-to-load-more is enabled. They are saved along with the list so a restored fragment
 * can continue paging without reloading.
 */
package com.taltadex.ui.fragment;

import app.api.request.SectionApi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taltadex.adapter.SectionContentAdapter;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * app搜索结果
 */
@EFragment(layout = R.layout.v4_app_swipe_listview, inject = true)
public class SearchListFragment extends BaseFragment {
	public static final String EXTRA_KEYWORDS = "keywords";
	public static final String EXTRA_CONTENT_TYPE = "contentType";
	/**
	 * 搜索列表>>内容列表(searchId=438)
	 */
	private final int searchId = 438;
	@ViewById(R.id.ptrFrame)
	private PtrRefreshListView ptrFrame;
	private SectionContentAdapter adapter;
	/**
	 * start holds how many items are loaded, which is the offset for the next page; totalCount is
	 * the server's total.
	 */
	private int start = 0;
	private int totalCount = 0;
	@Extra(EXTRA_CONTENT_TYPE)
	private String contentType;
	@Extra(EXTRA_KEYWORDS)
	private String keywords;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires adapter.getAll() to return an ArrayList.
		outState.putSerializable("list", (ArrayList<SectionContent>) adapter.getAll());
		outState.putInt("start", start);
		outState.putInt("totalCount", totalCount);
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SectionContentAdapter(getActivity(), this);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
		ptrFrame.getRefreshableView().setAdapter(adapter);
		// Starting with 0 of 0 loaded, load-more begins in the state setPullLoadEnabled gives for
		// these counts.
		ptrFrame.setPullLoadEnabled(start, totalCount, false);
		ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
		ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
			@Override
			public void onLoadMore(PtrFrameLayout frame, boolean isRefresh) {
				// A refresh empties the list and requests from offset 0; a load-more keeps the
				// list and continues from start.
				if (isRefresh) {
					adapter.clear();
				}
				contentList(getView(), isRefresh);
			}
		});
		// Restoring refills the adapter, so onResume sees a non-empty list and skips the automatic
		// refresh.
		if (savedInstanceState != null) {
			start = savedInstanceState.getInt("start", 0);
			totalCount = savedInstanceState.getInt("totalCount", 0);
			ArrayList<SectionContent> list = (ArrayList<SectionContent>) savedInstanceState.getSerializable("list");
			adapter.clear();
			adapter.addAll(list);
			ptrFrame.setPullLoadEnabled(start, totalCount, false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adapter.isEmpty()) {
			ptrFrame.autoRefresh();
		}
	}
	/**
	 * 内容列表
	 */
	void contentList(final View view, boolean isRefresh) {
		int offset = isRefresh ? 0 : start;
		SectionApi api = new SectionApi(getActivity());
		// The page size is 18 and the other filter arguments are passed as null and -1.
		api.loadSectionContentList(searchId, offset, 18, contentType, keywords, null, null, null, -1, new HttpCallback() {
			@Override
			public void onCallback(Object instance) {
				handleResults((ReplyInfo<List<SectionContent>>) instance);
			}
			void handleResults(ReplyInfo<List<SectionContent>> replyInfo) {
				// isFinishing(view) is checked first, so a reply that arrives after the view is
				// gone touches no widgets.
				if (!isFinishing(view)) {
					ptrFrame.onRefreshComplete();
					if (replyInfo != null && replyInfo.getResults() != null) {
						
						adapter.addAll(replyInfo.getResults());
						// start is the adapter's total size, not the page size, so it keeps
						// counting: 18 after the first page, 36 after the second.
						start = adapter.getAll().size();
						totalCount = replyInfo.getTotalCount();
						
						ptrFrame.setPullLoadEnabled(start, totalCount, false);
					}
				}
			}
		});
	}
}
