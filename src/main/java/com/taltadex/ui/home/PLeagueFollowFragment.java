/*
 * Shows the games the signed-in user follows and lets the user show or hide them by league through
 * a full-screen filter popup. contentList fetches the games into totalList, counts the games per
 * league in countLeagues and builds one leagueData entry for each distinct league. filterGameInfo
 * then copies into the list adapter only the games whose league is checked. checkLeagues holds
 * that choice, and a league with no entry counts as checked, so clearing it shows every game. The
 * popup's buttons and league cells all go through onClick, which edits checkLeagues, redraws the
 * popup grid and filters again. While the fragment is resumed, a handler message redraws the list
 * every 500 ms.
 */
package com.taltadex.ui.home;

import app.api.request.FollowApi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltadex.adapter.HomeLeagueAdapter;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.ERefresh;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.FilterLotteryInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.ListViewUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.RefreshHandler;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
@ERefresh
public class PLeagueFollowFragment extends BaseFragment implements Handler.Callback,
        View.OnClickListener, TabHomeRefreshListener {

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;
    @Extra("itemId")
    private int itemId;
    private HomeLeagueAdapter adapter;
    /**
     * Id of the user the last fetch was made for; onResume fetches again when the session's user
     * id differs from it.
     */
    private int lastUserId;
    /**
     * Every game from the last reply, unfiltered; filterGameInfo rebuilds the shown list from it.
     */
    private ArrayList<GameInfo> totalList;
    /**
     * Maps each league id to its number of games in totalList; the popup shows this number beside
     * each league.
     */
    private SparseIntArray countLeagues;
    /**
     * One entry per distinct league in the order first seen. LeagueAdapter holds this same list,
     * so clearing and refilling it here changes what the popup shows.
     */
    private ArrayList<FilterLotteryInfo> leagueData;
    /**
     * Maps a league id to whether its games are shown; every read passes true as the default, so
     * an id with no entry counts as shown.
     */
    private SparseBooleanArray checkLeagues;
    private Handler mHandler;

    private View filterBtnLayoutV;
    private LeagueAdapter leaguePopAdapter;
    private PopupWindow mLeaguePop;

    /**
     * Wraps a league id so that tagHistory can test it as a substring; the delimiters keep id 1
     * from matching inside id 12, since <t>1</t> does not occur in <t>12</t>.
     */
    final String TAG_FORMAT = "<t>%s</t>";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        totalList = new ArrayList<>();
        countLeagues = new SparseIntArray();
        checkLeagues = new SparseBooleanArray();
        adapter = new HomeLeagueAdapter(getActivity(), this, 0);
        leagueData = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLeaguePop();

        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList(PLeagueFollowFragment.this.getView());
            }

            @Override
            public void onRefreshComplete() {
                super.onRefreshComplete();
                EventBus.getDefault().post(Integer.valueOf(2), "tag.refresh.complete");
            }
        });
    }

    /**
     * Gives the button at index (0 follow, 1 all, 2 invert) the light colour and the primary
     * colour to the other two; it needs filterBtnLayoutV, which initLeaguePop sets.
     */
    private void filterBtnCheck(int index) {
        TextView btnCheckFollow = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckFollow);
        TextView btnCheckAll = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckAll);
        TextView btnCheckBack = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckBack);

        btnCheckFollow.setTextColor(getResources().getColor(index == 0 ? R.color.text_color_primary_light : R.color.text_color_primary));
        btnCheckAll.setTextColor(getResources().getColor(index == 1? R.color.text_color_primary_light : R.color.text_color_primary));
        btnCheckBack.setTextColor(getResources().getColor(index == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
    }

    private void initLeaguePop() {
        View contentView = View.inflate(getActivity(), R.layout.v5_fragment_home_event_league_filter, null);

        ((TextView)contentView.findViewById(com.amar.library.R.id.title)).setText("我的筛选");

        filterBtnLayoutV = contentView.findViewById(R.id.filterBtnLayout);
        contentView.findViewById(R.id.btnCheckFollow).setOnClickListener(this);
        contentView.findViewById(R.id.btnCheckAll).setOnClickListener(this);
        contentView.findViewById(R.id.btnCheckBack).setOnClickListener(this);
        contentView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeaguePop.isShowing()) {
                    mLeaguePop.dismiss();
                }
            }
        });

        // The follow button and its divider are hidden, so only the all and invert buttons are
        // visible.
        filterBtnLayoutV.findViewById(R.id.btnCheckFollow).setVisibility(View.GONE);
        filterBtnLayoutV.findViewById(R.id.divider0).setVisibility(View.GONE);

        leaguePopAdapter = new LeagueAdapter(leagueData);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(android.R.id.list);
        ((RecyclerView)recyclerView).setAdapter(leaguePopAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows (negative league id) span all three columns, and league cells take
                // one column each, so three cells fit in a row.
                return leaguePopAdapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);


        // The popup fills the screen, and a tap that reaches this transparent wrapper dismisses
        // it, just as the back button in the content does.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        frameLayout.addView(contentView, lp);

        mLeaguePop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置视图焦点
        mLeaguePop.setFocusable(true);
        mLeaguePop.setTouchable(true);
        mLeaguePop.setOutsideTouchable(true);
        mLeaguePop.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mLeaguePop.setContentView(frameLayout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeaguePop.isShowing()) {
                    mLeaguePop.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Fetches again when the signed-in user has changed since the last fetch, or when the list
        // is empty.
        if (UserSession.getInstance().getUserId() != lastUserId || adapter.isEmpty()) {
            ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        }
        // The guard keeps a second resume from starting a second tick chain; the first tick comes
        // after 1 s.
        if(!mHandler.hasMessages(8888)) {
            mHandler.sendEmptyMessageDelayed(8888, 1000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Removing the pending message ends the chain, because each tick schedules the next one.
        mHandler.removeMessages(8888);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 8888) {
            adapter.notifyDataSetChanged();
            // Schedules itself again every 500 ms while the fragment is resumed, redrawing the
            // rows from the current data.
            mHandler.sendEmptyMessageDelayed(8888, 500L);
        }
        return false;
    }

    @Override
    protected void onAutoRefresh() {
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
    }

    @Override
    public boolean onRefresh(int priority) {
        ListViewUtil.scrollToTop(ptrFrame.getRefreshableView());
        ptrFrame.autoRefresh();
        return Boolean.TRUE;
    }

    @Subscriber(tag = "tag.click.filter.homePage")
    public void clickFilter(int itemId) {
        // The event carries a tab id, and only the fragment whose itemId matches opens its popup.
        if (this.itemId == itemId) {
            leaguePopAdapter.notifyDataSetChanged();
            // Shows the popup at the top of the window that holds ptrFrame, moved up by 48 dp.
            mLeaguePop.showAtLocation(ptrFrame, Gravity.TOP, 0, -ScreenUtil.dpToPx(48.0F));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnCheckFollow) {
            filterBtnCheck(0);

            for (int i = 0; i < leagueData.size(); i++) {
                FilterLotteryInfo filterLotteryInfo = leagueData.get(i);
                // Ids that are not positive are skipped, so header rows never get an entry in
                // checkLeagues.
                if (filterLotteryInfo.getLeagueId() > 0) {
                    // Every entry built by contentList has _follow set to false, so this branch
                    // marks all of those leagues unchecked.
                    if (filterLotteryInfo._follow) {
                        checkLeagues.put(filterLotteryInfo.getLeagueId(), true);
                    } else {
                        checkLeagues.put(filterLotteryInfo.getLeagueId(), false);
                    }
                }
            }

            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckAll) {
            filterBtnCheck(1);

            for (int i = 0; i < leagueData.size(); i++) {
                FilterLotteryInfo filterLotteryInfo = leagueData.get(i);
                if (filterLotteryInfo.getLeagueId() > 0) {
                    checkLeagues.put(filterLotteryInfo.getLeagueId(), true);
                }
            }

            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckBack) {
            filterBtnCheck(2);

            int size = leagueData.size();

            for (int i = 0; i < size; i++) {
                FilterLotteryInfo filterLotteryInfo = leagueData.get(i);
                if (filterLotteryInfo.getLeagueId() > 0) {
                    // Reading with the default true means a league with no entry counts as shown
                    // and flips to hidden; right after the all button, invert hides every league.
                    boolean _is = checkLeagues.get(filterLotteryInfo.getLeagueId() , true);
                    checkLeagues.put(filterLotteryInfo.getLeagueId(), !_is);
                }
            }

            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnFilterLeagueName) {
            // The tag is the adapter position that onBindViewHolder stored on the view, used here
            // as an index into leagueData.
            int tag = (Integer) v.getTag();
            FilterLotteryInfo filterLotteryInfo = leagueData.get(tag);

            boolean _is = checkLeagues.get(filterLotteryInfo.getLeagueId() , true);
            checkLeagues.put(filterLotteryInfo.getLeagueId(), !_is);
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        }
    }

    void filterGameInfo() {
        // Change notification is paused so that the clear and each add cause a single redraw at
        // the end.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        int size = totalList.size();
        for (int i = 0; i < size; i++) {
            GameInfo info = totalList.get(i);
            // A game whose league has no entry in checkLeagues is kept.
            if (checkLeagues.get(info.getLeagueId(), true)) {
                adapter.add(info);
            }
        }

        adapter.notifyDataSetChanged();
    }

    void contentList(final View view) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Records which user this fetch is for, using 0 when nobody is signed in; onResume
        // compares this value with the session's user id.
        lastUserId = userInfo != null ? userInfo.getId() : 0;
        FollowApi api = new FollowApi(getActivity());
        api.getFollowGameList(lastUserId, AppHelper.getCurrentValue(), new HttpCallback<List<GameInfo>>() {
            @Override public void onCallback(List<GameInfo> obj) {
                onGamesLoaded(obj);
            }
            public void onGamesLoaded(List<GameInfo> results) {
                if(isFinishing(view)) return;
                ptrFrame.onRefreshComplete();
                if(results != null) {
                    // A null reply leaves the previous games, counts and leagues as they were.
                    totalList.clear();
                    totalList.addAll(results);
                    countLeagues.clear();
                    leagueData.clear();

                    boolean needAllCheck = false;
                    String tagHistory = "";

                    for (GameInfo gameInfo : totalList) {
                        // SparseIntArray returns 0 for a missing key, so the first game of a
                        // league stores a count of 1.
                        int count = countLeagues.get(gameInfo.getLeagueId());
                        countLeagues.put(gameInfo.getLeagueId(), count + 1);

                        String tag = String.format(TAG_FORMAT, gameInfo.getLeagueId());

                        // tagHistory gathers every league already seen, so each league gets
                        // exactly one leagueData entry; games in leagues 5, 7 and 5 give the
                        // entries 5 and 7.
                        if (!tagHistory.contains(tag)) {
                            tagHistory += tag;

                            FilterLotteryInfo filterLotteryInfo = new FilterLotteryInfo();
                            filterLotteryInfo.setLeagueId(gameInfo.getLeagueId());
                            filterLotteryInfo.setName(gameInfo.getLeagueName());
                            filterLotteryInfo._follow = false;
                            leagueData.add(filterLotteryInfo);

                            // needAllCheck becomes true once at least one league in the new reply
                            // is still checked.
                            if (checkLeagues.get(gameInfo.getLeagueId() , true)) {
                                needAllCheck = true;
                            }
                        }
                    }

                    // If every league in the new data is unchecked, the saved choice is dropped
                    // and the all button is highlighted, so all games show instead of an empty
                    // list.
                    if (!needAllCheck) {
                        checkLeagues.clear();
                        filterBtnCheck(1);
                    }

                    filterGameInfo();
                }
            }
        });
    }


    /**
     * Grid adapter for the popup, backed by leagueData. Entries with a negative league id draw as
     * header rows; the others draw as league cells, coloured by checkLeagues and showing their
     * game count from countLeagues.
     */
    class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FilterLotteryInfo> data;

        public LeagueAdapter(List<FilterLotteryInfo> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns type 0 for header rows (negative league id) and 1 for league cells; the span
            // lookup in initLeaguePop relies on the same split.
            return data.get(position).getLeagueId() < 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View itemView = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_group, null);
                holder = new ViewHolder0(itemView);
            } else {
                View itemView = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_item, null);
                holder = new ViewHolder1(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterLotteryInfo info = data.get(position);
            if (getItemViewType(position) == 0) {
                ViewHolder0 h = (ViewHolder0) holder;
                h.nameV.setText(info.getName());

                // Only the -1 header shows a count line, and it counts all fetched games, not only
                // the ones shown.
                if (info.getLeagueId() == -1) {
                    h.descV.setVisibility(View.VISIBLE);
                    h.descV.setText(String.format("48小时内，热门赛事共%s场", totalList.size()));
                } else {
                    h.descV.setVisibility(View.GONE);
                }

            } else {
                ViewHolder1 h = (ViewHolder1) holder;

                boolean leagueCheck = checkLeagues.get(info.getLeagueId() , true);
                int count = countLeagues.get(info.getLeagueId());

                h.nameV.setText(info.getName());
                // A checked league uses the light colour and an unchecked one the inverse colour,
                // both for the name and for the count.
                h.nameV.setTextColor(getResources().getColor(leagueCheck ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                h.descV.setText(Integer.toString(count));
                h.descV.setTextColor(getResources().getColor(leagueCheck ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                // The position tag and the fragment as click listener let onClick find the tapped
                // league in leagueData.
                h.itemView.setTag(position);
                h.itemView.setOnClickListener(PLeagueFollowFragment.this);
            }
        }

        /**
         * Header row holder: the name view and the description view that only the -1 header shows.
         */
        class ViewHolder0 extends RecyclerView.ViewHolder {
            TextView nameV;
            TextView descV;

            public ViewHolder0(View itemView) {
                super(itemView);
                nameV = (TextView) itemView.findViewById(R.id.name);
                descV = (TextView) itemView.findViewById(R.id.desc);
            }
        }

        /**
         * League cell holder: the name view and the view that shows the game count.
         */
        class ViewHolder1 extends RecyclerView.ViewHolder {
            TextView nameV;
            TextView descV;

            public ViewHolder1(View itemView) {
                super(itemView);
                nameV = (TextView) itemView.findViewById(R.id.name);
                descV = (TextView) itemView.findViewById(R.id.desc);
            }
        }
    }
}
