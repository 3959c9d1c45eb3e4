/*
 * Shows a pull-to-refresh list of hot matches, a league filter popup, and a flow icon that server
 * settings turn on or off. contentList fetches the matches into totalList, counts the matches of
 * each league in countLeagues and rebuilds leagueData for the popup. It then calls filterGameInfo,
 * which copies into the list adapter only the matches whose league checkLeagues does not mark
 * false. The popup buttons and league cells all lead into onClick, which edits checkLeagues and
 * reruns filterGameInfo. While the fragment is resumed, a Handler beat redraws the list every 500
 * ms so the countdown digits and the blinking status text stay current.
 */
package com.taltadex.ui.home;

import app.api.request.AppDataApi;
import app.api.request.MatchChatApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.ERefresh;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.ViewBinder;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.view.RefreshHandler;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.FilterLotteryInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.pojo.V5Prize;
import com.taltadex.pojo.V5ReplyInfo;
import com.taltadex.ui.shell.MatchHotOverActivity;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

/**
 * The fragment is its own Handler.Callback for the redraw beat. It is also the click listener for
 * the flow icon, the three popup filter buttons and each league cell, so all of those clicks
 * arrive in onClick and are told apart by view id.
 */
@ERefresh
@EFragment(layout = R.layout.p_fragment_home_event, inject = true)
public class PHotLeagueEventFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    /**
     * Message code of the redraw beat. handleMessage handles only this code, and onResume checks
     * hasMessages for it so that a second resume does not start a second chain of beats.
     */
    private static final int MSG_BEAT = 8888;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;
    /**
     * Backs the match ListView. In this class its contents change only inside filterGameInfo,
     * which refills it from totalList.
     */
    private MyAdapter adapter;
    /**
     * Created in onCreate with this fragment as callback, so MSG_BEAT messages land in
     * handleMessage.
     */
    private Handler mHandler;

    /**
     * Holds every match from the last non-empty reply, before league filtering; filterGameInfo
     * reads it, and the popup's -1 header shows its size.
     */
    private ArrayList<GameInfo> totalList;
    /**
     * Maps a league id to its number of matches in totalList. It is rebuilt on each non-empty
     * reply and shown beside each league in the popup; an id that is absent reads as 0.
     */
    private SparseIntArray countLeagues;
    /**
     * Maps a league id to whether its matches are shown. Every read uses get(id, true), so a
     * league never touched counts as selected, only a stored false hides anything, and clear()
     * selects every league again.
     */
    private SparseBooleanArray checkLeagues;
    /**
     * League ids that contentList files under the followed group. SparseBooleanArray.get returns
     * false for absent ids, so a league with no true entry goes into the plain part of the popup.
     */
    private SparseBooleanArray followLeagues;
    /**
     * Full-screen popup, built once in initLeaguePop and shown from the filter button.
     */
    private PopupWindow mLeaguePop;
    /**
     * Rows of the league popup: entries with a negative id are group headers and the rest are
     * leagues. The same list object is handed to LeagueAdapter, so contentList's in-place edits
     * show up there after notifyDataSetChanged.
     */
    private ArrayList<FilterLotteryInfo> leagueData;
    private LeagueAdapter leaguePopAdapter;

    /**
     * Wraps a league id in delimiters for the dedupe string in contentList, so one id cannot match
     * inside another: "<t>7</t>" is not found in "<t>17</t>", although "7</t>" is.
     */
    final String TAG_FORMAT = "<t>%s</t>";
    /**
     * Incremented on every beat. getView hides the minute marks when it is a multiple of 3, so
     * with 500 ms beats the marks vanish for one beat in every three, which is once each 1.5 s.
     */
    private int beatCount;
    /**
     * Session user id recorded at the last fetch, or 0 with no user. onResume refetches when the
     * current session id differs from it.
     */
    private int lastUserId;

    /**
     * Tab index of this page. clickTab refreshes only when the tapped index equals it, and the
     * refresh-complete event carries it.
     */
    final int currentItem = 6;
    /**
     * Row inside the popup that holds the follow, all and invert buttons. filterBtnCheck and
     * contentList find those buttons through it, so it must be set in initLeaguePop before either
     * runs.
     */
    private View filterBtnLayoutV;

    /**
     * Collections and adapters are created here, before any view exists, so onActivityCreated,
     * onClick and the fetch callbacks always find non-null containers.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        totalList = new ArrayList<>();
        countLeagues = new SparseIntArray();
        followLeagues = new SparseBooleanArray();
        checkLeagues = new SparseBooleanArray();
        adapter = new MyAdapter(getActivity());
        leagueData = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the popup before the refresh handler is attached, so filterBtnLayoutV is already
        // set when contentList's callback toggles the follow button.
        initLeaguePop();

        // Removes the row selector highlight and the dividers, leaving the spacing between rows to
        // the row layouts.
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // The adapter is also the item click listener, so a row tap reaches MyAdapter.onItemClick
        // with the row position.
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        // Both a user pull and autoRefresh call contentList. When the refresh finishes, the tab
        // index is posted under "tag.refresh.complete" so subscribers elsewhere know this page has
        // finished.
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList(getView());
            }
            @Override
            public void onRefreshFinished() {
                super.onRefreshFinished();
                EventBus.a().a(currentItem, "tag.refresh.complete");
            }
        });

        // With a cached setting base the flow icon is configured at once; otherwise the setting
        // base is fetched and the same rule is applied in the callback. Both paths show
        // btnFlowIcon only when "hall.flowicon.show" equals "1", and hide it in every other case,
        // including a null reply.
        SettingBaseInfo settingBase = new AppDataApi(getActivity()).getCachedSettingBase();
        if (settingBase == null) {
            // 获取setting base
            final View rootView = getView();
            // rootView is captured before the asynchronous call so that the callback can ask
            // isFinishing whether this view is gone before it touches any views.
            new AppDataApi(getActivity()).fetchSettingBase(new HttpCallback() {
                @Override
                public void onCallback(Object object) {
                    handleSettingBase((SettingBaseInfo) object);
                }

                private void handleSettingBase(SettingBaseInfo settingBase) {
                    // Returns without changing visibility when the view is gone, because getView()
                    // below would then have nothing to search.
                    if (isFinishing(rootView)) return;
                    if (settingBase != null) {
                        SettingBaseInfo.Para showPara = settingBase.paraOf("hall.flowicon.show");
                        if (showPara != null && "1".equals(showPara.value)) {
                            SettingBaseInfo.Para iconPara = settingBase.paraOf("hall.flowicon.icon");
                            String icon = (iconPara != null) ? iconPara.value : null;
                            SettingBaseInfo.Para urlPara = settingBase.paraOf("hall.flowicon.url");
                            String url = (urlPara != null) ? urlPara.value : null;
                            ImageView iconV = (ImageView) getView().findViewById(R.id.btnFlowIcon);
                            // The url is kept as the view's tag; onClick reads it back when the
                            // icon is tapped. It is null when the "hall.flowicon.url" parameter is
                            // missing.
                            iconV.setTag(url);
                            // load icon
                            GlideHelper.with(PHotLeagueEventFragment.this).c(icon).a(iconV);
                            iconV.setVisibility(VISIBLE);
                            return;
                        }
                    }
                    getView().findViewById(R.id.btnFlowIcon).setVisibility(GONE);
                }
            });
        } else {
            if (settingBase != null) {
                SettingBaseInfo.Para showPara = settingBase.paraOf("hall.flowicon.show");
                if (showPara != null && "1".equals(showPara.value)) {
                    SettingBaseInfo.Para iconPara = settingBase.paraOf("hall.flowicon.icon");
                    String icon = (iconPara != null) ? iconPara.value : null;
                    SettingBaseInfo.Para urlPara = settingBase.paraOf("hall.flowicon.url");
                    String url = (urlPara != null) ? urlPara.value : null ;

                    ImageView iconV = (ImageView) getView().findViewById(R.id.btnFlowIcon);
                    iconV.setTag(url);
                    // load icon
                    GlideHelper.with(this).c(icon).a(iconV);
                    iconV.setVisibility(VISIBLE);
                    return;
                }
            }
            // Reached when the show flag is missing or not "1"; the icon is then removed from
            // layout instead of showing an empty image.
            getView().findViewById(R.id.btnFlowIcon).setVisibility(GONE);
        }
    }

    /**
     * Highlights one of the three filter buttons: pos 0 is follow, 1 is all and 2 is invert, and
     * the other two get the normal colour. Any other value would leave all three normal.
     */
    private void filterBtnCheck(int pos) {
        TextView btnCheckFollow = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckFollow);
        TextView btnCheckAll = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckAll);
        TextView btnCheckBack = (TextView) filterBtnLayoutV.findViewById(R.id.btnCheckBack);
        btnCheckFollow.setTextColor(getResources().getColor((pos == 0) ? R.color.text_color_primary_light : R.color.text_color_primary));
        btnCheckAll.setTextColor(getResources().getColor((pos == 1) ? R.color.text_color_primary_light : R.color.text_color_primary));
        btnCheckBack.setTextColor(getResources().getColor((pos == 2) ? R.color.text_color_primary_light : R.color.text_color_primary));
    }

    /**
     * Builds the league popup once: filter buttons, a three-column grid of leagues, and a
     * transparent full-screen wrapper. The three filter buttons report to this fragment's onClick;
     * the back button and the wrapper only dismiss.
     */
    private void initLeaguePop() {
        View popV = View.inflate(getActivity(), R.layout.v5_fragment_home_event_league_filter, null);
        filterBtnLayoutV = popV.findViewById(R.id.filterBtnLayout);
        popV.findViewById(R.id.btnCheckFollow).setOnClickListener(this);
        popV.findViewById(R.id.btnCheckAll).setOnClickListener(this);
        popV.findViewById(R.id.btnCheckBack).setOnClickListener(this);
        popV.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeaguePop.isShowing()) {
                    mLeaguePop.dismiss();
                }
            }
        });

        // The follow button and its divider start hidden. contentList shows them only when the
        // reply contains followed leagues.
        filterBtnLayoutV.findViewById(R.id.btnCheckFollow).setVisibility(GONE);
        filterBtnLayoutV.findViewById(R.id.divider0).setVisibility(GONE);

        leaguePopAdapter = new LeagueAdapter(leagueData);
        // The view with android.R.id.list in the popup layout is cast to RecyclerView, so the
        // layout must use that id for a RecyclerView.
        View leaguePopContentV = popV.findViewById(android.R.id.list); // RecyclerView
        ((RecyclerView) leaguePopContentV).setAdapter(leaguePopAdapter);
        GridLayoutManager g = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
        // Group headers (view type 0, negative id) span all 3 columns, so each one starts a new
        // row; league cells take 1 column, giving three per row.
        g.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (leaguePopAdapter.getItemViewType(position) == 0) ? 3 : 1;
            }
        });
        ((RecyclerView) leaguePopContentV).setLayoutManager(g);

        // Transparent full-size wrapper around the popup content. Its click listener below
        // dismisses the popup, so taps that land on the wrapper instead of the content close it.
        FrameLayout bgV = new FrameLayout(getActivity());
        bgV.setBackgroundColor(Color.TRANSPARENT);
        bgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        bgV.addView(popV, lp);

        // Focusable plus outside-touchable with a background drawable lets touches outside the
        // content and the back key dismiss the popup; the drawable is transparent so the wrapper's
        // own colour shows.
        mLeaguePop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeaguePop.setFocusable(true);
        mLeaguePop.setTouchable(true);
        mLeaguePop.setOutsideTouchable(true);
        mLeaguePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLeaguePop.setContentView(bgV);
        bgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeaguePop.isShowing()) {
                    mLeaguePop.dismiss();
                }
            }
        });
    }

    /**
     * Registers for bus events and status updates, refetches when needed, and starts the redraw
     * beat. onPause undoes each step.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.a().a(this);
        GameStatusControl.getInstance().enqueue(this);
        // The flag is reset before the refresh so it triggers only once. It is checked first, so
        // it is consumed even when another reason to refresh also holds.
        if (AppPres.getInstance().getBoolean("updateLeaguesFollow", false)) {
            AppPres.getInstance().putBoolean("updateLeaguesFollow", false);
            // 刷新
            ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        } else if (UserSession.getInstance().getUserId() != lastUserId || adapter.isEmpty()) {
            // 刷新
            ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        }
        // First beat 1 s after resume; handleMessage then re-queues every 500 ms. The hasMessages
        // check prevents two chains from running at double rate.
        if (!mHandler.hasMessages(MSG_BEAT)) {
            mHandler.sendEmptyMessageDelayed(MSG_BEAT, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GameStatusControl.getInstance().dequeue(this);
        EventBus.a().c(this);
        // Each beat queues the next one, so removing the pending message ends the chain until the
        // next onResume.
        mHandler.removeMessages(MSG_BEAT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BEAT:
                // periodic redraw for countdowns and the blinking status text
                beatCount++;
                adapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(MSG_BEAT, 500);
                break;
        }
        return false;
    }

    @Override
    protected void onAutoRefresh() {
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
    }

    @Subscriber(tag = "game_status_refresh_subscriber")
    void statusRefresh(int gameId) {

    }

    /**
     * Bus event raised when a tab is tapped; only a tap on this page's own tab (index 6) refreshes
     * it.
     */
    @Subscriber(tag = "tag.click.center.tab")
    public void clickTab(int index) {
        if (currentItem == index) {
            // 刷新
            ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        }
    }

    @Override
    @Click({R.id.btnFlowIcon, R.id.btnStopMatchGame, R.id.btnFilter})
    public void onClick(View v) {
        // All clicks are told apart by view id. btnFlowIcon opens its url tag through JsHotDog,
        // btnStopMatchGame opens MatchHotOverActivity, and btnFilter shows the popup. The other
        // ids come from the popup buttons and league cells.
        final int id = v.getId();
        if (id == R.id.btnFlowIcon) {
            // 启动链接
            String url = (String) v.getTag();
            new JsHotDog(getActivity()).hotdogAction(url);
        } else if (id == R.id.btnStopMatchGame) {
            IntentNavigator.from(this).toShell(MatchHotOverActivity.class).start();
        } else if (id == R.id.btnFilter) {
            // 选择赛事
            leaguePopAdapter.notifyDataSetChanged();
            mLeaguePop.showAsDropDown(v, 0, -v.getHeight());
        } else if (id == R.id.btnCheckFollow) {
            // 选择赛事
            filterBtnCheck(0);
            // Follow: each real league (id > 0) becomes selected exactly when its _follow flag is
            // set; header rows with negative ids are skipped.
            for (int i = 0; i < leagueData.size(); i++) {
                final FilterLotteryInfo lotteryInfo = leagueData.get(i);
                if (lotteryInfo.getLeagueId() > 0) {
                    if (lotteryInfo._follow) {
                        checkLeagues.put(lotteryInfo.getLeagueId(), true);
                    } else {
                        checkLeagues.put(lotteryInfo.getLeagueId(), false);
                    }
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckAll) {
            // 选择赛事
            filterBtnCheck(1);
            // All: stores true for every league id above 0, which has the same effect on the list
            // as clearing checkLeagues.
            for (int i = 0; i < leagueData.size(); i++) {
                final FilterLotteryInfo lotteryInfo = leagueData.get(i);
                if (lotteryInfo.getLeagueId() > 0) {
                    checkLeagues.put(lotteryInfo.getLeagueId(), true);
                }
            }
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnCheckBack) {
            // 选择赛事
            filterBtnCheck(2);
            // Invert: flips every league, with absent ids read as true. For example, league 5 with
            // no entry and league 9 stored false become 5 false and 9 true.
            for (int i = 0, n = leagueData.size(); i < n; i++) {
                final FilterLotteryInfo lotteryInfo = leagueData.get(i);
                if (lotteryInfo.getLeagueId() > 0) {
                    boolean selected = checkLeagues.get(lotteryInfo.getLeagueId(), true);
                    checkLeagues.put(lotteryInfo.getLeagueId(), !selected);
                }
            }

            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        } else if (id == R.id.btnFilterLeagueName) {
            // 点击选择赛事
            final int pos = (int) v.getTag();
            final FilterLotteryInfo lotteryInfo = leagueData.get(pos);
            boolean selected = checkLeagues.get(lotteryInfo.getLeagueId(), true);
            checkLeagues.put(lotteryInfo.getLeagueId(), !selected);
            leaguePopAdapter.notifyDataSetChanged();
            filterGameInfo();
        }
    }

    /**
     * Rebuilds the list from totalList, keeping each match whose league is not stored false in
     * checkLeagues. Notification is turned off while clearing and adding, so the single
     * notifyDataSetChanged at the end drives the redraw.
     */
    void filterGameInfo() {
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (int i = 0, n = totalList.size(); i < n; i++) {
            GameInfo gameInfo = totalList.get(i);
            // For example, with checkLeagues holding only {9: false}, matches of league 9 are
            // dropped and matches of every other league are kept, in totalList order.
            boolean selected = checkLeagues.get(gameInfo.getLeagueId(), true);
            if (selected) {
                adapter.add(gameInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the hot matches and, on a non-empty reply, rebuilds totalList, countLeagues and
     * leagueData, then refilters the list. A null or empty reply only ends the refresh and leaves
     * the lists unchanged.
     */
    void contentList(final View rootView) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        // Recorded when the request starts, so onResume can tell whether the user has changed
        // since then.
        lastUserId = (user != null) ? user.getId() : 0;

        new MatchChatApi(getActivity()).getMatchHot(new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                handleMatches((V5ReplyInfo) object);
            }

            private void handleMatches(V5ReplyInfo<List<GameInfo>> reply) {
                // Once the view is gone nothing is updated, not even the refresh indicator.
                if (isFinishing(rootView)) return;
                // The indicator stops for every reply that reaches this point, including null or
                // empty ones.
                ptrFrame.onRefreshComplete();

                if (reply != null && reply.getMatchs() != null && !reply.getMatchs().isEmpty()) {
                    totalList.clear();
                    totalList.addAll(reply.getMatchs());

                    ArrayList<FilterLotteryInfo> followList = new ArrayList<>();

                    countLeagues.clear();
                    String tag = "";
                    leagueData.clear();
                    boolean hasSelect = false;
                    for (Iterator<GameInfo> it = totalList.iterator(); it.hasNext(); ) {
                        GameInfo gameInfo = it.next();
                        // get returns 0 for a new id, so the first match of a league stores 1 and
                        // each further match adds one.
                        int count = countLeagues.get(gameInfo.getLeagueId());
                        countLeagues.put(gameInfo.getLeagueId(), count + 1);

                        // Only the first match of each league creates a popup row; later matches
                        // only add to its count.
                        String str = String.format(TAG_FORMAT, gameInfo.getLeagueId());
                        if (!tag.contains(str)) {
                            // 联赛列表
                            tag = tag + str;
                            FilterLotteryInfo lotteryInfo = new FilterLotteryInfo();
                            lotteryInfo.setLeagueId(gameInfo.getLeagueId());
                            lotteryInfo.setName(gameInfo.getLeagueName());
                            // Followed leagues are collected separately so they can be moved to
                            // the front of the popup below; the rest go into leagueData in the
                            // order they first appear.
                            if (followLeagues.get(gameInfo.getLeagueId())) {
                                lotteryInfo._follow = true;
                                followList.add(lotteryInfo);
                            } else {
                                lotteryInfo._follow = false;
                                leagueData.add(lotteryInfo);
                            }

                            // hasSelect becomes true as soon as any league in this reply is not
                            // stored false.
                            boolean selected = checkLeagues.get(gameInfo.getLeagueId(), true);
                            if (selected) {
                                hasSelect = true;
                            }
                        }
                    }

                    // When followed leagues exist, leagueData ends up as the -2 header, then the
                    // followed leagues, then the others, and the follow button with its divider is
                    // shown.
                    if (!followList.isEmpty()) {
                        leagueData.addAll(0, followList);
                        FilterLotteryInfo lotteryInfo = new FilterLotteryInfo();
                        lotteryInfo.setLeagueId(-2);
                        lotteryInfo.setName("关注");
                        leagueData.add(0, lotteryInfo);

                        filterBtnLayoutV.findViewById(R.id.btnCheckFollow).setVisibility(VISIBLE);
                        filterBtnLayoutV.findViewById(R.id.divider0).setVisibility(VISIBLE);
                    } else {
                        filterBtnLayoutV.findViewById(R.id.btnCheckFollow).setVisibility(GONE);
                        filterBtnLayoutV.findViewById(R.id.divider0).setVisibility(GONE);
                    }

                    // If every league in the reply is stored false, the list would be blank, so
                    // all selections are reset and "all" is highlighted. Stored values for leagues
                    // that are absent from the reply are otherwise kept.
                    if (!hasSelect) {
                        // 选择全部
                        checkLeagues.clear();
                        filterBtnCheck(1);
                    }

                    // 过滤显示
                    filterGameInfo();
                }
            }
        });
    }

    /**
     * Binds the first match as a large card and every other match as a compact row. It also
     * handles row taps and taps on a compact row's round text.
     */
    class MyAdapter extends ArrayAdapter<GameInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * Used only when the start time is more than an hour away: formatter1 gives the clock
         * time, formatter2 the month and day.
         */
        private SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        private SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日", Locale.getDefault());

        public MyAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GameInfo gameInfo = getItem(position);
            // Opens the tapped match through IntentNavigator, using code 14 and the match id.
            IntentNavigator.from(getContext()).toContent(14, gameInfo.getId()).start();
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Both ids carry an Integer league id as their tag; getView sets it on gameRound in
            // compact rows and registers this adapter as its listener.
            if (id == R.id.gameRound) {
                final int leagueId = (int) v.getTag();
                IntentNavigator.from(getContext()).toContent(17, leagueId).start();
            } else if (id == R.id.ic_header) {
                final int leagueId = (int) v.getTag();
                IntentNavigator.from(getActivity()).toContent(21, leagueId).start();
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 uses the card layout, so after filtering the card always shows the
            // first remaining match.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                EventItemHolder0 holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.p_item_league_event0, null);
                    holder = new EventItemHolder0(convertView);
                } else {
                    // The holder is read back from the view's tag, so this cast depends on the
                    // holder having been stored there when the view was first inflated.
                    holder = (EventItemHolder0) convertView.getTag();
                }

                GameInfo gameInfo = getItem(position);
                // applyStatus runs on every bind, before any status, time or score field of the
                // match is read.
                GameStatusControl.getInstance().applyStatus(gameInfo);
                holder.gameRound.setText(String.format("%s %s", gameInfo.getLeagueName(), gameInfo.getGameRound()));
                holder.gameRound.setVisibility(VISIBLE);
                holder.homeName.setText(gameInfo.getHomeName());
                holder.guestName.setText(gameInfo.getGuestName());
                GlideHelper.with(PHotLeagueEventFragment.this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                        .a(R.drawable.nodata_events).a(holder.homeIcon);
                GlideHelper.with(PHotLeagueEventFragment.this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                        .a(R.drawable.nodata_events).a(holder.guestIcon);

                // The flag picks a badge image; an unknown flag makes the badge INVISIBLE, so it
                // keeps its space and the row layout does not shift.
                if ("hot".equals(gameInfo.getFlag())) {
                    GlideHelper.getGlide(getContext()).c(R.drawable.v5_ic_home_event_item_hot_1).a(DiskCacheStrategy.NONE).a(holder.hot);
                    holder.hot.setVisibility(VISIBLE);
                } else if ("prize".equals(gameInfo.getFlag())) {
                    GlideHelper.getGlide(getContext()).c(R.drawable.v5_ic_home_event_item_prize_1).a(DiskCacheStrategy.NONE).a(holder.hot);
                    holder.hot.setVisibility(VISIBLE);
                } else if ("yuanbao".equals(gameInfo.getFlag())) {
                    GlideHelper.getGlide(getContext()).c(R.drawable.v5_ic_home_event_item_ingot_1).a(DiskCacheStrategy.NONE).a(holder.hot);
                    holder.hot.setVisibility(VISIBLE);
                } else {
                    holder.hot.setVisibility(INVISIBLE);
                }
                // 倒计时
                if (gameInfo.getGameStatus() == 1) {
                    // 计算时间差
                    long diff = gameInfo.getStartTime().getTime() - System.currentTimeMillis();
                    if (diff > 0 && diff <= 3600000) {
                        // For example, diff = 754,321 ms gives minutes = 12 and seconds = 34,321 /
                        // 1000 = 34, so text = "1234" and the digits are 1, 2, 3, 4. The upper
                        // bound of 3,600,000 gives "6000", so the text always has four characters.
                        long minutes = diff / (60 * 1000);
                        long seconds = (diff % (60 * 1000)) / 1000;
                        String text = String.format("%02d%02d", minutes, seconds);
                        final int[] values = new int[]{
                                Integer.valueOf(text.substring(0, 1)), Integer.valueOf(text.substring(1, 2)),
                                Integer.valueOf(text.substring(2, 3)), Integer.valueOf(text.substring(3, 4))
                        };
                        // Each digit is the index of its image in COUNTDOWN_RES, and
                        // countdownDigits lists the views in the same order as values.
                        final int size = holder.countdownDigits.size(); // minute0, minute1, second0, second1
                        for (int i = 0; i < size; i++) {
                            GlideHelper.getGlide(getContext()).c(COUNTDOWN_RES[values[i]]).a(DiskCacheStrategy.NONE).a(holder.countdownDigits.get(i));
                        }
                        // live
                        if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                            holder.tvLive1.setVisibility(GONE);
                            holder.tvLive2.setVisibility(VISIBLE);
                        } else {
                            holder.tvLive1.setVisibility(GONE);
                            holder.tvLive2.setVisibility(GONE);
                        }
                        holder.gameRound.setVisibility(GONE);
                        holder.time1.setVisibility(GONE);
                        holder.time2.setVisibility(GONE);
                        holder.status.setVisibility(GONE);
                        holder.countdownLayout.setVisibility(VISIBLE);
                    } else if (diff <= 0) {
                        final int[] values = new int[]{ 0, 0, 0, 0 };
                        final int size = holder.countdownDigits.size(); // minute0, minute1, second0, second1
                        for (int i = 0; i < size; i++) {
                            GlideHelper.getGlide(getContext()).c(COUNTDOWN_RES[values[i]]).a(DiskCacheStrategy.NONE).a(holder.countdownDigits.get(i));
                        }
                        // live
                        if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                            holder.tvLive1.setVisibility(GONE);
                            holder.tvLive2.setVisibility(VISIBLE);
                        } else {
                            holder.tvLive1.setVisibility(GONE);
                            holder.tvLive2.setVisibility(GONE);
                        }
                        holder.gameRound.setVisibility(GONE);
                        holder.time1.setVisibility(GONE);
                        holder.time2.setVisibility(GONE);
                        holder.status.setVisibility(GONE);
                        holder.countdownLayout.setVisibility(VISIBLE);
                    } else {
                        // live
                        if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                            holder.tvLive1.setVisibility(VISIBLE);
                            holder.tvLive2.setVisibility(GONE);
                        } else {
                            holder.tvLive1.setVisibility(GONE);
                            holder.tvLive2.setVisibility(GONE);
                        }
                        // More than an hour ahead: the countdown is hidden and the start time and
                        // date are shown in white.
                        holder.time1.setText(formatter1.format(gameInfo.getStartTime()));
                        holder.time1.setTextColor(0xFFffffff);
                        holder.time1.setVisibility(VISIBLE);
                        holder.time2.setText(formatter2.format(gameInfo.getStartTime()));
                        holder.time2.setTextColor(0xFFffffff);
                        holder.time2.setVisibility(VISIBLE);
                        holder.status.setVisibility(GONE);
                        holder.countdownLayout.setVisibility(GONE);
                    }
                } else if (gameInfo.getGameStatus() == 2) {
                    // live
                    if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                        holder.tvLive1.setVisibility(VISIBLE);
                        holder.tvLive2.setVisibility(GONE);
                    } else {
                        holder.tvLive1.setVisibility(GONE);
                        holder.tvLive2.setVisibility(GONE);
                    }
                    // Status 2 shows the score in orange text and a status line that blinks with
                    // the beat.
                    holder.time1.setText(String.format("%d : %d", gameInfo.getHomeScore(), gameInfo.getGuestScore()));
                    holder.time1.setTextColor(0xFFFBB03B);
                    holder.time1.setVisibility(VISIBLE);
                    holder.time2.setVisibility(GONE);
                    // 闪烁一下
                    if (beatCount % 3 ==0 && !TextUtils.isEmpty(gameInfo.getStatusDesc())) {
                        SpannableString text = new SpannableString(gameInfo.getStatusDesc());
                        int n = gameInfo.getStatusDesc().indexOf("′");
                        if (n != -1) {
                            text.setSpan(new ForegroundColorSpan(0x00000000), n, n + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        n = gameInfo.getStatusDesc().indexOf("″");
                        if (n != -1) {
                            text.setSpan(new ForegroundColorSpan(0x00000000), n, n + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.status.setText(text);
                    } else {
                        holder.status.setText(gameInfo.getStatusDesc());
                    }
                    holder.status.setTextColor(0xFFFBB03B);
                    holder.status.setVisibility(VISIBLE);
                    holder.countdownLayout.setVisibility(GONE);
                } else {
                    if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                        holder.tvLive1.setVisibility(VISIBLE);
                        holder.tvLive2.setVisibility(GONE);
                    } else {
                        holder.tvLive1.setVisibility(GONE);
                        holder.tvLive2.setVisibility(GONE);
                    }
                    // Any other status shows the score in white and the status text in grey,
                    // without blinking.
                    holder.time1.setText(String.format("%d : %d", gameInfo.getHomeScore(), gameInfo.getGuestScore()));
                    holder.time1.setTextColor(0xffffffff);
                    holder.time1.setVisibility(VISIBLE);
                    holder.time2.setVisibility(GONE);
                    holder.status.setText(gameInfo.getStatusDesc());
                    holder.status.setTextColor(0xFFA9A3A1);
                    holder.status.setVisibility(VISIBLE);
                    holder.countdownLayout.setVisibility(GONE);
                }

                // 赔率
                GameInfo.Odds odds1 = gameInfo.getOddsOf(1);
                GameInfo.Odds odds3 = gameInfo.getOddsOf(3);
                GameInfo.Odds odds21 = gameInfo.getOddsOf(21);
                GameInfo.Odds odds22 = gameInfo.getOddsOf(22);
                if (odds21 != null || odds22 != null) {
                    holder.oddsTypeName.setText("滚球");
                    holder.oddsTypeName.getBg().color(0xFFDE6262).apply();
                    if (odds21 != null) {
                        String oddsText = String.format("让球 / %s", AppHelper.formatHandicapText(gameInfo.getItemId(), odds21.ovalue, odds21.typeId));
                        holder.oddsTypeId1.setText(oddsText);
                    } else {
                        holder.oddsTypeId1.setText("让球 / -");
                    }
                    if (odds22 != null) {
                        String oddsText = String.format("大小球 / %s", AppHelper.formatHandicapText(gameInfo.getItemId(), odds22.ovalue, odds22.typeId));
                        holder.oddsTypeId2.setText(oddsText);
                    } else {
                        holder.oddsTypeId2.setText("大小球 / -");
                    }
                    holder.oddsLayout.setVisibility(VISIBLE);
                } else if (odds1 != null || odds3 != null) {
                    holder.oddsTypeName.setText("赛前");
                    holder.oddsTypeName.getBg().color(0xFF5D85D6).apply();
                    if (odds1 != null) {
                        String oddsText = String.format("让球 / %s", AppHelper.formatHandicapText(gameInfo.getItemId(), odds1.ovalue, odds1.typeId));
                        holder.oddsTypeId1.setText(oddsText);
                    } else {
                        holder.oddsTypeId1.setText("让球 / -");
                    }
                    if (odds3 != null) {
                        String oddsText = String.format("大小球 / %s", AppHelper.formatHandicapText(gameInfo.getItemId(), odds3.ovalue, odds3.typeId));
                        holder.oddsTypeId2.setText(oddsText);
                    } else {
                        holder.oddsTypeId2.setText("大小球 / -");
                    }
                    holder.oddsLayout.setVisibility(VISIBLE);
                } else {
                    // With none of the four odds present the odds block is INVISIBLE, so it keeps
                    // its space.
                    holder.oddsLayout.setVisibility(INVISIBLE);
                }

                // 有奖项数, 也有竞猜数
                if (gameInfo.getJoinCount() > 0) {
                    holder.joinCount.setText(Integer.toString(gameInfo.getJoinCount()));
                    holder.joinCount.setVisibility(VISIBLE);
                } else {
                    holder.joinCount.setVisibility(GONE);
                }

                // Only the first ranking prize is shown. Its image is loaded only when it has a
                // non-empty url, while its name is shown whenever the prize exists.
                if (gameInfo.profileRankingPrizes == null
                        || gameInfo.profileRankingPrizes.isEmpty()
                        || gameInfo.profileRankingPrizes.get(0).prize == null) {
                    holder.prizeImg.setVisibility(GONE);
                    holder.prizeName.setVisibility(INVISIBLE);
                } else {
                    int count = gameInfo.profileRankingPrizes.get(0).prizeCount;
                    V5Prize prize = gameInfo.profileRankingPrizes.get(0).prize;
                    holder.prizeName.setText(prize.formatName(count));
                    holder.prizeName.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(prize.getImgurl())) {
                        holder.prizeImg.setVisibility(VISIBLE);
                        GlideHelper.with(PHotLeagueEventFragment.this).c(TyfAppUtils.buildResizedImageUrl(prize.getImgurl(), -1, 150))
                                .a(R.drawable.nodata_list_zf).a(holder.prizeImg);
                    } else {
                        holder.prizeImg.setVisibility(GONE);
                    }
                }

                // 球类型
                GlideHelper.getGlide(getContext()).c((gameInfo.getItemId() == 2) ? R.drawable.frame_football_bg_s : R.drawable.frame_basketball_bg_s).a(DiskCacheStrategy.NONE).a(holder.itemBg);

            } else if (type == 1) {
                EventItemHolder3 holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.p_item_league_event3, null);
                    holder = new EventItemHolder3(convertView);
                } else {
                    holder = (EventItemHolder3) convertView.getTag();
                }

                GameInfo gameInfo = getItem(position);
                GameStatusControl.getInstance().applyStatus(gameInfo);
                // The league id goes on the round text as an Integer tag, and this adapter is its
                // listener; onClick opens the league with code 17.
                holder.gameRound.setText(gameInfo.getLeagueName() + " " + gameInfo.getGameRound());
                holder.gameRound.setTag(gameInfo.getLeagueId());
                holder.gameRound.setOnClickListener(this);
                holder.homeName.setText(gameInfo.getHomeName());
                holder.guestName.setText(gameInfo.getGuestName());
                GlideHelper.with(PHotLeagueEventFragment.this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                        .a(R.drawable.nodata_events).a(holder.homeIcon);
                GlideHelper.with(PHotLeagueEventFragment.this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                        .a(R.drawable.nodata_events).a(holder.guestIcon);

                // Status 1 hides both scores; otherwise they are shown in the highlight colour for
                // status 2 and in the normal colour for any other status.
                if (gameInfo.getGameStatus() == 1) {
                    holder.homeScore.setText("");
                    holder.homeScore.setVisibility(INVISIBLE);
                    holder.guestScore.setText("");
                    holder.guestScore.setVisibility(INVISIBLE);
                } else {
                    holder.homeScore.setText("" + gameInfo.getHomeScore());
                    holder.homeScore.setTextColor(getResources().getColor((gameInfo.getGameStatus() == 2) ? R.color.text_color_primary_light : R.color.text_color_primary));
                    holder.homeScore.setVisibility(VISIBLE);
                    holder.guestScore.setText("" + gameInfo.getGuestScore());
                    holder.guestScore.setTextColor(getResources().getColor((gameInfo.getGameStatus() == 2) ? R.color.text_color_primary_light : R.color.text_color_primary));
                    holder.guestScore.setVisibility(VISIBLE);
                }

                if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                    holder.tvLive.setVisibility(VISIBLE);
                } else {
                    holder.tvLive.setVisibility(GONE);
                }

                // Same countdown rules as the card, but when the start is over an hour away the
                // countdown layout becomes INVISIBLE instead of GONE, so the time fields keep
                // their places.
                if (gameInfo.getGameStatus() == 1) {
                    // 计算时间差
                    long diff = gameInfo.getStartTime().getTime() - System.currentTimeMillis();
                    if (diff > 0 && diff <= 3600000) {
                        long minutes = diff / (60 * 1000);
                        long seconds = (diff % (60 * 1000)) / 1000;
                        String text = String.format("%02d%02d", minutes, seconds);
                        final int[] values = new int[]{
                                Integer.valueOf(text.substring(0, 1)), Integer.valueOf(text.substring(1, 2)),
                                Integer.valueOf(text.substring(2, 3)), Integer.valueOf(text.substring(3, 4))
                        };
                        final int size = holder.countdownDigits.size(); // minute0, minute1, second0, second1
                        for (int i = 0; i < size; i++) {
                            GlideHelper.getGlide(getContext()).c(COUNTDOWN_RES[values[i]]).a(DiskCacheStrategy.NONE).a(holder.countdownDigits.get(i));
                        }
                        // status
                        holder.status.setVisibility(GONE);
                        // time1
                        holder.time1.setVisibility(GONE);
                        // time2
                        holder.time2.setVisibility(GONE);

                        holder.countdownLayout.setVisibility(VISIBLE);
                    } else if (diff <= 0) {
                        final int[] values = new int[]{ 0, 0, 0, 0 };
                        final int size = holder.countdownDigits.size(); // minute0, minute1, second0, second1
                        for (int i = 0; i < size; i++) {
                            GlideHelper.getGlide(getContext()).c(COUNTDOWN_RES[values[i]]).a(DiskCacheStrategy.NONE).a(holder.countdownDigits.get(i));
                        }
                        // status
                        holder.status.setVisibility(GONE);
                        // time1
                        holder.time1.setVisibility(GONE);
                        // time2
                        holder.time2.setVisibility(GONE);

                        holder.countdownLayout.setVisibility(VISIBLE);
                    } else {
                        // status
                        holder.status.setVisibility(GONE);
                        // time1
                        holder.time1.setText(formatter1.format(gameInfo.getStartTime()));
                        holder.time1.setVisibility(VISIBLE);
                        // time2
                        holder.time2.setText(formatter2.format(gameInfo.getStartTime()));
                        holder.time2.setVisibility(VISIBLE);

                        holder.countdownLayout.setVisibility(INVISIBLE);
                    }
                } else if (gameInfo.getGameStatus() == 2) {
                    // 闪烁一下
                    if (beatCount % 3 ==0 && !TextUtils.isEmpty(gameInfo.getStatusDesc())) {
                        SpannableString text = new SpannableString(gameInfo.getStatusDesc());
                        int n = gameInfo.getStatusDesc().indexOf("′");
                        if (n != -1) {
                            text.setSpan(new ForegroundColorSpan(0x00000000), n, n + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        n = gameInfo.getStatusDesc().indexOf("″");
                        if (n != -1) {
                            text.setSpan(new ForegroundColorSpan(0x00000000), n, n + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.status.setText(text);
                    } else {
                        holder.status.setText(gameInfo.getStatusDesc());
                    }
                    holder.status.setTextColor(0xFFE26A42);
                    holder.status.setVisibility(VISIBLE);
                    // time1
                    holder.time1.setVisibility(GONE);
                    // time2
                    holder.time2.setVisibility(GONE);
                    holder.countdownLayout.setVisibility(INVISIBLE);
                } else {
                    holder.status.setText(gameInfo.getStatusDesc());
                    holder.status.setTextColor(0xFF737373);
                    holder.status.setVisibility(VISIBLE);
                    // time1
                    holder.time1.setVisibility(GONE);
                    // time2
                    holder.time2.setVisibility(GONE);
                    holder.countdownLayout.setVisibility(INVISIBLE);
                }

                // 赔率
                GameInfo.Odds odds1 = gameInfo.getOddsOf(1);
                GameInfo.Odds odds3 = gameInfo.getOddsOf(3);
                GameInfo.Odds odds21 = gameInfo.getOddsOf(21);
                GameInfo.Odds odds22 = gameInfo.getOddsOf(22);
                // Builds a single odds line; the four-space separator follows only the first part,
                // so "让球 / x    大小球 / y" or a single part is shown. setText("") first clears text
                // left by a recycled view.
                if (odds21 != null || odds22 != null) {
                    holder.oddsItemLayout.setVisibility(VISIBLE);
                    holder.oddsTypeName.setText("滚球");
                    holder.oddsTypeName.setTextColor(0xFFF44334);
                    holder.oddsTypeName.getBg().color(0xFFFEEEEC).apply();
                    holder.oddsText.setText("");
                    if (odds21 != null) {
                        holder.oddsText.append("让球 / ");
                        holder.oddsText.append(AppHelper.formatHandicapText(gameInfo.getItemId(), odds21.ovalue, odds21.typeId));
                        holder.oddsText.append("    ");
                    }
                    if (odds22 != null) {
                        holder.oddsText.append("大小球 / ");
                        holder.oddsText.append(AppHelper.formatHandicapText(gameInfo.getItemId(), odds22.ovalue, odds22.typeId));
                    }
                } else if (odds1 != null || odds3 != null) {
                    holder.oddsItemLayout.setVisibility(VISIBLE);
                    holder.oddsTypeName.setText("赛前");
                    holder.oddsTypeName.setTextColor(0xFF1682CA);
                    holder.oddsTypeName.getBg().color(0xFFE7F3FC).apply();
                    holder.oddsText.setText("");
                    if (odds1 != null) {
                        holder.oddsText.append("让球 / ");
                        holder.oddsText.append(AppHelper.formatHandicapText(gameInfo.getItemId(), odds1.ovalue, odds1.typeId));
                        holder.oddsText.append("    ");
                    }
                    if (odds3 != null) {
                        holder.oddsText.append("大小球 / ");
                        holder.oddsText.append(AppHelper.formatHandicapText(gameInfo.getItemId(), odds3.ovalue, odds3.typeId));
                    }
                } else {
                    // With none of the four odds present, the label still appears with empty text
                    // when the match has live or standard odds flags; otherwise the row hides the
                    // odds item.
                    if (gameInfo.getIsLiveOdds() == 1) {
                        holder.oddsItemLayout.setVisibility(VISIBLE);
                        holder.oddsTypeName.setText("滚球");
                        holder.oddsTypeName.setTextColor(0xFFF44334);
                        holder.oddsTypeName.getBg().color(0xFFFEEEEC).apply();
                        holder.oddsText.setText("");
                    } else if (gameInfo.getIsStandardOdds() == 1) {
                        holder.oddsItemLayout.setVisibility(VISIBLE);
                        holder.oddsTypeName.setText("赛前");
                        holder.oddsTypeName.setTextColor(0xFF1682CA);
                        holder.oddsTypeName.getBg().color(0xFFE7F3FC).apply();
                        holder.oddsText.setText("");
                    } else {
                        holder.oddsItemLayout.setVisibility(GONE);
                    }
                }

                if (gameInfo.getJoinCount() > 0) {
                    holder.joinCount.setText(Integer.toString(gameInfo.getJoinCount()));
                    holder.joinCount.setVisibility(VISIBLE);
                } else {
                    holder.joinCount.setVisibility(GONE);
                }
            }

            return convertView;
        }

        /**
         * Countdown digit images; the index equals the digit, so values of 0 to 9 from the
         * countdown text map straight onto them.
         */
        final int[] COUNTDOWN_RES = new int[]{
                R.drawable.ic_countdown_0, R.drawable.ic_countdown_1, R.drawable.ic_countdown_2,
                R.drawable.ic_countdown_3, R.drawable.ic_countdown_4, R.drawable.ic_countdown_5,
                R.drawable.ic_countdown_6, R.drawable.ic_countdown_7, R.drawable.ic_countdown_8,
                R.drawable.ic_countdown_9,
        };

        class EventItemHolder0 extends ViewBinder {
            @ViewById(R.id.itemBg)
            ImageView itemBg;
            @ViewById(R.id.gameRound)
            TextView gameRound;
            @ViewById(R.id.homeName)
            TextView homeName;
            @ViewById(R.id.guestName)
            TextView guestName;
            @ViewById(R.id.homeIcon)
            ImageView homeIcon;
            @ViewById(R.id.guestIcon)
            ImageView guestIcon;
            @ViewById(R.id.hot)
            ImageView hot;
            @ViewById(R.id.tvLive1)
            ImageView tvLive1;
            @ViewById(R.id.tvLive2)
            ImageView tvLive2;
            @ViewById(R.id.status)
            TextView status;
            @ViewById(R.id.time1)
            TextView time1;
            @ViewById(R.id.time2)
            TextView time2;
            @ViewById(R.id.countdownLayout)
            View countdownLayout;

            @ViewsById({R.id.minute0, R.id.minute1, R.id.second0, R.id.second1})
            List<ImageView> countdownDigits;

            @ViewById(R.id.prizeImg)
            ImageView prizeImg;
            @ViewById(R.id.prizeName)
            TextView prizeName;
            @ViewById(R.id.joinCount)
            TextView joinCount;

            @ViewById(R.id.oddsLayout)
            View oddsLayout;
            @ViewById(R.id.oddsTypeName)
            BgTextView oddsTypeName;
            @ViewById(R.id.oddsTypeId1)
            TextView oddsTypeId1;
            @ViewById(R.id.oddsTypeId2)
            TextView oddsTypeId2;

            public EventItemHolder0(View convertView) {
                super(convertView);
            }
        }

        /**
         * Views of the compact row. Unlike the card, it has separate score fields, a single live
         * badge and a one-line odds text.
         */
        class EventItemHolder3 extends ViewBinder {
            @ViewById(R.id.gameRound)
            TextView gameRound;
            @ViewById(R.id.homeName)
            TextView homeName;
            @ViewById(R.id.guestName)
            TextView guestName;
            @ViewById(R.id.homeScore)
            TextView homeScore;
            @ViewById(R.id.guestScore)
            TextView guestScore;
            @ViewById(R.id.homeIcon)
            ImageView homeIcon;
            @ViewById(R.id.guestIcon)
            ImageView guestIcon;
            @ViewById(R.id.hot)
            ImageView hot;
            @ViewById(R.id.tvLive)
            ImageView tvLive;
            @ViewById(R.id.status)
            TextView status;
            @ViewById(R.id.time1)
            TextView time1;
            @ViewById(R.id.time2)
            TextView time2;
            @ViewById(R.id.joinCount)
            TextView joinCount;
            @ViewById(R.id.countdownLayout)
            View countdownLayout;

            @ViewsById({R.id.minute0, R.id.minute1, R.id.second0, R.id.second1})
            List<ImageView> countdownDigits;

            @ViewById(R.id.oddsItemLayout)
            View oddsItemLayout;
            @ViewById(R.id.oddsTypeName)
            BgTextView oddsTypeName;
            @ViewById(R.id.oddsText)
            TextView oddsText;

            public EventItemHolder3(View convertView) {
                super(convertView);
            }
        }
    }

    /**
     * Feeds the popup grid from leagueData. A negative league id becomes a full-width header; any
     * other id becomes a cell showing the league name and its match count, coloured by its
     * selection state.
     */
    class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final private List<FilterLotteryInfo> data;

        public LeagueAdapter(List<FilterLotteryInfo> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they identify a slot, not a league, and change whenever
            // contentList reorders leagueData.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            FilterLotteryInfo lotteryInfo = data.get(position);
            return (lotteryInfo.getLeagueId() < 0) ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            RecyclerView.ViewHolder holder;
            // Inflates with a null parent, so the layout's root parameters are not applied to the
            // item view.
            if (type == 0) {
                View itemView = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_group, null);
                holder = new ViewHolder0(itemView);
            } else {
                View itemView = View.inflate(getContext(), R.layout.v5_fragment_home_event_league_filter_item, null);
                holder = new ViewHolder1(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            FilterLotteryInfo lotteryInfo = data.get(pos);
            int type = getItemViewType(pos);
            if (type == 0) {
                ViewHolder0 holder0 = (ViewHolder0) holder;
                holder0.nameV.setText(lotteryInfo.getName());
                // Only the -1 header shows a description, which contains the number of matches in
                // totalList; the -2 follow header shows its name only.
                if (lotteryInfo.getLeagueId() == -1) {
                    holder0.descV.setVisibility(View.VISIBLE);
                    holder0.descV.setText(String.format("48小时内，热门赛事共%s场", totalList.size()));
                } else {
                    holder0.descV.setVisibility(View.GONE);
                }
            } else {
                ViewHolder1 holder1 = (ViewHolder1) holder;
                // A missing checkLeagues entry counts as selected, and a league missing from
                // countLeagues shows 0.
                boolean selected = checkLeagues.get(lotteryInfo.getLeagueId(), true);
                int count = countLeagues.get(lotteryInfo.getLeagueId());
                holder1.nameV.setText(lotteryInfo.getName());
                holder1.nameV.setTextColor(getResources().getColor(selected ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                holder1.descV.setText(Integer.toString(count));
                holder1.descV.setTextColor(getResources().getColor(selected ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                // The position is stored as the tag for the fragment's onClick, which uses it as
                // the index into leagueData to toggle that league.
                holder1.itemView.setTag(pos);
                holder1.itemView.setOnClickListener(PHotLeagueEventFragment.this);
            }
        }

        /**
         * Header holder; it has the same two fields as ViewHolder1, and onBindViewHolder casts to
         * one or the other by view type.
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
         * League cell holder; the name and desc text views are looked up once per inflated cell
         * and reused on every bind.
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
