/*
 * Lets the user reorder and toggle followed news channels in a three-column drag-sortable grid,
 * then returns the followed list to the caller. onCreate wires the adapter and grid, and
 * rebuildChannels flattens followData and srcData into one shared list: a "mine" header, the
 * Recommend entry, the followed channels, an "add" header, then the remaining srcData channels. A
 * tap flips an entry's _follow flag and rebuilds the list from the flags. A long press starts a
 * drag, and move only accepts drops onto followed rows. On back, the followed rows are collected
 * in grid order, sent to the client-setting API and returned as the result extra.
 */
package com.taltadex.ui.shell;

import app.api.request.ClientSettingApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.dragsortadapter.DragSortAdapter;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.NewsInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

@EActivity(inject = true, layout = R.layout.activity_news_edit)
@EWindow(noActionBar = true)
public class NewsEditActivity extends BaseShellPage {
    @ViewById(android.R.id.list)
    RecyclerView listView;
    @Extra("srcData")
    ArrayList<NewsInfo> srcData;
    @Extra("followData")
    ArrayList<NewsInfo> followData;

    /**
     * Negative ids mark the header and pinned rows. rebuildChannels numbers real channels from 1
     * upward, so the two ranges cannot collide.
     */
    private final int mineHeaderId = -1;
    private final int addHeaderId = -2;
    private final int recommendId = -3;
    private final int fixedId = -4;
    /**
     * One list is shared by reference with the adapter. rebuildChannels clears and refills it in
     * place and then notifies, so it must not be reassigned after onCreate.
     */
    ArrayList<NewsInfo> newsList;
    private MyAdapter adapter;

    public NewsEditActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsList = new ArrayList<>();
        // The adapter has to exist before the span lookup runs and before rebuildChannels calls
        // notifyDataSetChanged on it.
        adapter = new MyAdapter(listView, newsList);
        listView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        // The span is chosen from the row type. For example, [mine header, Recommend, A, B, add
        // header, C] lays out as: header / Recommend A B / header / C.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return viewType == 0 ? 3 : 1; // Group takes full width and item takes a third
            }
        });
        listView.setLayoutManager(manager);

        // The first build treats followData as the followed set and keeps its order.
        rebuildChannels(followData);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // saveFollowList returns null only when both extras are empty. In that case the result is
        // RESULT_FIRST_USER with no data; otherwise it is RESULT_OK with the list under
        // "followData".
        ArrayList<NewsInfo> newFollowData = adapter.saveFollowList();
        if (newFollowData != null) {
            Intent data = new Intent();
            data.putExtra("followData", newFollowData);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        }
        return true;
    }

    /**
     * Matches by name rather than _id, because ids are renumbered on every rebuild. A null list
     * contains nothing.
     */
    private boolean containsChannel(List<NewsInfo> goodsList, NewsInfo goods) {
        if (goodsList != null) {
            for (NewsInfo g : goodsList) {
                if (g.name.equals(goods.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void rebuildChannels(List<NewsInfo> followList) {
        // An empty srcData list leaves newsList as it was, without even the headers.
        if (srcData != null && srcData.isEmpty()) {
            return;
        }
        newsList.clear();
        // header - My Channels
        newsList.add(new NewsInfo(mineHeaderId));
        // Followed and remaining channels get consecutive ids on each rebuild. For example, 2
        // followed and 3 other channels get ids 1, 2 and then 3, 4, 5. getItemId and the drag
        // tracking rely on these ids.
        int maxId = 0;
        // category - Recommend
        NewsInfo recommend = new NewsInfo();
        // The Recommend entry is created fresh on every rebuild, so it always sits directly after
        // the first header.
        recommend._id = recommendId;
        recommend.name = "推荐";
        recommend.keyword = "推荐";
        newsList.add(recommend);
        // followed channels
        if (followList != null) {
            // The passed entries are changed in place (id and flag), so the objects held in
            // followData or srcData are the ones that get updated.
            for (NewsInfo goods : followList) {
                goods._id = ++maxId;
                goods._follow = true;
                newsList.add(goods);
            }
        }
        // header - Add Channels
        newsList.add(new NewsInfo(addHeaderId));
        // remaining channels
        for (NewsInfo goods : srcData) {
            // Channels already in the followed section, matched by name, are skipped so that each
            // name appears once.
            if (!containsChannel(followList, goods)) {
                goods._id = ++maxId;
                goods._follow = false;
                newsList.add(goods);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is backed by the activity's shared list. View type 0 is a header and type 1 is a
     * channel tile.
     */
    class MyAdapter extends DragSortAdapter<DragSortAdapter.ViewHolder> {
        private final List<NewsInfo> data;

        public MyAdapter(@NonNull RecyclerView rv, @NonNull List<NewsInfo> data) {
            super(rv);
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public NewsInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The stable id is the entry's _id. getPositionForId performs the reverse lookup.
            return data.get(position)._id;
        }

        @Override
        public int getItemViewType(int position) {
            NewsInfo n = data.get(position);
            // Only the two header ids give type 0. Recommend and every channel are type 1.
            return (n._id == mineHeaderId || n._id == addHeaderId) ? 0 : 1;
        }

        @Override
        public int getPositionForId(long id) {
            for (int position = 0, len = getItemCount(); position < len; ++position) {
                if (getItem(position)._id == id) {
                    return position;
                }
            }
            return -1;
        }

        @Override
        public boolean move(int fromPosition, int toPosition) {
            // Moves are only accepted onto a followed channel row, so a drag cannot enter a header
            // or the add section. Example: moving from 4 to 2 in [H, R, A, B, C] removes C and
            // inserts it at 2, giving [H, R, C, A, B]. Otherwise the list is left untouched and
            // false is returned.
            if (getItemViewType(toPosition) == 1 && getItem(toPosition)._follow) {
                data.add(toPosition, data.remove(fromPosition));
                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs after a tap has flipped a flag. It collects the followed rows in their current
         * order and rebuilds. A newly followed channel therefore lands at the end of the followed
         * section, and an unfollowed one returns to the add section in srcData order.
         */
        public void addOrDeleteFollow() {
            List<NewsInfo> followList = new ArrayList<>();
            for (int i = 0, len = getItemCount(); i < len; ++i) {
                NewsInfo g = getItem(i);
                if (getItemViewType(i) == 1 && g._follow) {
                    followList.add(g);
                }
            }

            rebuildChannels(followList);
        }

        public ArrayList<NewsInfo> saveFollowList() {
            // When both extras are empty, nothing is saved and the caller reports
            // RESULT_FIRST_USER.
            if (srcData.isEmpty() && followData.isEmpty()) {
                return null;
            } else {
                ArrayList<NewsInfo> followList = new ArrayList<>();
                for (int i = 0, len = getItemCount(); i < len; ++i) {
                    NewsInfo g = getItem(i);
                    if (getItemViewType(i) == 1 && g._follow) {
                        followList.add(g);
                    }
                }

                // The followed list is serialized with Gson and saved under "news" for the current
                // user id. The callback does nothing with the reply, so the returned list does not
                // depend on the save.
                int uid = UserSession.getInstance().getUserId();
                String json = JsonUtil.getGson().toJson(followList);
                new ClientSettingApi(getActivity().getApplicationContext()).saveClientSetting(uid, "news", json, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onReply((ReplyInfo) o);
                    }

                    public void onReply(ReplyInfo<Void> reply) {
                    }
                });

                return followList;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header rows inflate the group layout and take no input. Channel rows register their
            // holder as both click and long-click listener.
            if (viewType == 0) {
                View rootView = View.inflate(getActivity(), R.layout.activity_news_edit_group, null);
                return new ViewHolder0(this, rootView);
            } else {
                View rootView = View.inflate(getActivity(), R.layout.activity_news_edit_item, null);
                ViewHolder1 holder = new ViewHolder1(this, rootView);
                rootView.setOnClickListener(holder);
                rootView.setOnLongClickListener(holder);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder baseHolder, int position) {
            NewsInfo goods = getItem(position);
            if (getItemViewType(position) == 0) {
                ViewHolder0 holder = (ViewHolder0) baseHolder;
                // The header text is chosen by id. The mine header shows the sort/delete hint, and
                // the add header shows the add hint.
                if (goods._id == mineHeaderId) {
                    holder.nameV.setText("我的频道");
                    holder.descV.setText("长按排序 点击即可删除");
                } else {
                    holder.nameV.setText("添加频道");
                    holder.descV.setText("点击即可添加");
                }
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                ViewHolder1 holder = (ViewHolder1) baseHolder;
                holder.nameV.setText(goods.name);
                // Three colours are used: pinned rows (Recommend or fixed id) are light, followed
                // rows primary, and unfollowed rows inverse.
                if (goods._id == recommendId || goods._id == fixedId) {
                    holder.nameV.setTextColor(getResources().getColor(R.color.text_color_primary_light));
                } else if (goods._follow) {
                    holder.nameV.setTextColor(getResources().getColor(R.color.text_color_primary));
                } else {
                    holder.nameV.setTextColor(getResources().getColor(R.color.text_color_primary_inverse));
                }
                // Hides the row whose id is being dragged and shows every other row. Holders are
                // recycled, so visibility must be reset on each bind.
                holder.itemView.setVisibility(getDraggingId() == goods._id ? View.INVISIBLE : View.VISIBLE);
                holder.itemView.postInvalidate();
            }
        }

        /**
         * Holder for the two header rows: a title and a hint line.
         */
        class ViewHolder0 extends DragSortAdapter.ViewHolder {
            TextView nameV;
            TextView descV;

            public ViewHolder0(DragSortAdapter adapter, View itemView) {
                super(adapter, itemView);
                nameV = (TextView) itemView.findViewById(R.id.name);
                descV = (TextView) itemView.findViewById(R.id.desc);
            }
        }
        
        /**
         * Holder for a channel tile. It handles both the tap that toggles following and the long
         * press that starts a drag.
         */
        class ViewHolder1 extends DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView nameV;

            public ViewHolder1(DragSortAdapter adapter, View itemView) {
                super(adapter, itemView);
                nameV = (TextView) itemView.findViewById(R.id.name);
            }

            @Override
            public void onClick(View v) {
                // The layout position is read at click time, so it reflects the list after any
                // moves.
                int position = getLayoutPosition();
                NewsInfo goods = getItem(position);
                // Recommend and fixed rows ignore taps, so their follow state cannot be toggled
                // here.
                if (goods._id != recommendId && goods._id != fixedId) {
                    goods._follow = !goods._follow;
                    addOrDeleteFollow();
                }
            }

            @Override
            public boolean onLongClick(View v) {
                int position = getLayoutPosition();
                NewsInfo goods = getItem(position);
                // Only followed rows can start a drag. Returning false for other rows leaves the
                // long press unconsumed.
                if (goods._follow) {
                    startDrag();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
