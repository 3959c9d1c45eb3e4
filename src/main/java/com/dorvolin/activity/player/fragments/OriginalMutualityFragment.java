/*
 * Lists content related to one video from the /common/search_related request in a pull-to-refresh
 * list, 18 items per page, and opens a tapped item in the host player. The id is kept in the
 * fragment arguments and read back in onCreateView. onActivityCreated calls autoRefresh, which
 * reaches refresh through the handler's onLoadMore. The start field holds how many items are
 * loaded and is the offset of the next page; loading more stays enabled while that count is below
 * the server's total.
 */
package com.dorvolin.activity.player.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.request.HttpApi;
import com.google.gson.reflect.TypeToken;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mutuality fragment
 */
public final class OriginalMutualityFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Id of the video whose related content is listed; restored from the arguments in
	 * onCreateView.
	 */
	private int id;

	private View contentView;
	private PtrRefreshListView ptrFrame;
	private MyAdapter adapter;

	/**
	 * Number of items loaded so far, used as the offset of the next page.
	 */
	private int start;

	/**
	 * Putting the id in the arguments keeps it when the system recreates the fragment without this
	 * factory.
	 */
	public static OriginalMutualityFragment newInstance(TabInfo tabInfo) {
		OriginalMutualityFragment fragment = new OriginalMutualityFragment();
		fragment.id = tabInfo.id;
		Bundle args = new Bundle();
		args.putInt("id", tabInfo.id);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Falls back to the field's value when the arguments have no id.
			id = getArguments().getInt("id", id);
		}
		contentView = inflater.inflate(
				R.layout.fragment_mutuality_parade, null, false);

		ptrFrame = (PtrRefreshListView) contentView.findViewById(R.id.listView);
		adapter = new MyAdapter(getActivity());
		ptrFrame.getRefreshableView().setAdapter(adapter);
		ptrFrame.getRefreshableView().setOnItemClickListener(this);
		// A pull-down passes true and reloads from offset 0; a load-more passes false and
		// continues from start.
		ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
			@Override
			public void onLoadMore(PtrFrameLayout frame, boolean fromPullDownRefresh) {
				refresh(id, fromPullDownRefresh);
			}
		});

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called here because the list must already exist from onCreateView.
		ptrFrame.autoRefresh();
	}

	@Override
	public void notifyDataSetChanged() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void refresh(int id, final boolean isFirst) {
		// The first page starts at 0; later pages start after the items already shown.
		int startIndex = isFirst ? 0 : start;

		RequestParams params = new RequestParams();
	    params.put("objectId", "" + id);
	    params.put("objectType", "7");
	    params.put("contentType", "7");
	    params.put("sort", "1");
		params.put("start", startIndex);
		params.put("limit", 18);

		new HttpApi(getActivity()).enqueueTyped("/common/search_related",
				params, new TypeToken<ReplyInfo<List<SectionContent>>>(){},
				new HttpCallback() {
					@Override
					public void onCallback(Object result) {
						handleRelatedResults((ReplyInfo<List<SectionContent>>) result);
					}

					public void handleRelatedResults(ReplyInfo<List<SectionContent>> replyInfo) {
						// Called before the null check so the refresh indicator stops even when
						// the request fails.
						ptrFrame.onRefreshComplete();
						if (replyInfo == null) {
							return;
						}

						if (replyInfo.getResults() != null) {
							if (isFirst) {
								// Only a first-page load replaces the list; later pages are
								// appended.
								adapter.clear();
							}
							adapter.addAll(replyInfo.getResults());
							// With a total of 40, pages of 18, 18 and 4 make start 18, 36 and 40;
							// load-more is enabled after the first two and disabled at 40. Zero
							// results leave start 0, which also disables it.
							start = adapter.getCount();

							ptrFrame.setPullLoadEnabled(start != 0 && start < replyInfo.getTotalCount(), false);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private class MyAdapter extends ArrayAdapter<SectionContent> {

		public MyAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own layout.
			super(context, 0, new ArrayList<SectionContent>());
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses convertView when there is one, otherwise inflates the row layout.
			ViewHolder h=ViewHolder.get(getContext(),convertView,parent, R.layout.item_mutuality_parade);

			SectionContent item = getItem(position);
			h.findView(R.id.tv_name, TextView.class).setText(item.getName());
			Date date = item.getCreateTime();
			// A missing creation date shows an empty field.
			h.findView(R.id.tv_score, TextView.class).setText((date != null ? TyfAppUtils.dateFormat.format(date) : ""));
			h.findView(R.id.textView_comment_count, TextView.class).setText("" + item.getCommentCount());
			// The cover is requested at 120 by 90 through the resized-image URL; the placeholder
			// shows until it loads or when it fails.
			String icons = TyfAppUtils.buildResizedImageUrl(item.getCoverUrl(), 120, 90);
			GlideHelper.with(OriginalMutualityFragment.this).load(icons).placeholder(R.drawable.nodata_list_cf).into((ImageView) h.findView(R.id.iv_icon));

			return h.getRootView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the row id, which ArrayAdapter makes the item's index, so the right item is found
		// even if the list adds header views that shift the position; nothing happens in any other
		// host activity.
		if (getActivity() instanceof VideoPlayerActivity) {
			((VideoPlayerActivity) getActivity()).resetData(12, adapter.getItem((int) id).getContentId());
		}
	}
}
