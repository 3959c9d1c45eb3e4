/*
 * Lists ingot balance changes from IngotChangeApi, loading 18 records per request: pull-down
 * restarts from record 0 and replaces the list, pull-up appends from the current offset. The
 * adapter is created in onCreate, attached and restored in onActivityCreated, and an empty list
 * triggers an automatic refresh in onResume. The loaded entries, next offset and server total are
 * written to and read back from the saved instance state.
 */
package com.taltadex.ui.fragment;

import app.api.request.IngotChangeApi;

import android.graphics.Color;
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
import com.taltadex.pojo.IngotChange;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
public class AssetLogIngotFragment extends BaseFragment {

    @ViewById(R.id.ptrFrame) private PtrRefreshListView ptrFrame;

    /**
     * Created in onCreate and used by onActivityCreated, onResume and onSaveInstanceState, all of
     * which run later.
     */
    private ArrayAdapter<IngotChange> adapter;
    /**
     * After each reply, start holds the number of loaded entries and therefore the offset of the
     * next request; totalCount holds the server total.
     */
    private int start = 0, totalCount = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("list", (ArrayList<IngotChange>) adapter.getAll());
        outState.putInt("start", start);
        outState.putInt("totalCount", totalCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<IngotChange>(getActivity(), 0){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.get(getContext(), convertView, parent,
                        R.layout.v4_item_assert_log_gold);
                IngotChange ingotChange = getItem(position);
                ((TextView) holder.findView(R.id.time)).setText(TyfAppUtils.dateFormat.format(ingotChange.getCreateTime()));
                ((TextView) holder.findView(R.id.label)).setText(ingotChange.getDescription());
                TextView text = ((TextView) holder.findView(R.id.count));
                // A negative change type marks ingots spent, shown in green; any other value marks
                // ingots gained, shown in red.
                if (ingotChange.getChangeType() < 0){
                    text.setTextColor(Color.rgb(0, 134, 0));
                    text.setText("消耗: " + ingotChange.getChangeCount() + " 元宝");
                }else {
                    text.setTextColor(Color.rgb(204, 0, 0));
                    text.setText("获得: " + ingotChange.getChangeCount() + " 元宝");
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
        // Runs with the zero defaults first, then again after a restore so the saved counts take
        // effect.
        ptrFrame.setPullLoadEnabled(start, totalCount, false);
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isPullDownRefresh) {
                // Pull-down and pull-up share contentList, and the flag tells it whether to
                // restart or append.
                contentList(getView(), isPullDownRefresh);
            }
        });
        // A restored non-empty list means onResume skips the automatic refresh.
        if (null != savedInstanceState) {
            start = savedInstanceState.getInt("start", 0);
            totalCount = savedInstanceState.getInt("totalCount", 0);
            ArrayList<IngotChange> list = (ArrayList<IngotChange>) savedInstanceState.getSerializable("list");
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
     * 元宝记录
     */
    void contentList(final View frameView, final boolean isPullDownRefresh) {
        // Example: with 18 entries loaded, a pull-up asks for records 18 to 35 and a pull-down
        // asks for 0 to 17.
        final int startIndex = isPullDownRefresh ? 0 : start;
        final int limit = 18;
        IngotChangeApi ingotChangeApi = new IngotChangeApi(getActivity());
        ingotChangeApi.getIngotChangeList(startIndex, limit, new HttpCallback<ReplyInfo<List<IngotChange>>>() {
            @Override
            public void onCallback(ReplyInfo<List<IngotChange>> reply){
                // frameView is the view present when the request was sent, so a reply arriving
                // after the view changed or went away is ignored here.
                if (isFinishing(frameView)){
                    return;
                }
                // Placed before the null check so the refresh indicator stops even when the reply
                // or its results are null.
                ptrFrame.onRefreshComplete();
                if (null == reply || null == reply.getResults()){
                    return;
                }
                // With notification held off, the clear and add appear to the list as one update
                // at notifyDataSetChanged.
                adapter.setNotifyOnChange(false);
                if (isPullDownRefresh){
                    adapter.clear();
                }
                adapter.addAll(reply.getResults());
                adapter.notifyDataSetChanged();
                // Taking the list size keeps the offset correct after a refresh or a final page
                // shorter than 18.
                start = adapter.getAll().size();
                totalCount = reply.getTotalCount();
                ptrFrame.setPullLoadEnabled(start, totalCount, false);
            }
        });
    }
}
