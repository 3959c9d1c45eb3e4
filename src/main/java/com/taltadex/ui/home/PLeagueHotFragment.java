/*
 * Shows hot matches in a pull-to-refresh list, with a full-screen popup that filters them by
 * league. Each refresh calls getMatchHot and stores the full reply in totalList. It then builds
 * one filter entry per distinct league, with that league's match count. filterGameInfo copies into
 * the list adapter only the matches whose league is checked. checkLeagues is shared by the popup
 * grid, the filter buttons and the list, and a league with no entry counts as checked. While
 * resumed, the fragment listens for the filter event and redraws the list every 500 ms through its
 * Handler, and onPause stops both.
 */
package com.taltadex.ui.home;

import app.api.request.MatchChatApi;

import android.graphics.Color;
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
 * 首页热门选项卡，列表赛事比赛
 */
@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
@ERefresh
public class PLeagueHotFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, TabHomeRefreshListener {
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;
    /**
     * Injected argument; clickFilter opens the popup only for events that carry this same id.
     */
    @Extra(value = "itemId")
    private int itemId;

    /**
     * Runs the periodic redraw loop with message 8888, and this fragment is its callback.
     */
    private Handler mHandler;
    /**
     * Holds only the filtered matches and is rebuilt by filterGameInfo.
     */
    private HomeLeagueAdapter adapter;
    private PopupWindow mLeaguePop;
    private LeagueAdapter leaguePopAdapter;
    /**
     * The same list instance that LeagueAdapter reads, so clearing or filling it in contentList
     * changes the popup directly.
     */
    private ArrayList<FilterLotteryInfo> leagueData;
    /**
     * Maps a league id to its number of matches in totalList, which is shown beside each league in
     * the popup.
     */
    private SparseIntArray countLeagues;
    /**
     * Maps a league id to its selected state; every read uses get(id, true), so a league with no
     * entry is selected and clearing the map selects all.
     */
    private SparseBooleanArray checkLeagues;
    /**
     * Unfiltered matches from the last non-empty reply.
     */
    private ArrayList<GameInfo> totalList;
    /**
     * User id recorded at the last request, or 0 when logged out.
     */
    private int lastUserId;

    /**
     * Wraps a league id as a delimited token for the seen-ids string built in contentList.
     */
    final String TAG_FORMAT = "<t>%s</t>";
    /**
     * Assigned in initLeaguePop; filterBtnCheck dereferences it, so initLeaguePop must run before
     * any button highlighting.
     */
    private View filterBtnLayoutV;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        totalList = new ArrayList<GameInfo>();
        countLeagues = new SparseIntArray();
        checkLeagues = new SparseBooleanArray();
        adapter = new HomeLeagueAdapter(getActivity(), this, 1);
        leagueData = new ArrayList<FilterLotteryInfo>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before any refresh, because the reply handler may call filterBtnCheck and
        // clickFilter needs the popup and its adapter.
        initLeaguePop();

        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // The same adapter also handles row clicks.
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull sends a new request, and the reply handler calls
                // ptrFrame.onRefreshComplete to end the spinner.
                contentList(getView());
            }

            @Override
            public void onRefreshComplete() {
                super.onRefreshComplete();
                // 下拉刷新完成，通知父级选项卡
                EventBus.getDefault().post(Integer.valueOf(2), "tag.refresh.complete");
            }
        });
    }

    /**
     * Gives the button at index (0 follow, 1 all, 2 invert) the light primary color and the other
     * two the normal color; any other index resets all three.
     */
    private void filterBtnCheck(int index) {
        TextView[] btns = new TextView[3];
        btns[0] = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckFollow);
        btns[1] = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckAll);
        btns[2] = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckBack);
        btns[0].setTextColor(getResources().getColor(index == 0 ? R.color.text_color_primary_light : R.color.text_color_primary));
        btns[1].setTextColor(getResources().getColor(index == 1 ? R.color.text_color_primary_light : R.color.text_color_primary));
        btns[2].setTextColor(getResources().getColor(index == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
    }

    private void initLeaguePop() {
        View v = View.inflate(getActivity(), R.layout.v5_fragment_home_event_league_filter, null);
        ((TextView) v.findViewById(com.amar.library.R.id.title)).setText("热门筛选");
        filterBtnLayoutV = v.findViewById(R.id.filterBtnLayout);
        // 点击事件
        v.findViewById(R.id.btnCheckFollow).setOnClickListener(this);
        v.findViewById(R.id.btnCheckAll).setOnClickListener(this);
        v.findViewById(R.id.btnCheckBack).setOnClickListener(this);
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLeaguePop.isShowing()) {
                    mLeaguePop.dismiss();
                }
            }
        });
        // The follow button and its divider are hidden, so only select-all and invert are visible.
        filterBtnLayoutV.findViewById(R.id.btnCheckFollow).setVisibility(View.GONE);
        filterBtnLayoutV.findViewById(R.id.divider0).setVisibility(View.GONE);

        // 填写联赛数据
        leaguePopAdapter = new LeagueAdapter(leagueData);
        RecyclerView lv = (RecyclerView) v.findViewById(android.R.id.list);
        lv.setAdapter(leaguePopAdapter);
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        // Group rows (view type 0) span all three columns as section headers, and league rows take
        // one column each.
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = leaguePopAdapter.getItemViewType(position);
                return type == 0 ? 3 : 1;
            }
        });
        lv.setLayoutManager(mgr);

        // 全屏的pop
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layout.addView(v, params);
        // The popup fills the screen, and taps on the transparent wrapper around the panel dismiss
        // it through the listener below.
        mLeaguePop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeaguePop.setFocusable(true);
        mLeaguePop.setTouchable(true);
        mLeaguePop.setOutsideTouchable(true);
        mLeaguePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLeaguePop.setContentView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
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
        // Reloads when the session user differs from the one the data was fetched for, or when
        // nothing is loaded; e.g. logging in as user 7 after a guest load (0) triggers a refresh.
        if (UserSession.getInstance().getUserId() != lastUserId || adapter.isEmpty()) {
            ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        }
        // Starts the redraw loop after one second only if it isn't already queued, so repeated
        // resumes never run two loops.
        if (!mHandler.hasMessages(8888)) {
            mHandler.sendEmptyMessageDelayed(8888, 1000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(8888);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Redraws the list and re-posts itself every 500 ms until onPause removes message 8888.
        if (msg.what == 8888) {
            adapter.notifyDataSetChanged();
            mHandler.sendEmptyMessageDelayed(8888, 500);
        }
        return false;
    }

    @Override
    protected void onAutoRefresh() {
        // Jumps to the first row below the header before refreshing.
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
    }

    @Override
    public boolean onRefresh(int index) {
        // The index is ignored: the list is reset and reloaded, and true reports the request as
        // handled.
        ListViewUtil.resetListView(ptrFrame.getRefreshableView());
        ptrFrame.autoRefresh();
        return true;
    }

    @Subscriber(tag = "tag.click.filter.homePage")
    public void clickFilter(int itemId) {
        // Every instance subscribed to this tag receives the event, and only the one with a
        // matching itemId opens its popup. The grid is refreshed first so counts and selections
        // are current, then the popup is shown at the top, raised by 48 dp.
        if (this.itemId == itemId) {
            leaguePopAdapter.notifyDataSetChanged();
            mLeaguePop.showAtLocation(ptrFrame, Gravity.TOP, 0, -ScreenUtil.dpToPx(48.0F));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCheckFollow) {
            filterBtnCheck(0);
            // 假关注
            for (int i = 0; i < leagueData.size(); i++) {
                FilterLotteryInfo g = leagueData.get(i);
                // Only entries with a positive league id change; entries with zero or negative ids
                // keep their state.
                if (g.getLeagueId() > 0) {
                    if (g._follow) {
                        checkLeagues.put(g.getLeagueId(), true);
                    } else {
                        checkLeagues.put(g.getLeagueId(), false);
                    }
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckAll) {
            filterBtnCheck(1);
            // 全选
            for (int i = 0; i < leagueData.size(); i++) {
                FilterLotteryInfo g = leagueData.get(i);
                if (g.getLeagueId() > 0) {
                    checkLeagues.put(g.getLeagueId(), true);
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckBack) {
            filterBtnCheck(2);
            // 反选
            for (int i = 0, count = leagueData.size(); i < count; i++) {
                FilterLotteryInfo g = leagueData.get(i);
                if (g.getLeagueId() > 0) {
                    // A missing entry counts as selected, so inverting it stores false.
                    boolean c = checkLeagues.get(g.getLeagueId(), true);
                    checkLeagues.put(g.getLeagueId(), !c);
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnFilterLeagueName) {
            // The tag is the adapter position that onBindViewHolder set on the league row.
            int i = (Integer) view.getTag();
            FilterLotteryInfo g = leagueData.get(i);
            boolean c = checkLeagues.get(g.getLeagueId(), true);
            checkLeagues.put(g.getLeagueId(), !c);
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        }
    }

    void filterGameInfo() {
        // Notifications are paused during the rebuild, so the list updates once at the end instead
        // of on every add.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        // 过滤循环
        GameInfo gg;
        for (int i = 0, count = totalList.size(); i < count; i++) {
            gg = totalList.get(i);
            // Matches of leagues with no entry in checkLeagues are shown.
            if (checkLeagues.get(gg.getLeagueId(), true)) {
                adapter.add(gg);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void contentList(final View view) {
        // 注销登录刷新后记住用户
        UserInfo user = UserSession.getInstance().getUserInfo();
        // Recorded before the request so that onResume compares the current user with the one this
        // data belongs to.
        lastUserId = user != null ? user.getId() : 0;
        new MatchChatApi(getActivity()).getMatchHot(new HttpCallback() {
            @Override
            public void onCallback(Object json) {
                handleReply((V5ReplyInfo) json);
            }

            public void handleReply(V5ReplyInfo<List<GameInfo>> dataInfo) {
                // Once isFinishing(view) is true, the reply is ignored completely.
                if (!isFinishing(view)) {
                    ptrFrame.onRefreshComplete();
                    // A null or empty reply only ends the refresh; the previous matches, counts
                    // and filters stay as they were.
                    if (dataInfo == null || dataInfo.getMatchs() == null || dataInfo.getMatchs().isEmpty()) {
                        return;
                    }

                    // 下面进行下拉数据加载列表
                    totalList.clear();
                    totalList.addAll(dataInfo.getMatchs());
                    countLeagues.clear();
                    leagueData.clear();
                    // 需要计算联赛出现的次数
                    int c;
                    String t;
                    String e = "";
                    //当总数据被填充后、在后面填充联赛筛选数据
                    boolean defaultSelect = false;
                    // One pass counts matches per league and adds a filter entry the first time
                    // each league id appears; e.g. ids 5, 12, 5 give counts 5→2 and 12→1, plus two
                    // entries in first-seen order.
                    for (GameInfo g : totalList) {
                        c = countLeagues.get(g.getLeagueId());
                        countLeagues.put(g.getLeagueId(), c + 1);
                        t = String.format(TAG_FORMAT, g.getLeagueId());
                        // The delimiters keep ids apart, so the token <t>12</t> is not found
                        // inside <t>112</t>.
                        if (!e.contains(t)) {
                            e += t;
                            FilterLotteryInfo fleague = new FilterLotteryInfo();
                            fleague.setLeagueId(g.getLeagueId());
                            fleague.setName(g.getLeagueName());
                            fleague._follow = false;
                            leagueData.add(fleague);
                            // Becomes true if any league in this reply is still selected under the
                            // kept checkLeagues.
                            defaultSelect |= checkLeagues.get(g.getLeagueId(), true);
                        }
                    }
                    // When no league in the new reply is selected, selections reset so every match
                    // shows and select-all is highlighted; e.g. league 5 was unchecked and the new
                    // reply holds only league 5.
                    if (!defaultSelect) {
                        checkLeagues.clear();
                        filterBtnCheck(1);
                    }
                    filterGameInfo();
                }
            }
        });
    }


    /**
     * Grid adapter for the league popup, backed by leagueData. Group rows show a title, and league
     * rows show a name and match count colored by selection. Clicking a league row goes to the
     * fragment's onClick.
     */
    class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FilterLotteryInfo> data;

        public LeagueAdapter(List<FilterLotteryInfo> leagueData) {
            this.data = leagueData;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever leagueData is rebuilt.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Negative league ids are group headers (type 0), and zero or positive ids are leagues
            // (type 1).
            return data.get(position).getLeagueId() < 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == 0) {
                View v = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_group, null);
                vh = new ViewHolder0(v);
            } else {
                View v = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_item, null);
                vh = new ViewHolder1(v);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterLotteryInfo g = data.get(position);
            if (getItemViewType(position) == 0) {
                ViewHolder0 vh = (ViewHolder0) holder;
                vh.nameV.setText(g.getName());
                // Only the group with id -1 shows the total number of matches in totalList; other
                // groups hide the description.
                if (g.getLeagueId() == -1) {
                    vh.descV.setVisibility(View.VISIBLE);
                    vh.descV.setText(String.format("48小时内，热门赛事共%s场", totalList.size()));
                } else {
                    vh.descV.setVisibility(View.GONE);
                }
            } else {
                ViewHolder1 vh = (ViewHolder1) holder;
                // Selected leagues draw both name and count in the light primary color, and
                // unselected ones in the inverse color.
                boolean c = checkLeagues.get(g.getLeagueId(), true);
                int count = countLeagues.get(g.getLeagueId());
                vh.nameV.setText(g.getName());
                vh.nameV.setTextColor(getResources().getColor(c ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                vh.descV.setText(Integer.toString(count));
                vh.descV.setTextColor(getResources().getColor(!c ? R.color.text_color_primary_inverse : R.color.text_color_primary_light));
                // The position tag and shared listener let onClick find this league and toggle it.
                vh.itemView.setTag(position);
                vh.itemView.setOnClickListener(PLeagueHotFragment.this);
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
