/*
 * Lists lottery draw records fetched as a JSON array, each row showing an icon, a name and a
 * description, and opens a tapped record's url in a web page that carries the page's own title.
 * Pull-to-refresh requests the array from a time-stamped URL and replaces the adapter contents
 * with the result. onResume starts an automatic refresh only while the adapter is empty, so
 * returning to the page keeps the rows already shown.
 */
package com.taltadex.ui.shell;

import app.api.request.BaseApi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(layout = R.layout.v4_app_swipe_listview, inject = true)
@EWindow(title = "彩票开奖记录")
public class LotteryListActivity extends BaseShellPage {
	@ViewById(R.id.ptrFrame)
	PtrRefreshListView listView;

	/**
	 * Holds the raw JSONObject of each record and is filled only by the refresh callback.
	 */
	MyAdapter adapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView.setBackgroundColor(Color.WHITE);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));

		adapter = new MyAdapter(getActivity());

		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the tapped row's record straight from the adapter, so positions must match
				// the adapter's contents.
				JSONObject item = adapter.getItem(position);
				String url = item.optString("url");
				IntentNavigator.from(getActivity())
						.toWebOptions(url, false, false, true, "彩票开奖记录", false)
						.start();
			}
		});
		listView.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Appending the current time makes each request URL differ.
				String url = "/setting/jyty/lottery_log.json?t=" + System.currentTimeMillis();
				BaseApi baseApi = new BaseApi(getActivity());
				baseApi.requestJsonArray(url, null, new HttpCallback() {
					@Override
					public void onCallback(Object o) {
						handleResult((JSONArray) o);
					}

					public void handleResult(JSONArray items) {
						if (!isFinishing()) {
							// The refresh state ends before the result is checked, so a failed
							// request also ends it.
							listView.onRefreshComplete();
							// A null result keeps the previous rows.
							if (items != null) {
								// Notification is switched off while clearing and adding, and the
								// list is told of the change once afterwards.
								adapter.setNotifyOnChange(false);
								adapter.clear();
								for (int i = 0; i < items.length(); i++) {
									JSONObject item = items.optJSONObject(i);
									adapter.add(item);
								}

								adapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Empty means no load has filled the adapter yet, or the last result was an empty array,
		// so each resume retries until rows arrive.
		if (adapter.isEmpty()) {
			listView.autoRefresh();
		}
	}

	/**
	 * Builds rows without a view holder, so the views are looked up again on each bind.
	 */
	class MyAdapter extends ArrayAdapter<JSONObject> {

		public MyAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.h5game_list_item, null);
			}

			JSONObject item = getItem(position);
			// The icon id comes from another library's R class, while name and desc use the app's
			// own.
			ImageView imageView = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView descView = (TextView) convertView.findViewById(R.id.desc);
			// Shows the placeholder until the icon URL has loaded.
			GlideHelper.with(getActivity())
					.load(item.optString("icon"))
					.placeholder(R.drawable.nodata_list_zf)
					.into(imageView);

			nameView.setText(item.optString("name"));
			descView.setText(item.optString("description"));

			return convertView;
		}
	}
}
