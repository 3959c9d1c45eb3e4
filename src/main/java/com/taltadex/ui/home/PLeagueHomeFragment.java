/*
 * Shows the list of hot matches in a pull-to-refresh list, with a full-screen popup that filters
 * the list by league. contentList fetches the matches through MatchChatApi and keeps the
 * unfiltered list. From that list it builds each league's match count and the league entries shown
 * in the popup. filterGameInfo then copies into the list adapter only the matches whose league is
 * still checked. The popup buttons, league items and refresh paths all share checkLeagues, and
 * every change to it ends in filterGameInfo.
 */
package com.taltadex.ui.home;

import app.api.request.MatchChatApi;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.taltadex.pojo.V5ReplyInfo;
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

/**
 * 热门赛事，Adapter中含有按钮事件处理
 */

@ERefresh
@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
public class PLeagueHomeFragment extends BaseFragment implements
        Handler.Callback, View.OnClickListener, TabHomeRefreshListener {

    /**
     * Wraps a league id in delimiters so contentList can find repeated leagues with a substring
     * check. The closing tag stops id 5 from matching inside id 55.
     */
    final String TAG_FORMAT = "<t>%s</t>";

    /**
     * Compared in clickFilter with the id carried by the filter event, so only the fragment whose
     * id matches opens its popup.
     */
    @Extra("itemId")
    private int itemId;
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;
    private Handler mHandler;
    /**
     * Every match from the last non-empty response, before filtering; the list adapter only ever
     * holds a subset of it.
     */
    private ArrayList<GameInfo> totalList;
    private HomeLeagueAdapter adapter;
    private PopupWindow mLeaguePop;
    /**
     * Checked state per league id. Every read defaults to true, so a league counts as unchecked
     * only when it is stored as false, and clearing the array checks everything.
     */
    private SparseBooleanArray checkLeagues;
    /**
     * Number of matches per league id, rebuilt on each load and shown next to each league in the
     * popup.
     */
    private SparseIntArray countLeagues;
    private LeagueAdapter leaguePopAdapter;
    /**
     * The same list object is passed to LeagueAdapter, so the clear and the adds in contentList
     * change what the popup shows.
     */
    private ArrayList<FilterLotteryInfo> leagueData;
    private View filterBtnLayoutV;
    /**
     * Id of the user at the last load, or 0 when no one is signed in; onResume compares it to
     * reload after the account changes.
     */
    private int lastUserId;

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
        // The popup must be built before any filter event or load callback reaches
        // leaguePopAdapter or filterBtnLayoutV.
        initLeaguePop();

        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        // A pull, or autoRefresh, starts a new load; when it finishes, 2 is posted under the tag
        // "tag.refresh.complete".
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList(getView());
            }

            @Override
            public void onRefreshComplete() {
                super.onRefreshComplete();
                EventBus.getDefault().post(2, "tag.refresh.complete");
            }
        });
    }

    /**
     * Highlights one of the three filter buttons by index: 0 follow, 1 all, 2 invert. The chosen
     * one gets the light primary color and the other two the normal primary color.
     */
    private void filterBtnCheck(int checked) {
        TextView btnCheckFollow = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckFollow);
        TextView btnCheckAll = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckAll);
        TextView btnCheckBack = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckBack);
        btnCheckFollow.setTextColor(getResources().getColor(
                checked == 0 ? R.color.text_color_primary_light : R.color.text_color_primary
        ));
        btnCheckAll.setTextColor(getResources().getColor(
                checked == 1 ? R.color.text_color_primary_light : R.color.text_color_primary
        ));
        btnCheckBack.setTextColor(getResources().getColor(
                checked == 2 ? R.color.text_color_primary_light : R.color.text_color_primary
        ));
    }

    /**
     * Builds the filter popup once: title, buttons, league grid, and a transparent full-screen
     * wrapper.
     */
    private void initLeaguePop() {
        View view = View.inflate(getActivity(), R.layout.v5_fragment_home_event_league_filter, null);
        ((TextView) view.findViewById(com.amar.library.R.id.title)).setText("赛事筛选");
        filterBtnLayoutV = view.findViewById(R.id.filterBtnLayout);
        view.findViewById(R.id.btnCheckFollow).setOnClickListener(this);
        view.findViewById(R.id.btnCheckAll).setOnClickListener(this);
        view.findViewById(R.id.btnCheckBack).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeaguePop.isShowing()) {
                    mLeaguePop.dismiss();
                }
            }
        });
        // The follow button and the divider next to it are hidden, so only the all and invert
        // buttons can be tapped.
        filterBtnLayoutV.findViewById(R.id.btnCheckFollow).setVisibility(View.GONE);
        filterBtnLayoutV.findViewById(R.id.divider0).setVisibility(View.GONE);

        leaguePopAdapter = new LeagueAdapter(leagueData);
        RecyclerView listView = (RecyclerView) view.findViewById(android.R.id.list);
        listView.setAdapter(leaguePopAdapter);
        // Three columns in vertical orientation, not reversed. Header rows, which have a negative
        // league id, take all 3 spans, and each league item takes 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return leaguePopAdapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
        listView.setLayoutManager(layoutManager);

        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(0x00000000);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        frameLayout.addView(view, params);
        // The popup fills the screen, takes focus, and has a transparent background, which lets
        // touches outside it dismiss it.
        mLeaguePop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeaguePop.setFocusable(true);
        mLeaguePop.setTouchable(true);
        mLeaguePop.setOutsideTouchable(true);
        mLeaguePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mLeaguePop.setContentView(frameLayout);
        // A tap on the wrapper around the content also dismisses the popup.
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
        // Reloads when the signed-in user differs from the one at the last load, or when nothing
        // is shown yet. For example, lastUserId 0 and a user who has since signed in with id 12
        // trigger a reload.
        if (UserSession.getInstance().getUserId() != lastUserId || adapter.isEmpty()) {
            ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        }
        // Starts the repeating redraw at most once; onPause removes the pending message, so it
        // runs only while the fragment is resumed.
        if (!mHandler.hasMessages(8888)) {
            mHandler.sendEmptyMessageDelayed(8888, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(8888);
    }

    // 定时刷新列表
    @Override
    public boolean handleMessage(Message msg) {
        // Redraws the list every 500 ms after a first delay of 1000 ms. Returning false lets the
        // Handler also run its own handleMessage.
        if (msg.what == 8888) {
            adapter.notifyDataSetChanged();
            mHandler.sendEmptyMessageDelayed(8888, 500);
        }
        return false;
    }

    @Override
    protected void onAutoRefresh() {
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
    }

    /**
     * Called for a tab refresh: scrolls the list to the top and starts a load. The itemId argument
     * is not read, and true is always returned.
     */
    @Override
    public boolean onRefresh(int itemId) {
        ListViewUtil.scrollToTop(ptrFrame.getRefreshableView());
        ptrFrame.autoRefresh();
        return true;
    }

    // 列表的头部点击筛选菜单事件
    @Subscriber(tag = "tag.click.filter.homePage")
    public void clickFilter(int itemId) {
        // Before the popup is shown, its grid is redrawn so it matches the current checked states
        // and counts. It is placed at the top, shifted up by 48 dp.
        if (this.itemId == itemId) {
            leaguePopAdapter.notifyDataSetChanged();
            mLeaguePop.showAtLocation(ptrFrame, Gravity.TOP, 0, -ScreenUtil.dpToPx(48.0F));
        }
    }

    // 筛选弹窗中的按钮及赛事项点击
    @Override
    public void onClick(View view) {
        // Each branch changes checkLeagues, redraws the popup and refilters the match list, in
        // that order.
        int id = view.getId();
        if (id == R.id.btnCheckFollow) {
            filterBtnCheck(0);
            // Sets followed leagues to checked and all others to unchecked, skipping rows with an
            // id of 0 or below.
            for (int i = 0, len = leagueData.size(); i < len; i++) {
                FilterLotteryInfo info = leagueData.get(i);
                // 排除标题
                if (info.getLeagueId() > 0) {
                    if (info._follow) { //关注过的赛事
                        checkLeagues.put(info.getLeagueId(), true);
                    } else {
                        checkLeagues.put(info.getLeagueId(), false);
                    }
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckAll) {
            filterBtnCheck(1);
            // Marks every league checked. Leagues with no stored entry were already checked by
            // default.
            for (int i = 0, len = leagueData.size(); i < len; i++) {
                FilterLotteryInfo info = leagueData.get(i);
                // 排除标题
                if (info.getLeagueId() > 0) {
                    checkLeagues.put(info.getLeagueId(), true);
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckBack) {
            filterBtnCheck(2);
            int numItem = leagueData.size();
            // Inverts each league, where a missing entry counts as checked. For example, {5:
            // false} with league 7 missing becomes {5: true, 7: false}.
            for (int i = 0; i < numItem; i++) {
                FilterLotteryInfo info = leagueData.get(i);
                // 排除标题
                if (info.getLeagueId() > 0) {
                    boolean checked = checkLeagues.get(info.getLeagueId(), true);
                    checkLeagues.put(info.getLeagueId(), !checked);
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnFilterLeagueName) {
            // League items store their adapter position as the tag in onBindViewHolder; it is used
            // here to look up the league and flip its state.
            int pos = (Integer) view.getTag();
            FilterLotteryInfo info = leagueData.get(pos);
            boolean checked = checkLeagues.get(info.getLeagueId(), true);
            checkLeagues.put(info.getLeagueId(), checked ? false : true);
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        }
    }

    /**
     * Rebuilds the adapter from totalList in server order. Notification on change is switched off
     * before the clear and the adds, and a single notifyDataSetChanged follows.
     */
    void filterGameInfo() {
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (int i = 0, len = totalList.size(); i < len; i++) {
            GameInfo gameInfo = totalList.get(i);
            boolean checked = checkLeagues.get(gameInfo.getLeagueId(), true);
            if (checked) {
                adapter.add(gameInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void contentList(final View transView) {
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // The user id is recorded when the request starts, not when the response arrives.
        lastUserId = userInfo != null ? userInfo.getId() : 0;
        new MatchChatApi(getActivity()).getMatchHome(new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleResult((V5ReplyInfo<List<GameInfo>>) o);
            }

            public void handleResult(V5ReplyInfo<List<GameInfo>> result) {
                // Skips the update when the fragment is finishing, so no views are touched after
                // the screen is gone.
                if (isFinishing(transView)) {
                    return;
                }
                // The refresh indicator is stopped on every response, including null or empty
                // ones. Those leave the current lists and filter as they were.
                ptrFrame.onRefreshComplete();
                if (result != null && result.getMatchs() != null && !result.getMatchs().isEmpty()) {
                    totalList.clear();
                    totalList.addAll(result.getMatchs());
                    countLeagues.clear();
                    leagueData.clear();
                    String _leagues = "";
                    boolean hasCheckItem = false;
                    // Counts the matches in each league and adds one popup entry per new league,
                    // in the order of first appearance. For example, leagues 5, 5, 7 give counts
                    // {5: 2, 7: 1}, two entries, and _leagues "<t>5</t><t>7</t>". Checked states
                    // are kept across loads.
                    for (GameInfo gameInfo : totalList) {
                        int count = countLeagues.get(gameInfo.getLeagueId());
                        countLeagues.put(gameInfo.getLeagueId(), count + 1);
                        String _temp = String.format(TAG_FORMAT, gameInfo.getLeagueId());
                        if (!_leagues.contains(_temp)) {
                            _leagues += _temp;
                            FilterLotteryInfo league = new FilterLotteryInfo();
                            league.setLeagueId(gameInfo.getLeagueId());
                            league.setName(gameInfo.getLeagueName());
                            league._follow = false;
                            leagueData.add(league);
                            if (checkLeagues.get(gameInfo.getLeagueId(), true)) {
                                hasCheckItem = true;
                            }
                        }
                    }
                    // If none of the loaded leagues is checked, the filter would hide every match.
                    // Clearing the array checks all leagues again, and the all button is
                    // highlighted.
                    if (!hasCheckItem) {
                        checkLeagues.clear();
                        filterBtnCheck(1);
                    }
                    filterGameInfo();
                }
            }
        });
    }

    /**
     * Grid adapter for the popup. A negative league id makes a header row; any other id makes a
     * toggleable league item.
     */
    class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FilterLotteryInfo> data;

        public LeagueAdapter(List<FilterLotteryInfo> objects) {
            data = objects;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, so ids change whenever leagueData is rebuilt.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).getLeagueId() < 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View view = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_group, null);
                holder = new ViewHolder0(view);
            } else {
                View view = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_item, null);
                holder = new ViewHolder1(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterLotteryInfo data = this.data.get(position);
            if (getItemViewType(position) == 0) {
                ViewHolder0 holder0 = (ViewHolder0) holder;
                holder0.nameV.setText(data.getName());
                // Only the header with id -1 shows a description: the size of the unfiltered
                // totalList. Other headers hide it.
                if (data.getLeagueId() == -1) {
                    holder0.descV.setVisibility(View.VISIBLE);
                    holder0.descV.setText(String.format("48小时内，热门赛事共%s场", totalList.size()));
                } else {
                    holder0.descV.setVisibility(View.GONE);
                }
            } else {
                ViewHolder1 holder1 = (ViewHolder1) holder;
                // Checked leagues use the light primary color for both the name and the count, and
                // unchecked ones use the inverse color.
                boolean checked = checkLeagues.get(data.getLeagueId(), true);
                int counts = countLeagues.get(data.getLeagueId());
                holder1.nameV.setText(data.getName());
                holder1.nameV.setTextColor(getResources().getColor(
                        checked ? R.color.text_color_primary_light : R.color.text_color_primary_inverse
                ));
                holder1.descV.setText(Integer.toString(counts));
                holder1.descV.setTextColor(getResources().getColor(
                        !checked ? R.color.text_color_primary_inverse : R.color.text_color_primary_light
                ));

                // The position is stored as the tag because onClick in the fragment reads it back
                // to find the league.
                holder1.itemView.setTag(position);
                holder1.itemView.setOnClickListener(PLeagueHomeFragment.this);
            }
        }

        class ViewHolder1 extends RecyclerView.ViewHolder {
            TextView nameV;
            TextView descV;

            public ViewHolder1(View itemView) {
                super(itemView);
                nameV = (TextView) itemView.findViewById(R.id.name);
                descV = (TextView) itemView.findViewById(R.id.desc);
            }
        }

        class ViewHolder0 extends RecyclerView.ViewHolder {
            TextView nameV;
            TextView descV;

            public ViewHolder0(View itemView) {
                super(itemView);
                nameV = (TextView) itemView.findViewById(R.id.name);
                descV = (TextView) itemView.findViewById(R.id.desc);
            }
        }
    }

}
