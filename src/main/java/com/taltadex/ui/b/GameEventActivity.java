/*
 * Shows one game's detail screen: a header that hosts either a live video fragment or a sports
 * animation fragment, and below it a ViewPager of per-game tab fragments with a custom tab row. On
 * resume the activity registers with EventBus, GameEventControl, GameStatusControl and a
 * WinNoticeControl, and fetches GameInfo if none is held. The loaded GameInfo decides the tab
 * list, with a chat tab only for a positive chat room id. refreshView and statusRefresh then
 * update the header and, for itemId 3, load per-quarter scores. Keyboard show/hide events pass
 * through a Handler that updates inputStatus and forwards it to every created tab fragment, while
 * tab badges read and write counters in AppPres.
 */
package com.taltadex.ui.b;

import app.api.request.GameApi;
import app.api.request.HttpApi;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.adapter.CacheFragmentStatePagerAdapter;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GameEventControl;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.WinNoticeControl;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.util.KeyboardUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 赛事
 */
@EActivity(layout = R.layout.v5_activity_event1, inject = true)
@EWindow(title = " ")
public class GameEventActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Hidden by both branches of refreshView once game info is applied; also handled as a click
     * target in onClick.
     */
    @ViewById(R.id.titleBar)
    View titleBar;
    @ViewById(R.id.tabLayout)
    View tabLayout;

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    private ViewPager pager;
    @ViewById(R.id.frameLayout)
    private FrameLayout frameLayout;
    @ViewById(R.id.webLayout)
    private FrameLayout webLayout;
    @ViewById(R.id.pagerLayout)
    private FrameLayout pagerLayout;
    /**
     * Injected from the launching intent's "contentId" extra; used for the detail request, the
     * quarter-score request and every tab's arguments or URL.
     */
    @Extra("contentId")
    int gameId;
    @ViewById(R.id.keyboardLayout)
    private KeyboardLayout keyboardLayout;
    @ViewById(R.id.cardView)
    private View cardView;
    /**
     * Handed to WinNoticeControl in onCreate; that control is enqueued in onResume and dequeued in
     * onPause together with the other listeners.
     */
    @ViewById(R.id.matchCardView)
    private TextView matchCardView;
    /**
     * Custom tab row built by refreshTabViews: one child per adapter page, inflated on demand and
     * reused on later calls, each tagged with its page index.
     */
    @ViewById(R.id.tabItems)
    LinearLayout tabItems;

    private MyPagerAdapter adapter;
    /**
     * Null until loadGameInfo succeeds or a saved copy is restored; createItem, refreshTabViews
     * and refreshView dereference it, and they run only after the tab list has been filled from
     * it.
     */
    private GameInfo gameInfo;
    private Handler mHandler;
    private int mOldY;
    /**
     * Row 0 is filled from results[0] and row 1 from results[1] of the quarter-score response,
     * each holding quarters 1–4, overtime, then total in column 5. The total column is preset to
     * -1 in the constructor and keeps that value until a response supplies that row.
     */
    int[][] basketballScores = new int[2][6];
    private WinNoticeControl cardControl;

    public GameEventActivity() {
        super();
        basketballScores[0][5] = -1;
        basketballScores[1][5] = -1;
    }

    /** 软键盘是否弹出 */
    private boolean inputStatus = false;

    /**
     * Forwards only states -3 and -2 to mHandler as a message with what = state and arg1 =
     * keyboard height; handleMessage treats -3 as keyboard shown and -2 as hidden. Any other state
     * is dropped, as is every event while mHandler is null.
     */
    private void initKeyboardLayout() {
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state, int height) {
                if (state == -3) {
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = state;
                        message.arg1 = height;
                        mHandler.sendMessage(message);
                    }
                } else if (state == -2) {
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = state;
                        message.arg1 = height;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Tab kinds; title is the label returned by getPageTitle. The declared order is not the tab
     * order: the arrays passed to MyPagerAdapter.notifyDataSetChanged set it, with GUESS always
     * first.
     */
    public enum FragmentItem {
        GUESS("竞猜"),
        ANALYSIS("分析"),
        CHATROOM("聊球"),
        GLIDE("资讯"),
        ODDS("赔率"),
        DATA("数据");

        public String title;

        FragmentItem(String title) {
            this.title = title;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Keeps the screen on while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TyfAppUtils.setStatusBarColor2(this, 0xff191919);

        // Created before initKeyboardLayout so keyboard events can be posted from the first
        // callback; Handler(this) routes them to handleMessage on this thread's looper.
        mHandler = new Handler(this);
        cardControl = new WinNoticeControl(matchCardView);
        initKeyboardLayout();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshTabViews();
                // Leaving the chat tab while the keyboard is up hides it; inputStatus itself is
                // only changed by handleMessage.
                if (!adapter.isChatRoom(position) && inputStatus) {
                    KeyboardUtil.hideKeyboard(getCurrentFocus());
                }
                // 通知各fragment当前选中的页面
                int count = adapter.getCount();
                // Every page learns the selected position and whether it is that page; positions
                // for which getItemAt gives null are skipped.
                for (int i = 0; i < count; i++) {
                    GameFragment page = (GameFragment) adapter.getItemAt(i);

                    if (page != null) {
                        page.onPageSelected(position, (i == position));
                    }
                }

                if (adapter.isChatRoom(position)) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is assigned before setAdapter, so the page listener above can use it; it
        // starts with no items, so the pager has no pages until loadGameInfo or
        // onRestoreInstanceState supplies the tab list.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // With at most six tabs, a limit of 5 on each side keeps every created page attached, so
        // the loops over getItemAt can reach all of them.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(adapter);

        tabs.setViewPager(pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Each registration here is undone in onPause, so EventBus events, game-event and status
        // pushes and win notices reach this activity only while it is in the foreground.
        super.onResume();
        EventBus.getDefault().register(this);//注册各监听

        GameEventControl.getInstance().enqueue(this);

        GameStatusControl.getInstance().enqueue(this);
        cardControl.enqueue(this);
        // Game info is fetched only when none is held, so coming back to the screen or resuming
        // after a restore does not reload it; a failed load leaves it null and the next resume
        // tries again.
        if (gameInfo == null) {
            loadGameInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);//销毁各监听

        GameEventControl.getInstance().dequeue(this);

        GameStatusControl.getInstance().dequeue(this);
        cardControl.dequeue(this);
        mHandler.removeMessages(999);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(getCurrentFocus());
        super.onBackPressed();
    }

    /**
     * Saves gameInfo and the current tab so onRestoreInstanceState can rebuild the tab list
     * without a network request.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gameInfo", gameInfo);
        outState.putInt("currentItem", pager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        gameInfo = (GameInfo) savedInstanceState.getSerializable("gameInfo");

        // Without a saved gameInfo the adapter stays empty, and onResume, which runs after this,
        // sees gameInfo null and loads it.
        if (gameInfo != null) {
            // 恢复fragment
            if (gameInfo.getChatroomId() > 0) {
                adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.CHATROOM, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
            } else {
                adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
            }
            tabs.notifyDataSetChanged();

            // Set only after the item list is rebuilt, so the saved index points into the same tab
            // layout it was saved from.
            int currentItem = savedInstanceState.getInt("currentItem");
            pager.setCurrentItem(currentItem);
            refreshTabViews();

            //刷新页面
            refreshView();
        }
    }

    /**
     * Pages come from itemList. createItem builds a new fragment per position from the activity's
     * current gameInfo and gameId, which is sound because itemList stays empty until gameInfo is
     * set.
     */
    public class MyPagerAdapter extends CacheFragmentStatePagerAdapter {
        private final List<FragmentItem> itemList = new ArrayList<FragmentItem>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the whole tab list; a null or empty array leaves zero pages.
         */
        public void notifyDataSetChanged(FragmentItem[] items) {
            itemList.clear();
            if (items != null && items.length != 0) {
                itemList.addAll(Arrays.asList(items));
            }
            notifyDataSetChanged();
        }

        /**
         * Out-of-range positions, including any position while the list is empty, return false
         * instead of throwing.
         */
        public boolean isChatRoom(int position) {
            if (position < 0 || position >= getCount())
                return false;
            FragmentItem fragmentItem = itemList.get(position);
            if (fragmentItem == FragmentItem.CHATROOM)
                return true;
            return false;
        }

        /**
         * Unlike isChatRoom there is no bounds check; callers pass indices below getCount.
         */
        public FragmentItem getItemObj(int position) {
            return itemList.get(position);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemList.get(position).title;
        }

        /**
         * Each tab gets its own fragment type and arguments: GUESS receives the whole gameInfo
         * plus its fields as separate ints, CHATROOM the chat room id, GLIDE only gameInfo, and
         * ANALYSIS, ODDS and DATA a page URL for a WebViewFragment.
         */
        @Override
        protected Fragment createItem(int position) {
            GameFragment fragment = null;
            FragmentItem fragmentItem = itemList.get(position);
            if (fragmentItem == FragmentItem.GUESS) {
                fragment = new MatchOddsGuessFragment();
                // The empty Bundle attached here is the one getArguments returns, so filling args
                // fills the fragment's arguments.
                fragment.setArguments(new Bundle());
                Bundle args = fragment.getArguments();
                args.putSerializable("gameInfo", gameInfo);
                args.putInt("gameId", gameId);
                args.putInt("itemId", gameInfo.getItemId());
                args.putInt("gameStatus", gameInfo.getGameStatus());
                args.putInt("isLiveOdds", gameInfo.getIsLiveOdds());
                args.putInt("isStandardOdds", gameInfo.getIsStandardOdds());
                args.putInt("joinCount", gameInfo.getJoinCount());
            } else if (fragmentItem == FragmentItem.CHATROOM) {
                fragment = new ChatFragment();
                Bundle args = new Bundle();
                args.putSerializable("gameInfo", gameInfo);
                args.putInt("gameId", gameId);
                args.putInt("chatRoomId", gameInfo.getChatroomId());
                fragment.setArguments(args);
            } else if (fragmentItem == FragmentItem.GLIDE) {
                fragment = new GuideFragment();

                Bundle args = new Bundle();
                args.putSerializable("gameInfo", gameInfo);
                fragment.setArguments(args);
            } else if (fragmentItem == FragmentItem.ANALYSIS) {
                // Chooses football when itemId is 2 and basketball for any other value, with
                // gameId after "#id=". For example, itemId 2 and gameId 123 give
                // /data/football/game_analysis.html#id=123, which is then passed to
                // AppHelper.buildH5Url.
                String url = String.format("/data/%s/game_analysis.html#id=%s", gameInfo.getItemId() == 2 ? "football" : "basketball", gameId);
                String analysisUrl = AppHelper.buildH5Url(url);

                fragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", analysisUrl);
                fragment.setArguments(args);
            } else if (fragmentItem == FragmentItem.ODDS) {
                // Same football/basketball rule as ANALYSIS, for the game_odds.html page.
                String url = String.format("/data/%s/game_odds.html#id=%s", gameInfo.getItemId() == 2 ? "football" : "basketball", gameId);
                String analysisUrl = AppHelper.buildH5Url(url);

                fragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", analysisUrl);
                fragment.setArguments(args);
            } else if (fragmentItem == FragmentItem.DATA) {
                // Same rule again, for the game_scene.html page.
                String url = String.format("/data/%s/game_scene.html#id=%s", gameInfo.getItemId() == 2 ? "football" : "basketball", gameId);
                String analysisUrl = AppHelper.buildH5Url(url);

                fragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", analysisUrl);
                fragment.setArguments(args);
            }

            // All six FragmentItem values have a branch above, so fragment is non-null here; it is
            // given a zero scroll position before being returned.
            fragment.onScrollChanged(0, 0, 0);
            return fragment;
        }
    }

    /**
     * Handles the messages posted by initKeyboardLayout: -3 sets inputStatus true and -2 sets it
     * false, then each created page gets the new state and the keyboard height from arg1. Any
     * other message code returns false so it is not treated as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == -3) {
            inputStatus = true;
            // 通知fragment
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                GameFragment page = (GameFragment) adapter.getItemAt(i);
                if (page != null) {
                    page.onInputStatus(inputStatus, msg.arg1);
                }
            }
            return true;
        } else if (msg.what == -2) {
            inputStatus = false;
            // 通知fragment
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                GameFragment page = (GameFragment) adapter.getItemAt(i);
                if (page != null) {
                    page.onInputStatus(inputStatus, msg.arg1);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * btnBack goes through onBackPressed so the keyboard is hidden before leaving. gameRound, once
     * gameInfo is loaded, passes 17 and the game's league id to IntentNavigator.toContent.
     */
    @Click({2131755184, 2131755183})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.titleBar:

                if (gameInfo == null) {
                    return;
                }
                if (inputStatus) {
                    return;
                }
                break;
            case R.id.gameRound: {
                if (gameInfo != null) {
                    int contentId = gameInfo.getLeagueId();

                    IntentNavigator.from(this)
                            .toContent(17, contentId)
                            .start();
                }
            }
            break;
        }
    }

    //终端数据  比赛事件
    @org.simple.eventbus.Subscriber(tag = "game_event_refresh_subscriber")
    void showGameEvent(@Nullable GameEventInfo gameEventInfo) {
        // Events are bound to cardView only while a tab other than the first (GUESS) is showing;
        // on the first tab they are ignored.
        if (pager.getCurrentItem() != 0) {
            GameEventControl.getInstance().bindView(this, cardView, gameEventInfo);
        }
    }

    // 弹出竞猜界面
    @org.simple.eventbus.Subscriber(tag = "tyf.openGuessPanel")
    public void openGuessPanel(@NonNull JSHotDogInfo hotDogInfo) {
        // Acts only for a positive typeId and a non-empty optionId: it switches to tab 0, which is
        // GUESS in both tab lists, then reposts the same info under tag tyf.openGuessPanelSelected
        // for that tag's subscribers.
        int itemId = hotDogInfo.getValue("typeId", 0);
        String optionId = hotDogInfo.getValue("optionId", "");

        if (itemId > 0 && !TextUtils.isEmpty(optionId)) {
            pager.setCurrentItem(0);
            EventBus.getDefault().post(hotDogInfo, "tyf.openGuessPanelSelected");
        }
    }

    @org.simple.eventbus.Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo roomChatInfo) {
        // Redraws the tab badges for a message in this game's chat room, or for any message whose
        // id is -999.
        if (roomChatInfo != null && gameInfo != null && roomChatInfo.roomId == gameInfo.getChatroomId()) {
            refreshTabViews();
        } else if (roomChatInfo != null && roomChatInfo.id == -999) {
            refreshTabViews();
        }
    }

    /*比赛状态刷新*/
    @org.simple.eventbus.Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int status) {
        // Does nothing until gameInfo is loaded; each call, including statusRefresh(0) from
        // loadGameInfo, reapplies gameInfo through refreshView, and for itemId 3 also requests the
        // quarter scores for gameId.
        if (gameInfo != null) {
            refreshView();

            if (gameInfo.getItemId() == 3) {
                // 加载篮球每节比分
                String url = "/statistics/basketball/game/quarter_score?gameId=" + gameId;

                new HttpApi(this).enqueueJsonObject(url, null, new HttpCallback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject json) {
                        onQuarterScoresLoaded(json);
                    }

                    public void onQuarterScoresLoaded(JSONObject json) {
                        // The response can arrive after the activity has finished; it is dropped
                        // in that case.
                        if (isFinishing()) {
                            return;
                        }
                        if (json != null) {
                            // optInt yields 0 for a missing field. With a single result, row 1
                            // keeps its previous values, so its total is still -1 on the first
                            // load. refreshView runs whenever a results array is present, even an
                            // empty one.
                            JSONArray scoreArray = json.optJSONArray("results");
                            if (scoreArray != null) {
                                if (scoreArray.length() >= 1) {
                                    JSONObject obj = scoreArray.optJSONObject(0);
                                    basketballScores[0][0] = obj.optInt("1stScore");
                                    basketballScores[0][1] = obj.optInt("2ndScore");
                                    basketballScores[0][2] = obj.optInt("3rdScore");
                                    basketballScores[0][3] = obj.optInt("4thScore");
                                    basketballScores[0][4] = obj.optInt("otScore");
                                    basketballScores[0][5] = obj.optInt("totalScore");
                                }
                                if (scoreArray.length() >= 2) {
                                    JSONObject obj = scoreArray.optJSONObject(1);

                                    basketballScores[1][0] = obj.optInt("1stScore");
                                    basketballScores[1][1] = obj.optInt("2ndScore");
                                    basketballScores[1][2] = obj.optInt("3rdScore");
                                    basketballScores[1][3] = obj.optInt("4thScore");
                                    basketballScores[1][4] = obj.optInt("otScore");
                                    basketballScores[1][5] = obj.optInt("totalScore");
                                }
                                refreshView();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the custom tab row in step with the adapter: it adds children only when fewer exist
     * than getCount, tags each child with its index for tabClick, colours the current tab's label
     * orange and the others grey, then sets the badges.
     */
    void refreshTabViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view;
            if (i >= tabItems.getChildCount()) {
                view = View.inflate(this, R.layout.v5_activity_event_tab_item, null);
                // Zero width with weight 1 splits the row evenly among the tabs.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                tabItems.addView(view, layoutParams);
            } else {
                view = tabItems.getChildAt(i);
            }
            view.setTag(i);
            view.setOnClickListener(tabClick);

            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView pointNumView = (TextView) view.findViewById(R.id.pointNum);
            View pointView = view.findViewById(R.id.point);

            FragmentItem items = adapter.getItemObj(i);
            boolean active = (pager.getCurrentItem() == i);

            nameView.setText(adapter.getPageTitle(i));
            nameView.setTextColor(active ? 0xffFE6733 : 0xff999999);
            // Both badges are hidden first so a reused view does not keep a badge from the tab it
            // showed before.
            pointView.setVisibility(View.GONE);
            pointNumView.setVisibility(View.GONE);

            if (items == FragmentItem.CHATROOM) {
                // Unread count per chat room, e.g. room 42 uses key 42_chatroom_point_count. The
                // count is zeroed while the tab is active; otherwise it is shown, and any count
                // above 99, such as 150, is shown as "99+".
                String key = String.format("%d_chatroom_point_count", gameInfo.getChatroomId());
                if (active) {
                    pointNumView.setVisibility(View.GONE);
                    //清零
                    AppPres.getInstance().putInt(key, 0);
                } else {
                    // 显示
                    int count_point = AppPres.getInstance().getInt(key, 0);
                    if (count_point > 0) {
                        String showTxt = (count_point <= 99) ? Integer.toString(count_point) : "99+";
                        pointNumView.setText(showTxt);
                        pointNumView.setVisibility(View.VISIBLE);
                    } else {
                        pointNumView.setVisibility(View.GONE);
                    }
                }
            } else if (items == FragmentItem.GLIDE) {
                // Dot logic for GLIDE keyed by game id: the dot shows while the stored new count
                // exceeds the old one, and viewing the tab copies new into old, e.g. old 3 and new
                // 5 show the dot until the tab is opened.
                String keyOld = String.format("%d_liveoddsanalysis_point_old", gameInfo.getId());
                String keyNew = String.format("%d_liveoddsanalysis_point_new", gameInfo.getId());

                int oldCount = AppPres.getInstance().getInt(keyOld, 0);
                int newCount = AppPres.getInstance().getInt(keyNew, 0);

                if (active) {
                    pointView.setVisibility(View.GONE);
                    //清零
                    AppPres.getInstance().putInt(keyOld, newCount);
                } else {
                    pointView.setVisibility(newCount > oldCount ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Reads the index that refreshTabViews stored in the view's tag and switches the pager;
     * onPageSelected then redraws the tabs.
     */
    private final View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            pager.setCurrentItem(i);
        }
    };

    /**
     * Requires a non-null gameInfo. Chooses video when the status is not 1, the temp live list is
     * non-empty and the start is at most 10 minutes away or already past, since the difference is
     * then negative; otherwise it chooses the sports animation. Each header fragment is created
     * once and found by tag on later calls. The header height is set only at creation, to 9/16 of
     * screen width for video and 146/320 for animation; for a width of 1080 that gives 607 and
     * 492.
     */
    void refreshView() {
        // 设置赛制
        GameStatusControl.getInstance().applyStatus(gameInfo);
        if (gameInfo.getGameStatus() != 1 &&
                (!gameInfo.getTempLiveList().isEmpty()) && (gameInfo.getStartTime().getTime() - System.currentTimeMillis()) <= 10 * 60 * 1000) {
            titleBar.setVisibility(View.GONE);

            VideoLiveFragment videoLiveFragment = (VideoLiveFragment) getSupportFragmentManager().findFragmentByTag("liveFragment");
            if (videoLiveFragment == null) {
                int height = (int) (ScreenUtil.widthPixels / 16.0f * 9.0f);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.height = height;
                frameLayout.setLayoutParams(layoutParams);

                videoLiveFragment = new VideoLiveFragment();

                Bundle args = new Bundle();
                args.putInt("chatroomId", gameInfo.getChatroomId());
                args.putSerializable("gameInfo", gameInfo);
                videoLiveFragment.setArguments(args);
                // commitAllowingStateLoss lets this run from network callbacks after the state has
                // been saved, where a plain commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.webLayout, videoLiveFragment, "liveFragment").disallowAddToBackStack().commitAllowingStateLoss();
            }

            // Set on every call, also for a fragment found by tag, so the found instance reports
            // to this activity's callback.
            videoLiveFragment.setFullCallback(fullCallback);
        } else {
            titleBar.setVisibility(View.GONE);
            SportsAnimationFragment sportsAnimationFragment = (SportsAnimationFragment) getSupportFragmentManager().findFragmentByTag("animationFragment");
            if (sportsAnimationFragment == null) {
                int height = (int) (ScreenUtil.widthPixels / 320.0f * 146.0f);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.height = height;
                frameLayout.setLayoutParams(layoutParams);

                sportsAnimationFragment = new SportsAnimationFragment();

                Bundle args = new Bundle();
                args.putSerializable("gameInfo", gameInfo);
                sportsAnimationFragment.setArguments(args);

                getSupportFragmentManager().beginTransaction().replace(R.id.webLayout, sportsAnimationFragment, "animationFragment").disallowAddToBackStack().commitAllowingStateLoss();
            }
        }

        // Only the page currently shown receives the status and odds flags here; other pages get
        // them through their creation arguments.
        GameFragment page = (GameFragment) adapter.getItemAt(pager.getCurrentItem());

        if (page != null) {
            page.setGameStatus(gameInfo.getGameStatus(), gameInfo.getIsLiveOdds(), gameInfo.getIsStandardOdds(), gameInfo.getJoinCount());
        }
    }

    /**
     * true hides the tab pager, lets the header fill its parent, forces landscape and sets
     * fullscreen; false shows the pager again, restores the 9/16 header height, forces portrait
     * and clears fullscreen. The result must be a non-null Boolean because applyFullscreen unboxes
     * it.
     */
    private final OnCallback<Boolean> fullCallback = new OnCallback() {

        @Override
        public void onReply(Object result) {
            applyFullscreen((Boolean) result);
        }

        public void applyFullscreen(Boolean action) {
            if (action) {
                pagerLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.setLayoutParams(layoutParams);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                pagerLayout.setVisibility(View.VISIBLE);
                int height = (int) (ScreenUtil.widthPixels / 16.0f * 9.0f);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.height = height;
                frameLayout.setLayoutParams(layoutParams);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        }

    };

    /**
     * Shows a progress dialog and requests the game detail for gameId; once the activity is still
     * alive on reply, the dialog is removed. A non-null result sets gameInfo and the tab list,
     * returns to the first tab and refreshes tabs, header and status, including basketball quarter
     * scores through statusRefresh. A null result shows a load-failure toast and leaves gameInfo
     * null.
     */
    void loadGameInfo() {
        showDialogFragment(true);

        new GameApi(this).getGameDetail(gameId, new HttpCallback<GameInfo>() {
            @Override
            public void onCallback(GameInfo json) {
                onGameInfoLoaded(json);
            }

            public void onGameInfoLoaded(GameInfo result) {
                if (isFinishing()) {
                    return;
                }
                removeDialogFragment();

                if (result != null) {
                    gameInfo = result;
                    if (gameInfo.getChatroomId() > 0) {
                        adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.CHATROOM, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
                    } else {
                        adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
                    }
                    // The strip is told after the adapter changes so it re-reads the titles and
                    // the page count.
                    tabs.notifyDataSetChanged();
                    pager.setCurrentItem(0);
                    refreshTabViews();
                    refreshView();
                    // 刷新个控制台的状态
                    statusRefresh(0);
                } else {
                    TyfAppUtils.showToast(GameEventActivity.this, "加载失败");
                }
            }
        });
    }

}
