/*
 * Shows one match's detail screen: a header holding either live video or an animation, a
 * basketball or football score card, and a row of tab pages below, all inside a ScrollableLayout
 * that collapses the header as the user scrolls. onResume fetches the match by gameId when none is
 * held. The reply fills the adapter's page list, wires the tab views, selects page 0 and paints
 * the header. Later status events repaint the header and, for itemId 3, fetch quarter scores. The
 * shared gameInfo field must be set before refreshTabViews, refreshView or the adapter's
 * createItem run, because each of them reads it directly.
 */
package com.taltadex.ui.a;

import app.api.request.GameApi;
import app.api.request.HttpApi;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.WinNoticeControl;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.KeyboardUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.DefaultCloseUpAlgorithm;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 赛事-比赛详情页-2
 */
@EActivity(inject = true, layout = R.layout.v5_activity_event2)
@EWindow(title = " ")
public class GameEventActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Match id read from the launching intent's contentId extra. It is used for the detail
     * request, the quarter-score URL and the page fragments' arguments, so it must be present
     * before onResume.
     */
    @Extra("contentId")
    int gameId;

    @ViewById(R.id.keyboardLayout)
    private KeyboardLayout keyboardLayout;
    @ViewById(R.id.scrollable_layout)
    private ScrollableLayout mScrollableLayout;
    @ViewById(R.id.frameLayout)
    private FrameLayout frameLayout;
    @ViewById(R.id.pagerLayout)
    private FrameLayout pagerLayout;

    @ViewById(R.id.webLayout)
    private FrameLayout webLayout;
    @ViewById(R.id.cardView)
    private View cardView;
    @ViewById(R.id.matchCardView)
    private TextView matchCardView;
    @ViewById(R.id.tabLayout)
    View tabLayout;
    @ViewsById({R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5})
    List<View> tabViews;
    @ViewById(R.id.pager)
    private ViewPager pager;
    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.basketballLayout)
    View basketballLayout;
    @ViewById(R.id.footballLayout)
    View footballLayout;

    /**
     * Pager adapter whose page list stays empty until the match loads. The page, scroll and
     * keyboard listeners all call into it, so it has to exist before any of them can fire.
     */
    private MyPagerAdapter adapter;
    // -1 in the last column marks a total score that has not been loaded yet
    int[][] basketballScores = new int[][]{{0, 0, 0, 0, 0, -1}, {0, 0, 0, 0, 0, -1}};

    /**
     * Handler built on this activity as its callback. Keyboard open and close reports go through
     * it to handleMessage instead of being handled inside the listener.
     */
    private Handler mHandler;
    /**
     * Drives the match card text view. It is created once and enqueued or dequeued with the two
     * shared controls on each resume and pause.
     */
    private WinNoticeControl cardControl;

    /**
     * The loaded match, null until loadGameInfo's reply or a restore. Most click and event
     * handlers do nothing while it is null.
     */
    private GameInfo gameInfo;

    /**
     * Old offset from the latest scroll-change callback. The close-up algorithm compares it with
     * the idle offset to decide which way the header snaps.
     */
    private int mOldY;
    /**
     * True while the keyboard is reported open. It makes the outer layout report scrollable
     * content and stops the title-bar toggle.
     */
    private boolean inputStatus = false;

    /**
     * Listens for keyboard state changes and forwards only codes -3 and -2 to the handler as
     * messages carrying the keyboard height in arg1; any other code is dropped. Posting through
     * the handler defers the work to handleMessage on the thread that created the handler.
     */
    private void initKeyboardLayout() {
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int status, int keyboardHeight) {
                switch (status) {
                    case -3:
                        //键盘打开
                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage();
                            message.what = status;
                            message.arg1 = keyboardHeight;
                            mHandler.sendMessage(message);
                        }
                        break;
                    case -2:
                        //键盘关闭
                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage();
                            message.what = status;
                            message.arg1 = keyboardHeight;
                            mHandler.sendMessage(message);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TyfAppUtils.setStatusBarColor2(this, 0xFF191919);
        // The handler must be created before initKeyboardLayout; otherwise the listener's null
        // checks would silently drop early keyboard reports.
        mHandler = new Handler(this);
        cardControl = new WinNoticeControl(matchCardView);

        //请自行调用该方法，或者在onResume happen前设定好
        initKeyboardLayout();

        // The team icons in both header layouts send their clicks to onClick, which opens the
        // content for the home or guest side.
        basketballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        basketballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);

        footballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors the tabs for the new page. Selecting the chat or tab2 page also clears
                // its badge and resets its stored counter.
                refreshTabViews(false);

                // Leaving the chat page while the keyboard is open hides the keyboard through the
                // focused view.
                if (!adapter.isChatRoom(position) && inputStatus) {
                    KeyboardUtil.hideKeyboard(getCurrentFocus());
                }

                // Each cached page is told the new position and whether it is the selected one, so
                // pages can react to gaining or losing focus.
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                    if (fragment != null) {
                        fragment.onPageSelected(position, i == position);
                    }
                }

                // Entering the chat page while the header is still expanded, meaning scrolled no
                // more than 3 px, collapses the header to the max scroll.
                if (adapter.isChatRoom(position) && mScrollableLayout.getScrollY() <= 3) {
                    mScrollableLayout.animateScroll(mScrollableLayout.getMaxScrollY()).start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter starts empty; pages appear only after notifyDataSetChanged is given an item
        // list.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // An offscreen limit of 5 keeps all pages alive on either side. With at most six pages,
        // switching tabs therefore never tears down a page fragment.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // Decides where the header settles after a drag ends. Within 10 dp of either end it defers
        // to the default rule; otherwise it snaps in the drag direction. Example with maxScroll
        // 400 and y 200: if mOldY is 150 the header settles at 400, if mOldY is 250 it settles at
        // 0, and if mOldY is 200 the default rule decides.
        mScrollableLayout.setCloseUpAlgorithm(new DefaultCloseUpAlgorithm() {
            @Override
            public int getIdleFinalY(ScrollableLayout layout, int y, int maxScroll) {
                // Edge margin in pixels for 10 dp. Near either end, the default algorithm's own
                // choice is kept.
                int dp5 = DensityUtil.dpToPx(layout.getContext(), 10.f);
                if (y < dp5 || y > maxScroll - dp5) {
                    return super.getIdleFinalY(layout, y, maxScroll);
                }
                if (mOldY < y) {
                    return maxScroll;
                }
                if (mOldY > y) {
                    return 0;
                }
                return super.getIdleFinalY(layout, y, maxScroll);
            }
        });
        // The outer layout asks this whether the content can still scroll. An open keyboard always
        // answers yes. Otherwise the current page decides, and when no page exists yet the answer
        // is no.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(pager.getCurrentItem());
                if (inputStatus) {
                    return true;
                }
                if (fragment != null) {
                    return fragment.canScrollVertically(direction);
                }
                return false;
            }
        });
        // A fling that runs past the header is passed, with its y and duration, only to the
        // current page.
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(pager.getCurrentItem());
                if (fragment != null) {
                    fragment.onFlingOver(y, duration);
                }
            }
        });
        // On each scroll, keeps the tab bar attached, moves the header at half speed and tells
        // every cached page.
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // Saved for the close-up algorithm's direction check.
                mOldY = oldY;
                // The tab bar only shifts once y passes maxY. Example: with maxY 300, y 320 gives
                // a shift of 20, while y 200 gives 0.
                float ty = y < maxY ? 0 : y - maxY;
                tabLayout.setTranslationY(ty);
                // Integer division happens before the value is converted to float. Example: y 7
                // moves the header by 3 px, not 3.5.
                webLayout.setTranslationY(y / 2); //平移效果

                // Each cached page receives the same three offsets that the layout reported.
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                    if (fragment != null) {
                        fragment.onScrollChanged(y, oldY, maxY);
                    }
                }
            }
        });
        // Runs after the first layout pass and removes itself first so later layouts do not repeat
        // the scroll. It uses the removal method that matches the platform level, with the older
        // name below API 16.
        mScrollableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mScrollableLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mScrollableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // 页面初始化完成后，直接滚动到头顶
                mScrollableLayout.animateScroll(1).start();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bus subscribers are registered only while resumed. Status, chat and guess-panel events
        // posted while paused never reach this activity.
        EventBus.getDefault().register(this);

        // All three controls receive this activity for the resumed span. onPause removes them in
        // the same order.
        GameEventControl.getInstance().enqueue(this);
        GameStatusControl.getInstance().enqueue(this);
        cardControl.enqueue(this);

        // The match is fetched at most once per instance. An instance that was restored or has
        // already loaded skips the request.
        if (gameInfo == null) {
            loadGameInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        GameEventControl.getInstance().dequeue(this);
        GameStatusControl.getInstance().dequeue(this);
        cardControl.dequeue(this);

        // Pending handler messages with code 999 are discarded on pause.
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
        // Hides the keyboard through the focused view before the default back handling finishes
        // the screen.
        KeyboardUtil.hideKeyboard(getCurrentFocus());
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // GameInfo is stored as a Serializable, and the pager position is saved so that
        // onRestoreInstanceState can reselect the same page.
        outState.putSerializable("gameInfo", gameInfo);
        outState.putInt("currentItem", pager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds pages and tabs the same way loadGameInfo does, but reselects the saved page
        // instead of page 0. If nothing was saved, gameInfo stays null and the following onResume
        // loads the match.
        gameInfo = (GameInfo) savedInstanceState.getSerializable("gameInfo");

        if (gameInfo != null) {
            if (gameInfo.getChatroomId() > 0) {
                // With a chat room there are six pages and CHATROOM is second; without one there
                // are five. This order must match the tab tags that refreshTabViews(true) assigns.
                adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.CHATROOM,
                        FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
            } else {
                adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.GLIDE,
                        FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
            }

            // Tabs are wired first and recolored only after the page is set, so the highlight
            // lands on the restored position.
            refreshTabViews(true);
            tabs.notifyDataSetChanged();

            int currentItem = savedInstanceState.getInt("currentItem");
            pager.setCurrentItem(currentItem);

            refreshTabViews(false);
            refreshView();
        }
    }

    /**
     * Handles the codes posted by initKeyboardLayout. Code -3 marks input as open, tells each
     * cached page the keyboard height and collapses the header if it is still near the top. Code
     * -2 marks input as closed and tells the pages. Any other message returns false, so the
     * Handler's own handling still runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == -3) {
            inputStatus = true;

            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                if (fragment != null) {
                    fragment.onInputStatus(inputStatus, msg.arg1);
                }
            }

            // A 3 px tolerance treats an almost unscrolled header as fully expanded.
            if (mScrollableLayout.getScrollY() <= 3) {
                mScrollableLayout.animateScroll(mScrollableLayout.getMaxScrollY()).start();
            }
            return true;
        } else if (msg.what == -2) {
            inputStatus = false;

            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                if (fragment != null) {
                    fragment.onInputStatus(inputStatus, msg.arg1);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The title bar toggles the header: it collapses when scrolled 3 px or less and expands
     * otherwise. The toggle needs a loaded match and a closed keyboard. Team icons open the
     * content for the home or guest id.
     */
    @Click({R.id.btnBack, R.id.titleBar})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.titleBar) {
            if (gameInfo != null && !inputStatus) {
                if (mScrollableLayout.getScrollY() <= 3) {
                    mScrollableLayout.animateScroll(mScrollableLayout.getMaxScrollY()).start();
                } else {
                    mScrollableLayout.animateScroll(0).start();
                }
            }
        } else if (id == R.id.gameRound) {
            if (gameInfo != null) {
                int leagueId = gameInfo.getLeagueId();
                IntentNavigator.from(this).toContent(17, leagueId).start();
            }
        } else if (id == R.id.homeIcon || id == R.id.guestIcon) {
            if (gameInfo != null) {
                // Both header layouts reuse the same icon ids, so one check covers the football
                // and basketball cards.
                int homeId = id == R.id.homeIcon ? gameInfo.getHomeId() : gameInfo.getGuestId();
                IntentNavigator.from(this).toContent(18, homeId).start();
            }
        }
    }

    /**
     * Bus handler for match events. It binds the event, which may be null, into the card view only
     * when a page other than the first is showing.
     */
    @Subscriber(tag = "game_event_refresh_subscriber")
    void showGameEvent(@Nullable GameEventInfo info) {
        if (pager.getCurrentItem() != 0) {
            GameEventControl.getInstance().bindView(GameEventActivity.this, cardView, info);
        }
    }

    /**
     * Bus handler for a web page request. When typeId is positive and optionId is non-empty, it
     * switches to page 0 and reposts the same payload under a second tag. Example: typeId 0, or an
     * empty optionId, changes nothing.
     */
    @Subscriber(tag = "tyf.openGuessPanel")
    public void openGuessPanel(@NonNull JSHotDogInfo info) {
        int typeId = info.getValue("typeId", 0);
        String optionId = info.getValue("optionId", "");

        if (typeId > 0 && !TextUtils.isEmpty(optionId)) {
            pager.setCurrentItem(0);
            EventBus.getDefault().post(info, "tyf.openGuessPanelSelected");
        }
    }

    /**
     * A message for this match's chat room, or any message whose id is -999, refreshes the tab
     * colors and the chat unread badge.
     */
    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo info) {
        if (info != null && gameInfo != null && info.roomId == gameInfo.getChatroomId()) {
            refreshTabViews(false);
        } else if (info != null && gameInfo != null && info.id == -999) {
            refreshTabViews(false);
        }
    }

    /**
     * Bus handler for status changes, also called directly with 0 after loading; the status
     * argument is not read. It repaints the header, and for itemId 3 requests quarter scores and
     * repaints again. Result row 0 fills the home scores and row 1 fills the guest scores. A
     * missing results array leaves the old scores, and a single row updates only the home side.
     */
    @Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int status) {
        if (gameInfo != null) {
            refreshView();

            if (gameInfo.getItemId() == 3) {
                String url = "/statistics/basketball/game/quarter_score?gameId=" + gameId;
                new HttpApi(this).enqueueJsonObject(url, null, new HttpCallback() {
                    @Override
                    public void onCallback(Object data) {
                        handleQuarterScore((JSONObject) data);
                    }

                    void handleQuarterScore(JSONObject json) {
                        // The reply can arrive after the screen has started finishing; in that
                        // case neither the scores nor the views are touched.
                        if (isFinishing()) {
                            return;
                        }

                        if (json != null && json.optJSONArray("results") != null) {
                            JSONArray results = json.optJSONArray("results");

                            if (results.length() >= 1) {
                                JSONObject home = results.optJSONObject(0);
                                // optInt returns 0 for a missing key, so an absent quarter becomes
                                // 0 and is drawn as dashes. An absent totalScore replaces the -1
                                // marker with 0.
                                basketballScores[0][0] = home.optInt("1stScore");
                                basketballScores[0][1] = home.optInt("2ndScore");
                                basketballScores[0][2] = home.optInt("3rdScore");
                                basketballScores[0][3] = home.optInt("4thScore");
                                basketballScores[0][4] = home.optInt("otScore");
                                basketballScores[0][5] = home.optInt("totalScore");
                            }

                            if (results.length() >= 2) {
                                JSONObject guest = results.optJSONObject(1);
                                basketballScores[1][0] = guest.optInt("1stScore");
                                basketballScores[1][1] = guest.optInt("2ndScore");
                                basketballScores[1][2] = guest.optInt("3rdScore");
                                basketballScores[1][3] = guest.optInt("4thScore");
                                basketballScores[1][4] = guest.optInt("otScore");
                                basketballScores[1][5] = guest.optInt("totalScore");
                            }

                            refreshView();
                        }
                    }
                });
            }
        }
    }


    /**
     * With initTabs true, maps the six tab views to pager positions and click handlers. Otherwise
     * it recolors them for the current page and updates the badges. It needs gameInfo in both
     * cases, because it reads the chat room id up front.
     */
    void refreshTabViews(boolean initTabs) {
        boolean hasChatroom = gameInfo.getChatroomId() > 0;

        if (initTabs) {
            View.OnClickListener tabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tabTag = (int) v.getTag();
                    pager.setCurrentItem(tabTag);
                }
            };

            // Tab tags are pager positions. Without a chat room, tab1 is hidden and tabs 2 to 5
            // shift down by one. Example: tab3 gets tag 2, matching the five-page list that has no
            // CHATROOM.
            tabViews.get(0).setTag(0);
            tabViews.get(0).setOnClickListener(tabClickListener);
            tabViews.get(0).setVisibility(View.VISIBLE);

            tabViews.get(1).setTag(1);
            tabViews.get(1).setOnClickListener(tabClickListener);
            tabViews.get(1).setVisibility(hasChatroom ? View.VISIBLE : View.GONE);

            tabViews.get(2).setTag(hasChatroom ? 2 : 1);
            tabViews.get(2).setOnClickListener(tabClickListener);
            tabViews.get(2).setVisibility(View.VISIBLE);

            tabViews.get(3).setTag(hasChatroom ? 3 : 2);
            tabViews.get(3).setOnClickListener(tabClickListener);
            tabViews.get(3).setVisibility(View.VISIBLE);

            tabViews.get(4).setTag(hasChatroom ? 4 : 3);
            tabViews.get(4).setOnClickListener(tabClickListener);
            tabViews.get(4).setVisibility(View.VISIBLE);

            tabViews.get(5).setTag(hasChatroom ? 5 : 4);
            tabViews.get(5).setOnClickListener(tabClickListener);
            tabViews.get(5).setVisibility(View.VISIBLE);
        } else {
            // Any view whose tag equals the current position is drawn orange, others gray. Without
            // a chat room, tab1 and tab2 both carry tag 1, but tab1 is skipped by its visibility
            // check. Tabs outside tab1 and tab2 are plain text views.
            int currentTag = pager.getCurrentItem();

            for (int i = 0; i < tabViews.size(); i++) {
                View view = tabViews.get(i);
                boolean currentTab = (currentTag == (int) view.getTag());

                if (view.getId() == R.id.tab1) {
                    if (view.getVisibility() == View.VISIBLE) {
                        ((TextView) view.findViewById(com.amar.library.R.id.text)).setTextColor(currentTab ? 0xFFFE6733 : 0xFF999999);

                        TextView point = (TextView) view.findViewById(R.id.point);
                        String oldCountFiled = String.format("%d_chatroom_point_count", gameInfo.getChatroomId());
                        if (currentTab) {
                            point.setVisibility(View.GONE);
                            AppPres.getInstance().putInt(oldCountFiled, 0);
                        } else {
                            int oldCount = AppPres.getInstance().getInt(oldCountFiled, 0);
                            if (oldCount > 0) {
                                point.setText(oldCount <= 99 ? Integer.toString(oldCount) : "99+");
                                point.setVisibility(View.VISIBLE);
                            } else {
                                point.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (view.getId() == R.id.tab2) {
                    // A dot shows when the stored new counter for this match exceeds the old one.
                    // Viewing the tab copies new into old, which keeps the dot hidden until the
                    // new counter rises again.
                    if (view.getVisibility() == View.VISIBLE) {
                        ((TextView) view.findViewById(com.amar.library.R.id.text)).setTextColor(currentTab ? 0xFFFE6733 : 0xFF999999);

                        View point = view.findViewById(R.id.point);
                        String oldCountFiled = String.format("%d_liveoddsanalysis_point_old", gameInfo.getId());
                        String newCountFiled = String.format("%d_liveoddsanalysis_point_new", gameInfo.getId());
                        int oldCount = AppPres.getInstance().getInt(oldCountFiled, 0);
                        int newCount = AppPres.getInstance().getInt(newCountFiled, 0);

                        if (currentTab) {
                            point.setVisibility(View.GONE);
                            AppPres.getInstance().putInt(oldCountFiled, newCount);
                        } else {
                            point.setVisibility(newCount > oldCount ? View.VISIBLE : View.GONE);
                        }
                    }
                } else {
                    ((TextView) view).setTextColor(currentTab ? 0xFFFE6733 : 0xFF999999);
                }
            }
        }
    }

    /**
     * Repaints the header from gameInfo and can be called repeatedly. Visibility is changed only
     * when it differs, and the top fragment is created only when none with its tag exists.
     * Afterwards, only the current page is passed the latest status, odds flags and join count.
     */
    void refreshView() {
        // 比赛信息
        GameStatusControl.getInstance().applyStatus(gameInfo);

        // itemId 3 selects the basketball card and hides the football one; every other itemId uses
        // the football card.
        if (gameInfo.getItemId() == 3) {
            if (basketballLayout.getVisibility() != View.VISIBLE) {
                basketballLayout.setVisibility(View.VISIBLE);
            }
            if (footballLayout.getVisibility() != View.GONE) {
                footballLayout.setVisibility(View.GONE);
            }

            TextView homeNameTv = (TextView) basketballLayout.findViewById(R.id.homeName);
            TextView guestNameTv = (TextView) basketballLayout.findViewById(R.id.guestName);
            homeNameTv.setText(gameInfo.getHomeName());
            guestNameTv.setText(gameInfo.getGuestName());

            ImageView homeIcon = (ImageView) basketballLayout.findViewById(R.id.homeIcon);
            ImageView guestIcon = (ImageView) basketballLayout.findViewById(R.id.guestIcon);

            GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).placeholder(R.drawable.nodata_events).into(homeIcon);
            GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).placeholder(R.drawable.nodata_events).into(guestIcon);

            TextView statusTv = (TextView) basketballLayout.findViewById(R.id.status);
            TextView homeScoreTv = (TextView) basketballLayout.findViewById(R.id.homeScore);
            TextView guestScoreTv = (TextView) basketballLayout.findViewById(R.id.guestScore);
            View scoreLayout = basketballLayout.findViewById(R.id.scoreLayout);

            // Status 1 shows the start time in the default locale and time zone, dashes for the
            // scores and no quarter row. Any other status shows its description.
            if (gameInfo.getGameStatus() == 1) {
                statusTv.setText(new SimpleDateFormat("MM月dd日 - HH:mm").format(gameInfo.getStartTime()));
                statusTv.setTextSize(13.0f);

                homeScoreTv.setText("-");
                guestScoreTv.setText("-");
                homeScoreTv.setTextColor(0xFF717171);
                guestScoreTv.setTextColor(0xFF717171);

                if (scoreLayout.getVisibility() != View.GONE) {
                    scoreLayout.setVisibility(View.GONE);
                }
            } else {
                statusTv.setText(gameInfo.getStatusDesc());
                statusTv.setTextSize(11.0f);

                // A total of -1 means it has not been loaded, so dashes are shown. Otherwise the
                // higher total is white and a tie makes both white. Example: 88 against 90 gives a
                // gray home score and a white guest score.
                if (basketballScores[0][5] >= 0 && basketballScores[1][5] >= 0) {
                    homeScoreTv.setText(Integer.toString(basketballScores[0][5]));
                    guestScoreTv.setText(Integer.toString(basketballScores[1][5]));
                    homeScoreTv.setTextColor(basketballScores[0][5] >= basketballScores[1][5] ? 0xFFFFFFFF : 0xFF717171);
                    guestScoreTv.setTextColor(basketballScores[0][5] <= basketballScores[1][5] ? 0xFFFFFFFF : 0xFF717171);
                } else {
                    homeScoreTv.setText("-");
                    guestScoreTv.setText("-");
                    homeScoreTv.setTextColor(0xFF717171);
                    guestScoreTv.setTextColor(0xFF717171);
                }

                if (scoreLayout.getVisibility() != View.VISIBLE) {
                    scoreLayout.setVisibility(View.VISIBLE);
                }

                // The five cells read columns 0 to 4: four quarters, then overtime. A pair of
                // zeros shows dashes, and only the last cell, overtime, is hidden or shown
                // depending on that check.
                int[] ids = new int[]{R.id.scoreItem1, R.id.scoreItem2, R.id.scoreItem3, R.id.scoreItem4, R.id.scoreItem5};

                for (int i = 0, z = ids.length; i < z; i++) {
                    View scoreItem = scoreLayout.findViewById(ids[i]);
                    TextView score0Tv = (TextView) scoreItem.findViewById(R.id.score0);
                    TextView score1Tv = (TextView) scoreItem.findViewById(R.id.score1);
                    if (basketballScores[0][i] == 0 && basketballScores[1][i] == 0) {
                        score0Tv.setText("-");
                        score1Tv.setText("-");
                        score0Tv.setTextColor(0xFF717171);
                        score1Tv.setTextColor(0xFF717171);
                        if (i == z - 1 && scoreItem.getVisibility() != View.GONE) {
                            scoreItem.setVisibility(View.GONE);
                        }
                    } else {
                        score0Tv.setText(Integer.toString(basketballScores[0][i]));
                        score1Tv.setText(Integer.toString(basketballScores[1][i]));
                        score0Tv.setTextColor(basketballScores[0][i] >= basketballScores[1][i] ? 0xFFFFFFFF : 0xFF717171);
                        score1Tv.setTextColor(basketballScores[0][i] <= basketballScores[1][i] ? 0xFFFFFFFF : 0xFF717171);
                        if (i == z - 1 && scoreItem.getVisibility() != View.VISIBLE) {
                            scoreItem.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            if (basketballLayout.getVisibility() != View.GONE) {
                basketballLayout.setVisibility(View.GONE);
            }
            if (footballLayout.getVisibility() != View.VISIBLE) {
                footballLayout.setVisibility(View.VISIBLE);
            }

            TextView homeNameTv = (TextView) footballLayout.findViewById(R.id.homeName);
            TextView guestNameTv = (TextView) footballLayout.findViewById(R.id.guestName);
            homeNameTv.setText(gameInfo.getHomeName());
            guestNameTv.setText(gameInfo.getGuestName());

            ImageView homeIcon = (ImageView) footballLayout.findViewById(R.id.homeIcon);
            ImageView guestIcon = (ImageView) footballLayout.findViewById(R.id.guestIcon);

            GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).placeholder(R.drawable.nodata_events).into(homeIcon);
            GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).placeholder(R.drawable.nodata_events).into(guestIcon);

            TextView statusTv = (TextView) footballLayout.findViewById(R.id.status);
            TextView halfScoreTv = (TextView) footballLayout.findViewById(R.id.halfScore);
            TextView homeScoreTv = (TextView) footballLayout.findViewById(R.id.homeScore);
            TextView guestScoreTv = (TextView) footballLayout.findViewById(R.id.guestScore);

            // Football scores come straight from gameInfo instead of basketballScores.
            if (gameInfo.getGameStatus() == 1) {
                statusTv.setText(new SimpleDateFormat("MM月dd日 - HH:mm").format(gameInfo.getStartTime()));

                halfScoreTv.setText(null);
                homeScoreTv.setText("-");
                guestScoreTv.setText("-");
                homeScoreTv.setTextColor(0xFF717171);
                guestScoreTv.setTextColor(0xFF717171);
            } else {
                statusTv.setText(gameInfo.getStatusDesc());

                // Example: half-time scores 1 and 0 render as 半场1:0.
                halfScoreTv.setText(String.format("半场%d:%d", gameInfo.getHomeHalfScore(),
                        gameInfo.getGuestHalfScore()));
                homeScoreTv.setText(Integer.toString(gameInfo.getHomeScore()));
                guestScoreTv.setText(Integer.toString(gameInfo.getGuestScore()));
                // Ties make both scores white. The home score is white when it is greater than or
                // equal; the guest score turns gray only when home strictly leads.
                homeScoreTv.setTextColor(gameInfo.getHomeScore() >= gameInfo.getGuestScore() ? 0xFFFFFFFF : 0xFF717171);
                guestScoreTv.setTextColor(gameInfo.getHomeScore() > gameInfo.getGuestScore() ? 0xFF717171 : 0xFFFFFFFF);
            }
        }

        // An empty live list sizes the header at 146/320 of the screen width, and a non-empty one
        // at 16:9. On a 1080 px wide screen that is 492 px or 607 px. The max scroll is that
        // height minus 60 dp.
        if (gameInfo.getTempLiveList().isEmpty()) { //动画页面
            SportsAnimationFragment channelFragment = (SportsAnimationFragment) getSupportFragmentManager().findFragmentByTag("animationFragment");
            if (channelFragment == null) {
                int height = (int) (ScreenUtil.widthPixels / 320.0f * 146);
                ViewGroup.LayoutParams pagerParams = frameLayout.getLayoutParams();
                pagerParams.height = height;
                frameLayout.setLayoutParams(pagerParams);

                mScrollableLayout.setDraggableView(tabLayout);
                mScrollableLayout.setAutoMaxScroll(false);
                mScrollableLayout.setMaxScrollY(height - ScreenUtil.dpToPx(60.0f));

                Bundle bundle = new Bundle();
                bundle.putSerializable("gameInfo", gameInfo);

                channelFragment = new SportsAnimationFragment();
                channelFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets this run from a network callback even after state
                // has been saved. The transaction may then be missing after a restore.
                transaction.replace(R.id.webLayout, channelFragment, "animationFragment").disallowAddToBackStack().commitAllowingStateLoss();
            }
        } else { //视频直播页面
            VideoLiveFragment videoLiveFragment = (VideoLiveFragment) getSupportFragmentManager().findFragmentByTag("liveFragment");
            if (videoLiveFragment == null) {
                int height = (int) (ScreenUtil.widthPixels / 16.0f * 9.0f);
                ViewGroup.LayoutParams pagerParams = frameLayout.getLayoutParams();
                pagerParams.height = height;
                frameLayout.setLayoutParams(pagerParams);

                mScrollableLayout.setDraggableView(tabLayout);
                mScrollableLayout.setAutoMaxScroll(false);
                mScrollableLayout.setMaxScrollY(height - ScreenUtil.dpToPx(60.0f));

                videoLiveFragment = new VideoLiveFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("chatroomId", gameInfo.getChatroomId());
                bundle.putSerializable("gameInfo", gameInfo);
                videoLiveFragment.setArguments(bundle);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.webLayout, videoLiveFragment, "liveFragment").disallowAddToBackStack().commitAllowingStateLoss();
            }

            // The full-screen callback is reattached on every refresh, including to a video
            // fragment that already existed under its tag.
            videoLiveFragment.setFullCallback(fullCallback);
        }

        GameFragment fragment = (GameFragment) adapter.getItemAt(pager.getCurrentItem());
        if (fragment != null) {
            fragment.setGameStatus(gameInfo.getGameStatus(), gameInfo.getIsLiveOdds(), gameInfo.getIsStandardOdds(), gameInfo.getJoinCount());
        }
    }

    void loadGameInfo() {
        // Shows a progress dialog that the reply removes, unless the screen is already finishing.
        showDialogFragment(true);
        new GameApi(this).getGameDetail(gameId, new HttpCallback() {
            @Override
            public void onCallback(Object data) {
                handleGameInfo((GameInfo) data);
            }

            void handleGameInfo(GameInfo gameInfo) {
                if (isFinishing()) {
                    return;
                }

                removeDialogFragment();

                if (gameInfo != null) {
                    // The page list must be set before the tabs are wired and before refreshView
                    // runs, because both depend on the adapter's positions.
                    GameEventActivity.this.gameInfo = gameInfo;

                    if (GameEventActivity.this.gameInfo.getChatroomId() > 0) {
                        adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.CHATROOM,
                                FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
                    } else {
                        adapter.notifyDataSetChanged(new FragmentItem[]{FragmentItem.GUESS, FragmentItem.GLIDE,
                                FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA});
                    }

                    refreshTabViews(true);
                    tabs.notifyDataSetChanged();

                    pager.setCurrentItem(0);
                    refreshTabViews(false);
                    refreshView();
                    // Calls statusRefresh directly so basketball quarter scores load without
                    // waiting for a status event.
                    statusRefresh(0);
                } else {
                    // On failure gameInfo stays null, so the next onResume tries loading again.
                    TyfAppUtils.showToast(GameEventActivity.this, "加载失败");
                }
            }
        });
    }

    // 全屏事件监听
    private final OnCallback<Boolean> fullCallback = new OnCallback<Boolean>() {
        @Override
        public void onReply(Boolean obj) {
            applyFullScreen(obj);
        }

        // Full screen hides the pager, stretches the header to match its parent, disables
        // collapsing with max scroll 0 and no draggable view, forces landscape and hides the
        // status bar. Leaving full screen restores the 16:9 height, collapsing, portrait
        // orientation and the status bar.
        void applyFullScreen(Boolean full) {
            if (full) {
                pagerLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams pagerParams = frameLayout.getLayoutParams();
                pagerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.setLayoutParams(pagerParams);

                mScrollableLayout.setDraggableView(null);
                mScrollableLayout.setAutoMaxScroll(false);
                mScrollableLayout.setMaxScrollY(0);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                pagerLayout.setVisibility(View.VISIBLE);
                int videoHeight = (int) (ScreenUtil.widthPixels / 16.0f * 9.0f);
                ViewGroup.LayoutParams pagerParams = frameLayout.getLayoutParams();
                pagerParams.height = videoHeight;
                frameLayout.setLayoutParams(pagerParams);

                mScrollableLayout.setDraggableView(tabLayout);
                mScrollableLayout.setAutoMaxScroll(false);
                mScrollableLayout.setMaxScrollY(videoHeight - ScreenUtil.dpToPx(60.0F));

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    };
    
    /**
     * Page kinds and their tab titles. The order of these constants is not the page order; that
     * comes from the arrays passed to the adapter.
     */
    public enum FragmentItem {

        GUESS("竞猜"), ANALYSIS("分析"), CHATROOM("聊球"),
        GLIDE("资讯"), ODDS("赔率"), DATA("数据");

        public String title;

        FragmentItem(String title) {
            this.title = title;
        }
    }


    /**
     * Keeps the ordered page kinds and builds each page on demand. getItemAt, used throughout the
     * activity for pages that already exist, comes from CacheFragmentStatePagerAdapter.
     */
    public class MyPagerAdapter extends CacheFragmentStatePagerAdapter {
        private final List<FragmentItem> itemList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the whole list. A null or empty array leaves zero pages.
         */
        public void notifyDataSetChanged(FragmentItem[] items) {
            itemList.clear();
            if (items != null && items.length != 0) {
                itemList.addAll(Arrays.asList(items));
            }
            notifyDataSetChanged();
        }

        /**
         * Out-of-range positions return false instead of throwing, for example while the list is
         * still empty.
         */
        public boolean isChatRoom(int position) {
            return position >= 0 && position < getCount() && itemList.get(position) == FragmentItem.CHATROOM;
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
         * Builds a page from gameInfo and gameId. The guess and chat pages get the match object
         * and ids. The analysis, odds and data pages are web views with an H5 path, where itemId 2
         * selects football and any other value selects basketball. Example: itemId 2 and gameId 55
         * give /data/football/game_odds.html#id=55 before buildH5Url.
         */
        @Override
        protected Fragment createItem(int position) {
            FragmentItem item = itemList.get(position);

            GameFragment fragment = null;

            if (item == FragmentItem.GUESS) {
                fragment = new MatchOddsGuessFragment();
                fragment.setArguments(new Bundle());
                Bundle arguments = fragment.getArguments();
                arguments.putSerializable("gameInfo", gameInfo);
                arguments.putInt("gameId", gameId);
                arguments.putInt("itemId", gameInfo.getItemId());
                arguments.putInt("gameStatus", gameInfo.getGameStatus());
                arguments.putInt("isLiveOdds", gameInfo.getIsLiveOdds());
                arguments.putInt("isStandardOdds", gameInfo.getIsStandardOdds());
                arguments.putInt("joinCount", gameInfo.getJoinCount());
            } else if (item == FragmentItem.CHATROOM) {
                fragment = new ChatFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("gameInfo", gameInfo);
                bundle.putInt("gameId", gameId);
                bundle.putInt("chatRoomId", gameInfo.getChatroomId());
                fragment.setArguments(bundle);
            } else if (item == FragmentItem.GLIDE) {
                fragment = new GuideFragment();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putSerializable("gameInfo", gameInfo);
            } else if (item == FragmentItem.ANALYSIS) {
                String url = AppHelper.buildH5Url(
                        String.format(
                                "/data/%s/game_analysis.html#id=%s",
                                gameInfo.getItemId() == 2 ? "football" : "basketball",
                                gameId
                        )
                );

                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
            } else if (item == FragmentItem.ODDS) {
                String url = AppHelper.buildH5Url(
                        String.format(
                                "/data/%s/game_odds.html#id=%s",
                                gameInfo.getItemId() == 2 ? "football" : "basketball",
                                gameId
                        )
                );

                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
            } else if (item == FragmentItem.DATA) {
                String url = AppHelper.buildH5Url(
                        String.format(
                                "/data/%s/game_scene.html#id=%s",
                                gameInfo.getItemId() == 2 ? "football" : "basketball",
                                gameId
                        )
                );

                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
            }

            // The new page starts from the layout's current offset, passed as both the old and new
            // value, so it matches the header position before any scroll event arrives.
            fragment.onScrollChanged(
                    mScrollableLayout.getScrollY(),
                    mScrollableLayout.getScrollY(),
                    mScrollableLayout.getMaxScrollY()
            );

            return fragment;
        }
    }
}
