/*
 * Lists coin balance changes fetched from CoinApi in pages of 18, with pull-down reloading from
 * the first record and pull-up appending the next page. The adapter is built in onCreate, attached
 * and restored in onActivityCreated, and the first fetch starts in onResume only when the list is
 * empty. Loaded entries, the next offset and the server total survive recreation through the saved
 * instance state.
 */
package com.taltadex.ui.fragment;

import app.api.request.CoinApi;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.CoinChange;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
public class AssetLogCoinFragment extends BaseFragment {

    @ViewById(R.id.ptrFrame) private PtrRefreshListView ptrFrame;

    /**
     * Built in onCreate, so it exists before onActivityCreated or onSaveInstanceState touch it.
     */
    private ArrayAdapter<CoinChange> adapter;
    /**
     * start is the offset of the next page and, after each reply, equals the number of loaded
     * items; totalCount is the total reported by the server.
     */
    private int start = 0, totalCount = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("list", (ArrayList<CoinChange>) adapter.getAll());
        outState.putInt("start", start);
        outState.putInt("totalCount", totalCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<CoinChange>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.get(getContext(), convertView, parent,
                        R.layout.v4_item_assert_log_gold);
                CoinChange coinChange = getItem(position);
                ((TextView) holder.findView(R.id.time)).setText(TyfAppUtils.dateFormat.format(coinChange.getCreateTime()));
                ((TextView) holder.findView(R.id.label)).setText(coinChange.getDescription());
                TextView text = (TextView) holder.findView(R.id.count);
                // Negative change types are shown as coins spent and all others as coins gained,
                // each with its own packed ARGB text color.
                if (coinChange.getChangeType() < 0) {
                    text.setTextColor(-16742912);
                    text.setText("消耗: " + coinChange.getChangeCount() + " 金币");
                } else {
                    text.setTextColor(-1752559);
                    text.setText("获得: " + coinChange.getChangeCount() + " 金币");
                }
                return holder.getRootView();
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // This first call uses the initial zero counts; it runs again below once saved counts are
        // restored.
        ptrFrame.setPullLoadEnabled(start, totalCount, false);
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isPullDownRefresh) {
                // Both pull directions go through contentList, and the flag chooses between
                // reloading from zero and appending.
                contentList(getView(), isPullDownRefresh);
            }
        });
        // Restoring the list here avoids a network call, because onResume only auto-refreshes an
        // empty adapter.
        if (null != savedInstanceState) {
            start = savedInstanceState.getInt("start", 0);
            totalCount = savedInstanceState.getInt("totalCount", 0);
            ArrayList<CoinChange> list = (ArrayList<CoinChange>) savedInstanceState.getSerializable("list");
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
     * 金币记录
     */
    void contentList(final View frameView, final boolean isPullDownRefresh) {
        // Example: after two full pages start is 36, so a pull-up requests records from 36 while a
        // pull-down requests from 0 again.
        final int startIndex = isPullDownRefresh ? 0 : start;
        final int limit = 18;
        final Context context = getActivity();
        new CoinApi(context).getCoinChanges(startIndex, limit, new HttpCallback<ReplyInfo<List<CoinChange>>>() {
            @Override
            public void onCallback(ReplyInfo<List<CoinChange>> reply){
                // The view is captured when the request starts. If the fragment was detached or
                // its view recreated in the meantime, the late reply is dropped and never writes
                // into the new list.
                if (isDetached() || null == frameView || null == getView() || getView() != frameView) {
                    return;
                }
                // The indicator stops before the null check, so a null reply or a null result list
                // still ends the spinner.
                ptrFrame.onRefreshComplete();
                if (null == reply || null == reply.getResults()) {
                    return ;
                }
                // Per-change notification is switched off so the clear and add reach the list
                // through the single notifyDataSetChanged below.
                adapter.setNotifyOnChange(false);
                if (isPullDownRefresh) {
                    adapter.clear();
                }
                adapter.addAll(reply.getResults());
                adapter.notifyDataSetChanged();
                // The offset comes from the list size rather than being incremented, so a short
                // last page or a refresh keeps it equal to what is shown.
                start = adapter.getAll().size();
                totalCount = reply.getTotalCount();
                ptrFrame.setPullLoadEnabled(start, totalCount, false);
            }
        });
    }
}
