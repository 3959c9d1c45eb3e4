/*
 * Shows a pull-to-refresh list of finished matches, fetched through MatchChatApi, with a
 * full-screen popup for filtering them by league. onMatchesLoaded stores each reply in gameList
 * and rebuilds the league entries, per-league counts and header rows for the popup.
 * refreshGameList then copies into the list adapter only the games whose league is checked in
 * checkedLeagues. A league id missing from checkedLeagues counts as checked everywhere. The
 * popup's grid adapter reads filterLeagues, leagueCounts and checkedLeagues directly, and its taps
 * come back to the activity's onClick.
 */
package com.taltadex.ui.shell;

import app.api.request.MatchChatApi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.ViewBinder;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.FilterLotteryInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.V5ReplyInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@EActivity(layout = R.layout.activity_match_hot_over, inject = true)
@EWindow(title = "已结束比赛", noActionBar = true)
public class MatchHotOverActivity extends BaseShellPage implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper whose inner ListView shows the match rows; pulling it calls
     * loadMatches.
     */
    @ViewById(R.id.ptrFrame) private PtrRefreshListView ptrListView;

    private MyAdapter adapter;
    /**
     * Every match from the last non-empty reply, unfiltered; the list adapter holds only the
     * filtered subset.
     */
    ArrayList<GameInfo> gameList;
    /**
     * Number of games per league id, rebuilt on each load and shown beside each league in the
     * popup.
     */
    SparseIntArray leagueCounts;
    /**
     * Read as false for absent keys, so a league counts as followed only if it was put here with
     * true.
     */
    SparseBooleanArray followedLeagues;
    /**
     * Per-league checked state; reads always default to true, so clearing it checks every league.
     */
    SparseBooleanArray checkedLeagues;
    private View filterBtnLayout;
    private PopupWindow filterPopup;
    private LeagueAdapter leagueAdapter;
    /**
     * Entries shown in the popup grid, shared by reference with leagueAdapter; negative league ids
     * mark header rows.
     */
    private ArrayList<FilterLotteryInfo> filterLeagues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The collections are created before initFilterPopup because LeagueAdapter is built there
        // and keeps a reference to filterLeagues.
        gameList = new ArrayList<>();
        leagueCounts = new SparseIntArray();
        followedLeagues = new SparseBooleanArray();
        checkedLeagues = new SparseBooleanArray();
        filterLeagues = new ArrayList<>();
        initFilterPopup();

        adapter = new MyAdapter(getActivity());
        ptrListView.getRefreshableView().setClipToPadding(false);
        // A transparent selector and divider remove the default press highlight and separators
        // between match rows.
        ptrListView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
        ptrListView.getRefreshableView().setDivider(new ColorDrawable(0x00000000));
        ptrListView.getRefreshableView().setDividerHeight(0);
        ptrListView.getRefreshableView().setAdapter(adapter);
        ptrListView.getRefreshableView().setOnItemClickListener(adapter);
        ptrListView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMatches();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first visible pass (empty adapter) starts a refresh, which goes through
        // onRefreshBegin to loadMatches. Later passes only redraw, which recomputes the countdown
        // for upcoming rows.
        if (adapter.isEmpty()) {
            ptrListView.autoRefresh();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Highlights the tab at index (0 follow, 1 all, 2 invert) with the light primary colour and
     * resets the other two.
     */
    private void setFilterTabColors(int index) {
        TextView v0 = (TextView) filterBtnLayout.findViewById(R.id.btnCheckFollow);
        TextView v1 = (TextView) filterBtnLayout.findViewById(R.id.btnCheckAll);
        TextView v2 = (TextView) filterBtnLayout.findViewById(R.id.btnCheckBack);
        v0.setTextColor(getResources().getColor(index == 0 ? R.color.text_color_primary_light : R.color.text_color_primary));
        v1.setTextColor(getResources().getColor(index == 1 ? R.color.text_color_primary_light : R.color.text_color_primary));
        v2.setTextColor(getResources().getColor(index == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
    }

    private void initFilterPopup() {
        View v = View.inflate(getActivity(), R.layout.v5_fragment_home_event_league_filter, null);
        filterBtnLayout = v.findViewById(R.id.filterBtnLayout);
        // These three tabs, unlike btnBack below, go to the activity's onClick.
        v.findViewById(R.id.btnCheckFollow).setOnClickListener(this);
        v.findViewById(R.id.btnCheckAll).setOnClickListener(this);
        v.findViewById(R.id.btnCheckBack).setOnClickListener(this);
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
            }
        });

        leagueAdapter = new LeagueAdapter(getActivity(), filterLeagues);
        RecyclerView listView = (RecyclerView) v.findViewById(android.R.id.list);
        listView.setAdapter(leagueAdapter);
        // Three columns. Header rows, whose league id is negative (view type 0), span all 3
        // columns, and league rows take 1, so headers sit on their own line.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = leagueAdapter.getItemViewType(position);
                return type == 0 ? 3 : 1;
            }
        });
        listView.setLayoutManager(layoutManager);

        FrameLayout frame = new FrameLayout(getActivity());
        // The wrapper frame is transparent and fills the popup. A tap that reaches it rather than
        // the inflated content closes the popup.
        frame.setBackgroundColor(0);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.setMargins(0,0,0,0);
        frame.addView(v, lp2);

        filterPopup = new PopupWindow(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable with a non-null background, so back presses and touches
        // outside the window can dismiss it.
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setContentView(frame);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
            }
        });
    }

    @Click({2131755184, 2131755265})
    @Override
    public void onClick(View v) {
        // One handler serves the page's own buttons, the three popup tabs and every league cell.
        // The branches are chosen by view id.
        final int id = v.getId();

        if (id == R.id.btnBack) {
            finish();

        } else if (id == R.id.btnCheckFollow) {
            setFilterTabColors(0);
            // Follow tab: checks followed leagues and unchecks the rest. Entries with a league id
            // of 0 or below are header rows and are skipped.
            for (int i = 0; i < filterLeagues.size(); i++) {
                FilterLotteryInfo info = filterLeagues.get(i);
                if (info.getLeagueId() > 0) {
                    if (info._follow) {
                        checkedLeagues.put(info.getLeagueId(), true);
                    } else {
                        checkedLeagues.put(info.getLeagueId(), false);
                    }
                }
            }
            leagueAdapter.notifyDataSetChanged();
            refreshGameList();
        } else if (id == R.id.btnCheckAll) {
            setFilterTabColors(1);
            for (int i = 0; i < filterLeagues.size(); i++) {
                FilterLotteryInfo info = filterLeagues.get(i);
                if (info.getLeagueId() > 0) {
                    checkedLeagues.put(info.getLeagueId(), true);
                }
            }
            leagueAdapter.notifyDataSetChanged();
            refreshGameList();
        } else if (id == R.id.btnCheckBack) {
            setFilterTabColors(2);
            int count = filterLeagues.size();
            for (int i = 0; i < count; i++) {
                FilterLotteryInfo info = filterLeagues.get(i);
                if (info.getLeagueId() > 0) {
                    // Invert tab: a league never touched reads as true and is written as false, so
                    // the first inversion unchecks everything.
                    boolean checked = checkedLeagues.get(info.getLeagueId(), true);
                    checkedLeagues.put(info.getLeagueId(), !checked);
                }
            }
            leagueAdapter.notifyDataSetChanged();
            refreshGameList();

        } else if (id == R.id.btnFilter) {
            leagueAdapter.notifyDataSetChanged();
            // A y offset of minus the button's height makes the popup's top edge line up with the
            // button's top.
            filterPopup.showAsDropDown(v, 0, -v.getHeight());

        } else if (id == R.id.btnFilterLeagueName) {
            // The tag is the entry's position in filterLeagues, set in onBindViewHolder. It is not
            // a league id.
            int which = (Integer) v.getTag();
            FilterLotteryInfo c = filterLeagues.get(which);
            // Toggles a single league. The default of true means the first tap on an untouched
            // league unchecks it.
            boolean checked = checkedLeagues.get(c.getLeagueId(), true);
            checkedLeagues.put(c.getLeagueId(), !checked);
            leagueAdapter.notifyDataSetChanged();
            refreshGameList();
        }
    }

    void refreshGameList() {
        // Notifications stay off while clearing and adding so the list redraws once at the end
        // instead of after each change.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        int count = gameList.size();
        for (int i = 0; i < count; i++) {
            GameInfo x = gameList.get(i);
            // Example: checkedLeagues holds {5: false}. Games of league 5 are dropped, and games
            // of league 7 read the default true and are kept.
            boolean checked = checkedLeagues.get(x.getLeagueId(), true);
            if (checked) {
                adapter.add(x);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps a league id in tags so that a contains() test matches only whole ids. "<t>12</t>" is
     * not found inside "<t>123</t>", while a bare "12" would be.
     */
    final String titleFormat = "<t>%s</t>";

    void loadMatches() {
        MatchChatApi api = new MatchChatApi(getActivity());
        api.getMatchHomeOver(new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                // The reply object is cast unchecked; onMatchesLoaded handles a null reply.
                onMatchesLoaded((V5ReplyInfo<List<GameInfo>>) o);
            }
        });
    }

    public void onMatchesLoaded(V5ReplyInfo<List<GameInfo>> reply) {
        // The callback can arrive after the page is closing, so nothing is touched then.
        if (isFinishing()) {
            return;
        }

        // The refresh indicator is stopped before the empty check, so it also stops for a null or
        // empty reply. In that case the previous list and filter stay as they were.
        ptrListView.onRefreshComplete();

        if (reply == null || reply.getMatchs() == null || reply.getMatchs().isEmpty()) {
            return;
        }

        gameList.clear();
        gameList.addAll(reply.getMatchs());

        ArrayList<FilterLotteryInfo> temp = new ArrayList<>();
        filterLeagues.clear();
        leagueCounts.clear();
        boolean hasFollowLeagues = false;
        // Accumulates tagged league ids so each league is added to the filter only once
        String checkTitle = "";
        // One pass counts games per league and creates one filter entry the first time each league
        // id appears. Followed leagues collect in temp, and the rest go straight to filterLeagues
        // in order of first appearance.
        for (GameInfo x: gameList) {
            int count = leagueCounts.get(x.getLeagueId());
            leagueCounts.put(x.getLeagueId(), count + 1);

            String title = String.format(titleFormat, x.getLeagueId());
            if (!checkTitle.contains(title)) {
                checkTitle = checkTitle + title;

                FilterLotteryInfo c = new FilterLotteryInfo();
                c.setLeagueId(x.getLeagueId());
                c.setName(x.getLeagueName());
                if (followedLeagues.get(x.getLeagueId())) {
                    c._follow = true;
                    temp.add(c);
                } else {
                    c._follow = false;
                    filterLeagues.add(c);
                }
                boolean checked = checkedLeagues.get(x.getLeagueId(), true);
                // Despite its name, this becomes true once any listed league is checked, whether
                // or not it is followed.
                hasFollowLeagues = hasFollowLeagues || checked;
            }
        }

        if (!temp.isEmpty()) {
            // Followed leagues are moved to the front and topped by a header with id -2. The order
            // becomes header, followed leagues, then the others.
            filterLeagues.addAll(0, temp);
            FilterLotteryInfo c = new FilterLotteryInfo();
            c.setLeagueId(-2);
            c.setName("关注");
            filterLeagues.add(0, c);
            // The follow tab and its divider are shown only when at least one followed league is
            // present.
            filterBtnLayout.findViewById(R.id.btnCheckFollow).setVisibility(View.VISIBLE);
            filterBtnLayout.findViewById(R.id.divider0).setVisibility(View.VISIBLE);
        } else {
            filterBtnLayout.findViewById(R.id.btnCheckFollow).setVisibility(View.GONE);
            filterBtnLayout.findViewById(R.id.divider0).setVisibility(View.GONE);
        }

        // If every league in this reply is unchecked, the filter would hide everything. So the
        // checked state is reset to all-checked and the "all" tab is highlighted.
        if (!hasFollowLeagues) {
            checkedLeagues.clear();
            setFilterTabColors(1);
        }

        refreshGameList();
    }

    /**
     * Adapter for the match rows. It also handles row clicks and clicks on the round label and the
     * header image inside a row.
     */
    class MyAdapter extends ArrayAdapter<GameInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {

        /**
         * formatter1 gives the start time of day and formatter2 the month and day, both used for
         * matches more than an hour away.
         */
        private SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        private SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日", Locale.getDefault());

        /**
         * Drawable for each digit 0 to 9, indexed by the digit value when the countdown is drawn.
         */
        final int[] COUNTDOWN_RES = {R.drawable.ic_countdown_0,
                R.drawable.ic_countdown_1, R.drawable.ic_countdown_2, R.drawable.ic_countdown_3,
                R.drawable.ic_countdown_4, R.drawable.ic_countdown_5, R.drawable.ic_countdown_6,
                R.drawable.ic_countdown_7, R.drawable.ic_countdown_8, R.drawable.ic_countdown_9};

        public MyAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GameInfo game = getItem(position);
            // Opens the content screen with type 14 for the tapped game's id.
            IntentNavigator.from(getContext())
                    .toContent(14, game.getId())
                    .start();
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.gameRound) {
                // The round label's tag holds the league id, set in getView.
                int leagueId = (Integer) v.getTag();
                IntentNavigator.from(getContext()).toContent(17, leagueId).start();
            } else if (id == R.id.ic_header) {
                int userId = (Integer) v.getTag();
                IntentNavigator.from(getActivity())
                        .toContent(21, userId)
                        .start();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MatchItemHolder h;
            // Recycled rows are expected to carry their MatchItemHolder as the view tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.p_item_league_event2, null);
                h = new MatchItemHolder(convertView);
            } else {
                h = (MatchItemHolder) convertView.getTag();
            }

            GameInfo item = getItem(position);
            // Every view's text and visibility is set on each bind because rows are recycled. A
            // state left over from another match would otherwise show through.
            h.roundText.setText(item.getLeagueName() + " " + item.getGameRound());
            h.roundText.setTag(item.getLeagueId());
            h.roundText.setOnClickListener(this);
            h.homeNameText.setText(item.getHomeName());
            h.guestNameText.setText(item.getGuestName());

            GlideHelper.with(getActivity()).c(TyfAppUtils.buildResizedImageUrl(item.getHomePicUrl(), -1, 100)).a(R.drawable.nodata_events).a(h.homeIcon);
            GlideHelper.with(getActivity()).c(TyfAppUtils.buildResizedImageUrl(item.getGuestPicUrl(), -1, 100)).a(R.drawable.nodata_events).a(h.guestIcon);
            // Status 1 hides both scores but keeps their space. Status 2 draws the scores in the
            // light primary colour and other statuses in the normal one.
            if (item.getGameStatus() == 1) {
                h.homeScoreText.setText("");
                h.homeScoreText.setVisibility(View.INVISIBLE);
                h.guestScoreText.setText("");
                h.guestScoreText.setVisibility(View.INVISIBLE);
            } else {
                h.homeScoreText.setText(item.getHomeScore() + "");
                h.homeScoreText.setTextColor(getResources().getColor(item.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
                h.homeScoreText.setVisibility(View.VISIBLE);
                h.guestScoreText.setText(item.getGuestScore() + "");
                h.guestScoreText.setTextColor(getResources().getColor(item.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
                h.guestScoreText.setVisibility(View.VISIBLE);
            }
            if (item.getTvLive() == 1 || item.getTempLive() == 1) {
                h.liveIcon.setVisibility(View.VISIBLE);
            } else {
                h.liveIcon.setVisibility(View.GONE);
            }
            if (item.getGameStatus() == 1) {
                // Milliseconds until kickoff. It can be negative once the start time has passed.
                final long t = item.getStartTime().getTime() - System.currentTimeMillis();
                // Within the last hour the time left is split into four digit images. Example: t =
                // 754000 gives minute 12 and second 34, the string "1234" and digits 1, 2, 3, 4.
                // At exactly 3600000 it shows 60:00.
                if (t > 0 && t <= 3600000) {
                    long minute = t/60000;
                    long second = t%60000/1000;
                    String formatdS = String.format("%02d%02d", minute, second);
                    int[] res = new int[]{Integer.valueOf(formatdS.substring(0, 1)), Integer.valueOf(formatdS.substring(1, 2)),
                            Integer.valueOf(formatdS.substring(2, 3)), Integer.valueOf(formatdS.substring(3, 4))};
                    int count = h.countdownDigits.size();
                    for (int i = 0; i < count; i++) {
                        // Each of the four ImageViews gets the digit drawable at the same index,
                        // in the holder's order minute0, minute1, second0, second1.
                        GlideHelper.withApplication(getContext()).c(Integer.valueOf(COUNTDOWN_RES[res[i]])).a(e.b).a(h.countdownDigits.get(i));
                    }
                    h.statusText.setVisibility(View.GONE);
                    h.time1Text.setVisibility(View.GONE);
                    h.time2Text.setVisibility(View.GONE);
                    h.countdownLayout.setVisibility(View.VISIBLE);
                } else if (t <= 0) {
                    int[] res = new int[]{0, 0, 0, 0};
                    int count = h.countdownDigits.size();
                    for (int i = 0; i < count; i++) {
                        GlideHelper.withApplication(getContext()).c(Integer.valueOf(COUNTDOWN_RES[res[i]])).a(e.b).a(h.countdownDigits.get(i));
                    }
                    h.statusText.setVisibility(View.GONE);
                    h.time1Text.setVisibility(View.GONE);
                    h.time2Text.setVisibility(View.GONE);
                    h.countdownLayout.setVisibility(View.VISIBLE);
                } else {
                    h.statusText.setVisibility(View.GONE);
                    h.time1Text.setText(formatter1.format(item.getStartTime()));
                    h.time1Text.setVisibility(View.VISIBLE);
                    h.time2Text.setText(formatter2.format(item.getStartTime()));
                    h.time2Text.setVisibility(View.VISIBLE);
                    h.countdownLayout.setVisibility(View.INVISIBLE);
                }
            } else if (item.getGameStatus() == 2) {
                // Status 2 shows its description in orange. Other non-1 statuses show it in grey.
                h.statusText.setText(item.getStatusDesc());
                h.statusText.setTextColor(0xFFE26A42);
                h.statusText.setVisibility(View.VISIBLE);
                h.time1Text.setVisibility(View.GONE);
                h.time2Text.setVisibility(View.GONE);
                h.countdownLayout.setVisibility(View.INVISIBLE);
            } else {
                h.statusText.setText(item.getStatusDesc());
                h.statusText.setTextColor(0xFF737373);
                h.statusText.setVisibility(View.VISIBLE);
                h.time1Text.setVisibility(View.GONE);
                h.time2Text.setVisibility(View.GONE);
                h.countdownLayout.setVisibility(View.INVISIBLE);
            }

            if (item.getJoinCount() > 0) {
                // More than 200 participants switches to the larger icon and red text. A count of
                // 0 or less hides the view.
                int res = item.getJoinCount() > 200 ? R.drawable.v5_ic_user_header_sss : R.drawable.v5_ic_user_header_ss;
                h.joinCountText.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                h.joinCountText.setText(Integer.toString(item.getJoinCount()));
                h.joinCountText.setTextColor(item.getJoinCount() > 200 ? 0xFFFF0000 : 0xFFCCCCCC);
                h.joinCountText.setVisibility(View.VISIBLE);
            } else {
                h.joinCountText.setVisibility(View.GONE);
            }

            return convertView;
        }

        class MatchItemHolder extends ViewBinder {
            @ViewById(R.id.gameRound) TextView roundText;
            @ViewById(R.id.homeName) TextView homeNameText;
            @ViewById(R.id.guestName) TextView guestNameText;
            @ViewById(R.id.homeScore) TextView homeScoreText;
            @ViewById(R.id.guestScore) TextView guestScoreText;
            @ViewById(R.id.homeIcon) ImageView homeIcon;
            @ViewById(R.id.guestIcon) ImageView guestIcon;
            @ViewById(R.id.tvLive) ImageView liveIcon;
            @ViewById(R.id.status) TextView statusText;
            @ViewById(R.id.time1) TextView time1Text;
            @ViewById(R.id.time2) TextView time2Text;
            @ViewById(R.id.joinCount) TextView joinCountText;
            @ViewById(R.id.countdownLayout) View countdownLayout;
            /**
             * The order of ids sets the order of countdownDigits, which must match the four digits
             * built in getView.
             */
            @ViewsById({R.id.minute0, R.id.minute1, R.id.second0, R.id.second1})
            List<ImageView> countdownDigits;

            public MatchItemHolder(View v) {
                super(v);
            }
        }
    }

    /**
     * Grid adapter for the filter popup. It reads filterLeagues by reference and reads
     * leagueCounts, checkedLeagues and gameList from the activity on each bind, so a notify is
     * enough to show changes.
     */
    class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<FilterLotteryInfo> data;

        public LeagueAdapter(Context context, List<FilterLotteryInfo> data) {
            super();
            this.context = context;
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids. This is only consistent while the list keeps its order
            // between notifies.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            FilterLotteryInfo info = data.get(position);
            // Negative league ids (-1, -2) are header rows, type 0. All others are league cells,
            // type 1.
            return info.getLeagueId() < 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = View.inflate(context, R.layout.v5_fragment_home_event_league_filter_group, null);
                return new ViewHolder0(view);
            } else {
                view = View.inflate(context, R.layout.v5_fragment_home_event_league_filter_item, null);
                return new ViewHolder1(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
            FilterLotteryInfo c = data.get(position);

            if (getItemViewType(position) == 0) {
                ViewHolder0 h0 = (ViewHolder0) h;

                h0.nameV.setText(c.getName());
                // Only the header with id -1 shows a subtitle, and its number is the size of the
                // unfiltered game list.
                if (c.getLeagueId() == -1) {
                    h0.descV.setVisibility(View.VISIBLE);
                    h0.descV.setText(String.format("48小时内，热门赛事共%s场", gameList.size()));
                } else {
                    h0.descV.setVisibility(View.GONE);
                }
            } else {
                ViewHolder1 h1 = (ViewHolder1) h;

                // A league's name and count use the light colour when checked and the inverse
                // colour when unchecked.
                boolean checked = checkedLeagues.get(c.getLeagueId(), true);
                int count = leagueCounts.get(c.getLeagueId());
                h1.nameV.setText(c.getName());
                h1.nameV.setTextColor(getResources().getColor(checked ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                h1.descV.setText(Integer.toString(count));
                h1.descV.setTextColor(getResources().getColor(checked ? R.color.text_color_primary_light : R.color.text_color_primary_inverse));
                // The cell's position goes in its tag so the activity's onClick can find the entry
                // in filterLeagues.
                h1.itemView.setTag(Integer.valueOf(position));
                h1.itemView.setOnClickListener(MatchHotOverActivity.this);
            }
        }

        /**
         * Holder for a league cell: league name and its game count.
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

        /**
         * Holder for a header row: title, plus a subtitle used only by the -1 header.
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
    }
}
