/*
 * Shows a read-only list of live odds analysis items taken from the list extra, in reverse of the
 * order received, with the first received item's market type as the title. Each row shows the
 * recommended outcome, the match period with its minute, the market type and a fact text; rows
 * cannot be selected, and nothing is loaded over the network.
 */
package com.taltadex.ui.shell;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.ViewBinder;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.LiveOddsAnalysis;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.Collections;

@EActivity(layout = R.layout.v4_app_swipe_listview, inject = true)
public class LiveOddsAnalysisListActivity extends BaseShellPage {
    /**
     * Expected to be non-empty, since onCreate reads its first item; it is reversed in place.
     */
    @Extra("list")
    ArrayList<LiveOddsAnalysis.Item> list;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is read before the reversal, so it comes from the item that ends up as the
        // last row.
        setTitle(list.get(0).marketType);
        Collections.reverse(list);
        // The wrapping view is disabled, as its rows come only from the extra.
        listView.setEnabled(false);

        ListView lv = listView.getRefreshableView();
        // A transparent color drawable with zero height hides the row dividers.
        ColorDrawable divider = new ColorDrawable(0);
        lv.setDivider(divider);
        lv.setDividerHeight(0);
        lv.setAdapter(new ArrayAdapter<LiveOddsAnalysis.Item>(getActivity(), 0, list) {
            @Override
            public boolean isEnabled(int position) {
                // Returning false for every position makes no row clickable.
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_analysis2, null);
                    holder = new ItemViewHolder(convertView);
                } else {
                    // Recycled rows give back their holder through getTag, so the holder has to be
                    // stored as the view's tag when the row is created.
                    holder = (ItemViewHolder) convertView.getTag();
                }

                LiveOddsAnalysis.Item item = getItem(position);
                holder.outcomeView.setText("推荐: " + item.outcome);
                // Joins period and minute directly with a prime mark; for example, period X and
                // minute 67 give X67′.
                holder.matchPeriodView.setText(String.format("%s%s′", item.matchPeriod, item.currentMatchMinute));
                holder.marketTypeView.setText(item.marketType);
                holder.factTextView.setText(item.factText);

                return convertView;
            }

            class ItemViewHolder extends ViewBinder {
                @ViewById(R.id.outcome)
                TextView outcomeView;
                @ViewById(R.id.matchPeriod)
                TextView matchPeriodView;
                @ViewById(R.id.marketType)
                TextView marketTypeView;
                @ViewById(R.id.factText)
                TextView factTextView;

                public ItemViewHolder(View view) {
                    super(view);
                }
            }
        });
    }
}
