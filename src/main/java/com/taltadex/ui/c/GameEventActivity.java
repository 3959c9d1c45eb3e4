/*
 * Shows one match by the gameId extra: a collapsible header with team names, scores and an
 * embedded WebView animation, and below it a ViewPager of tab pages. onResume subscribes to
 * EventBus and the event, status and card controls, and calls loadGameInfo while gameInfo is still
 * null. The loadGameInfo callback, and also a state restore, picks the page list, then calls
 * refreshTabViews and refreshView. statusRefresh calls refreshView again and, for itemId 3,
 * fetches quarter scores into basketballScores and redraws. The gameInfo, inputStatus (keyboard)
 * and mOldY (last scroll) fields are shared by the scroll callbacks, the Handler and the click
 * handlers.
 */
package com.taltadex.ui.c;

import app.api.request.AppDataApi;
import app.api.request.GameApi;
import app.api.request.HttpApi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvolin.v4.media.VideoBrowserActivity;
import com.taltadex.adapter.CacheFragmentStatePagerAdapter;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.WinNoticeControl;
import com.taltadex.app.GameEventControl;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameTempLive;
import com.taltadex.pojo.GameTvLive;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.KeyboardUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.UrlUtils;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.DefaultCloseUpAlgorithm;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

//比赛事件

@EActivity(layout = R.layout.v5_activity_event, inject = true)
@EWindow(title = " ")
public class GameEventActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Formatted with the chatroom id to give the AppPres key for the unread count shown on the
     * CHATROOM tab badge; for example, chatroom id 42 gives "42_chatroom_point_count".
     */
    private final static String CHATROOM_POINT_COUNT_FORMAT = "%d_chatroom_point_count";
    /**
     * These two keys are formatted with gameInfo.getId() and hold a pair of counters for the GLIDE
     * tab. The dot shows while the new value is above the old one, and selecting the tab copies
     * the new value into the old one.
     */
    private final static String GLIDE_POINT_OLD_FORMAT = "%d_liveoddsanalysis_point_old";
    private final static String GLIDE_POINT_NEW_FORMAT = "%d_liveoddsanalysis_point_new";
    //viewpager切换
    public enum FragmentItem {
        /**
         * Declaration order is not tab order; the tabs follow the array passed to
         * MyPagerAdapter.notifyDataSetChanged, which always starts with GUESS.
         */
        GUESS("竞猜"),
        ANALYSIS("分析"),
        CHATROOM("聊球"),
        GLIDE("资讯"),
        ODDS("赔率"),
        DATA("数据");

        /**
         * Returned by getPageTitle and written into each custom tab view by refreshTabViews.
         */
        public String title;

        FragmentItem(String title) {
            this.title = title;
        }
    }

    @ViewById(R.id.pager) private ViewPager pager;
    @ViewById(R.id.tabs) private PagerSlidingTabStrip tabs;
    /**
     * Its max scroll is set to the header frame height in onCreate, so scrolling to max moves the
     * frame fully out of the way.
     */
    @ViewById(R.id.scrollable_layout) private ScrollableLayout mScrollableLayout;
    @ViewById(R.id.matchCardView) private TextView matchCardView;
    @ViewById(R.id.keyboardLayout) private KeyboardLayout keyboardLayout;
    @ViewById(R.id.btnH5Game) private ImageView btnH5Game;
    @ViewById(R.id.btnVideo) private ImageView btnVideo;
    /**
     * Loads its page at most once, from refreshView, and is detached and destroyed in onDestroy.
     */
    @ViewById(R.id.webView) private WebView mWebView;
    /**
     * Its height is derived from the screen width in onCreate, and onScrollChanged moves it at
     * half the scroll speed.
     */
    @ViewById(R.id.webLayout) private FrameLayout frameLayout;
    @ViewById(R.id.cardView) private View cardView;
    /**
     * While this is visible, refreshView configures the game and video buttons; the
     * "tyf.hideLoading" JS action hides it along with both buttons.
     */
    @ViewById(R.id.gameInfoLayoutBg) private ImageView gameInfoLayoutBg;

    /**
     * Only one of the two header layouts is visible at a time: refreshView shows basketballLayout
     * for itemId 3 and footballLayout otherwise.
     */
    @ViewById(R.id.footballLayout) View footballLayout;
    @ViewById(R.id.basketballLayout) View basketballLayout;
    /**
     * Holds the custom tab row; refreshTabViews inflates its children on demand and keeps them as
     * long as the tab count does not drop.
     */
    @ViewById(R.id.tabItems) LinearLayout tabItems;
    /**
     * Acts as the draggable handle of mScrollableLayout, and is shifted down by however far the
     * scroll passes maxY.
     */
    @ViewById(R.id.tabLayout) View tabLayout;

    /**
     * Read from the "contentId" extra; it feeds the detail request, the fragment arguments, the H5
     * page paths and the quarter-score query.
     */
    @Extra("contentId") int gameId;

    /**
     * Null until loadGameInfo succeeds or a saved state is restored. The pager has no pages before
     * then, because both places that fill the page list first assign this field.
     */
    private GameInfo gameInfo;
    /**
     * Built with this activity as its callback, so the keyboard messages -3 and -2 posted by
     * initKeyboardLayout reach handleMessage on the main thread.
     */
    private Handler mHandler;
    private MyPagerAdapter adapter;
    /**
     * Wraps matchCardView, and is enqueued and dequeued alongside the other controls in onResume
     * and onPause.
     */
    private WinNoticeControl cardControl;

    /**
     * Holds the previous Y from the last scroll callback; the close-up algorithm compares it with
     * the idle Y to tell which way the user was scrolling.
     */
    private int mOldY;
    /**
     * True between keyboard-shown (-3) and keyboard-hidden (-2) messages. While true, the header
     * toggle is ignored and the content always reports that it can scroll.
     */
    private boolean inputStatus = false;

    /**
     * Row 0 is filled from the first quarter-score result and shown as the home side; row 1 comes
     * from the second result and is shown as the guest side. Columns 0–4 hold quarters one to four
     * plus overtime, and column 5 holds the total.
     */
    int[][] basketballScores = new int[2][6];

    /**
     * Both totals start at -1, so refreshView shows "-" for the basketball totals until quarter
     * scores arrive. A fetched total of 0 passes the >= 0 check and is shown.
     */
    public GameEventActivity() {
        basketballScores[0][5] = basketballScores[1][5] = -1;
    }

    /**
     * Wires views, the WebView bridge, the pager and the scroll behaviour. The pager starts with
     * zero pages until game info is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TyfAppUtils.setStatusBarColor2(this, 0xFF191919);
        mHandler = new Handler(this);
        // Relies on the injected views already being bound after super.onCreate, since
        // matchCardView and both header layouts are used straight away.
        cardControl = new WinNoticeControl(matchCardView);
        initKeyboardLayout();

        // The icons in both header layouts share ids, so the single homeIcon/guestIcon branch in
        // onClick serves football and basketball alike.
        basketballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        basketballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);
        // Gives the frame a fixed 146:320 aspect against the screen width; a 1080 px wide screen
        // gives 1080 / 320 * 146 = 492.75, truncated to 492.
        int frameHeight = (int) (ScreenUtil.widthPixels / 320.0f * 146);
        frameLayout.getLayoutParams().height = frameHeight;
        // Intercepts two JS actions and passes every other host to the base handler. The view work
        // is posted to the main looper, so it runs on the UI thread whatever thread made the call.
        JsHotDog jsHotDog = new JsHotDog(this, mWebView) {
            @Override
            public Object hotDogActionFun(@NonNull final JSHotDogInfo dogInfo) {
                if (!isFinishing() && "tyf.hideLoading".equals(dogInfo.getHost())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            gameInfoLayoutBg.setVisibility(View.GONE);
                            btnH5Game.setVisibility(View.GONE);
                            btnVideo.setVisibility(View.GONE);
                        }
                    });
                    // Returning true marks the action as handled, so the super implementation is
                    // skipped for it.
                    return true;
                }
                else if (!isFinishing() && "tyf.openGameVideoPanel".equals(dogInfo.getHost())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            playVideo();
                        }
                    });
                    return true;
                }
                return super.hotDogActionFun(dogInfo);
            }
        };
        // The generic setup runs first, then the chrome and view clients are replaced with the
        // base ones.
        TyfAppUtils.setupWebView(this, mWebView, jsHotDog);
        mWebView.setWebChromeClient(new BaseWebChromeClient(null));
        mWebView.setWebViewClient(new BaseWebViewClient(null));

        // setup viewpager
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            // On each page change, this restyles the tab row and hides the keyboard when the new
            // page is not the chat room. It then tells every fragment already created whether it
            // is the selected one; getItemAt yields null for pages not built yet.
            @Override
            public void onPageSelected(int position) {
                refreshTabViews();
                if (!adapter.isChatRoom(position) && GameEventActivity.this.inputStatus) {
                    KeyboardUtil.hideKeyboard(GameEventActivity.this.getCurrentFocus());
                }
                int count = adapter.getCount();
                for (int i = 0; i < count; ++i) {
                    GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                    if (null != fragment) fragment.onPageSelected(position, i == position);
                }
                // A scroll of 3 px or less counts as fully expanded, because the layout opens at Y
                // = 1. Entering the chat room from there collapses the header to max.
                if (adapter.isChatRoom(position) && mScrollableLayout.getScrollY() <= 3) {
                    mScrollableLayout.animateScroll(mScrollableLayout.getMaxScrollY()).start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // The adapter starts empty; pages are supplied only after gameInfo is set.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 5 on each side keeps all six possible pages alive, so the broadcast loops
        // over getItemAt reach every page.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        mScrollableLayout.setDraggableView(tabLayout);
        mScrollableLayout.setAutoMaxScroll(false);
        mScrollableLayout.setMaxScrollY(frameHeight);
        mScrollableLayout.setCloseUpAlgorithm(new DefaultCloseUpAlgorithm() {

            // Inside the band that lies kRange in from both ends, the header snaps in the last
            // scroll direction. With 10 dp = 30 px at density 3, maxY 492, currentY 200 and mOldY
            // 190, it returns 492. Near either end, or with no movement, the default algorithm
            // decides.
            @Override public int getIdleFinalY(ScrollableLayout scrollableLayout, int currentY, int maxY) {

                int kRange = DensityUtil.dpToPx(scrollableLayout.getContext(), 10.0f);
                if (currentY >= kRange && currentY <= (maxY - kRange)) {
                    if (mOldY < currentY) {
                        return maxY;
                    } else if (mOldY > currentY) {
                        return 0;
                    }
                }
                return super.getIdleFinalY(scrollableLayout, currentY, maxY);
            }
        });
        // While the keyboard is shown, this always reports that the content can scroll. Otherwise
        // it asks the current fragment, and reports false if that page has not been created.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(pager.getCurrentItem());
                if (inputStatus) {
                    return true;
                }
                return fragment != null ? fragment.canScrollVertically(direction) : false;
            }
        });
        // Forwards leftover fling distance and duration to the current page's fragment, when it
        // exists.
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(pager.getCurrentItem());
                if (fragment != null) {
                    fragment.onFlingOver(y, duration);
                }
            }
        });
        // Records oldY for the close-up algorithm. The tab bar moves by the overshoot past maxY,
        // and the frame moves by y / 2 using integer division (y = 101 gives 50). The new scroll
        // values go to every created fragment.
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                mOldY = oldY;
                float fValue = y < maxY ? 0 : y - maxY;
                tabLayout.setTranslationY(fValue);
                frameLayout.setTranslationY(y / 2);

                int count = adapter.getCount();
                for (int i = 0; i < count; ++i) {
                    GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                    if (null != fragment) {
                        fragment.onScrollChanged(y, oldY, maxY);
                    }
                }
            }
        });
        // A one-shot listener that removes itself, using the older API name below SDK 16, on the
        // first layout. It then scrolls to 1 px, the expanded position that the <= 3 checks treat
        // as the top.
        mScrollableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //mScrollableLayout展开时默认显示tabLayout
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mScrollableLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mScrollableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mScrollableLayout.animateScroll(1).start();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The JS call tells the loaded page that the window is active. The registrations here are
     * undone in onPause, so events and controls only reach this activity while it is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mWebView.onResume();
        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('true')");

        EventBus.getDefault().register(this);
        GameEventControl.getInstance().enqueue(this);
        GameStatusControl.getInstance().enqueue(this);
        cardControl.enqueue(this);
        // Loads only when no info exists, so a resume after a restore or an earlier successful
        // load does not fetch again.
        if (gameInfo == null) {
            loadGameInfo();
        }
    }

    /**
     * Reverses every onResume registration and clears any queued Handler message with what 999.
     */
    @Override
    protected void onPause() {
        super.onPause();

        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('false')");
        mWebView.onPause();
        EventBus.getDefault().unregister(this);
        GameEventControl.getInstance().dequeue(this);
        GameStatusControl.getInstance().dequeue(this);
        cardControl.dequeue(this);
        mHandler.removeMessages(999);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The WebView is detached from its parent and stripped of children before destroy is called.
     */
    @Override
    protected void onDestroy() {
        if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(getCurrentFocus());
        super.onBackPressed();
    }

    /**
     * Saves gameInfo and the current tab index so that onRestoreInstanceState can rebuild the
     * pages without a network call.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gameInfo", gameInfo);
        outState.putInt("currentItem", pager.getCurrentItem());
    }

    /**
     * Rebuilds the same page list that loadGameInfo would, with CHATROOM only when chatroomId > 0,
     * then reselects the saved tab. Because gameInfo is now set, the following onResume skips
     * loadGameInfo.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        gameInfo = (GameInfo) savedInstanceState.getSerializable("gameInfo");
        if (gameInfo != null) {
            if (gameInfo.getChatroomId() > 0) {
                adapter.notifyDataSetChanged(new FragmentItem[] { FragmentItem.GUESS, FragmentItem.CHATROOM, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA });
            } else {
                adapter.notifyDataSetChanged(new FragmentItem[] { FragmentItem.GUESS, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA });
            }
            tabs.notifyDataSetChanged();

            int nCurrentItem = savedInstanceState.getInt("currentItem");
            pager.setCurrentItem(nCurrentItem);
            refreshTabViews();
            refreshView();
        }
    }

    // -3: keyboard shown, -2: keyboard hidden
    @Override
    public boolean handleMessage(Message msg) {
        // For keyboard shown (-3) it sets inputStatus, passes the keyboard height in arg1 to every
        // created fragment, and collapses the header if it is at the top. For keyboard hidden (-2)
        // it only clears the flag and notifies. Any other message is left unhandled.
        if (msg.what == -3) {
            inputStatus = true;
            int count = adapter.getCount();
            for (int i = 0; i < count; ++i) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                if (null != fragment) { fragment.onInputStatus(inputStatus, msg.arg1); }
            }

            if (mScrollableLayout.getScrollY() <= 3) {
                mScrollableLayout.animateScroll(mScrollableLayout.getMaxScrollY()).start();
            }

            return true;
        } else if (msg.what == -2) {
            inputStatus = false;
            int count = adapter.getCount();
            for (int i = 0; i < count; ++i) {
                GameFragment fragment = (GameFragment) adapter.getItemAt(i);
                if (null != fragment) { fragment.onInputStatus(inputStatus, msg.arg1); }
            }



            return true;
        }

        return false;
    }

    @Override
    @Click({2131755184, 2131755183, 2131756380, 2131756381, R.id.gameRound})
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btnBack == id) {
            onBackPressed();
        } else if (R.id.titleBar == id) {
            if (gameInfo != null && !inputStatus) {
                if (mScrollableLayout.getScrollY() <= 3) {
                    mScrollableLayout.animateScroll(mScrollableLayout.getMaxScrollY()).start();
                } else {
                    mScrollableLayout.animateScroll(0).start();
                }
            }
        } else if (R.id.gameRound == id) {
            if (gameInfo != null) {
                int leagueId = gameInfo.getLeagueId();
                IntentNavigator.from(this).toContent(17, leagueId).start();
            }
        } else if (R.id.homeIcon == id || R.id.guestIcon == id) {
            if (gameInfo != null) {
                // Picks the home or guest team id by which icon was tapped, then opens the content
                // target for that team.
                int teamId = (R.id.homeIcon == id) ? gameInfo.getHomeId() : gameInfo.getGuestId();
                IntentNavigator.from(this).toContent(18, teamId).start();
            }
        } else if (R.id.btnH5Game == id) {
            // The tag holds the game URL that refreshView reads from cached settings; it may be
            // null when the setting is absent.
            String url = (String) view.getTag();
            new JsHotDog(this).hotdogAction(url);
        } else if (R.id.btnVideo == id) {
            playVideo();
        }
    }

    /**
     * Builds one list with TV channels first, then temporary streams, and shows it as a
     * single-choice dialog with nothing preselected. Temporary streams are flagged as selected
     * when the game status is 2. An empty list shows a toast instead of the dialog.
     */
    private void playVideo() {
        if (gameInfo != null) {
            final List<Object> liveList = new ArrayList<>();
            for (GameTvLive live: gameInfo.getTvLiveList()) {
                liveList.add(live);
            }
            for (GameTempLive live: gameInfo.getTempLiveList()) {
                live.setSelect(gameInfo.getGameStatus() == 2);
                liveList.add(live);
            }

            if (liveList.isEmpty()) {
                TyfAppUtils.showToast(this,"没有直播");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The items are mixed GameTvLive and GameTempLive objects, so getView replaces the
                // default toString text with each item's name.
                builder.setSingleChoiceItems(new ArrayAdapter<Object>(this, android.R.layout.select_dialog_item, android.R.id.text1, liveList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView text = (TextView) view;
                        Object item = getItem(position);
                        if (item instanceof GameTempLive) {
                            text.setText(((GameTempLive) item).getName());
                        } else {
                            text.setText(((GameTvLive) item).getName());
                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }
                }, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The start must be no more than 15 * 60 * 1000 = 900,000 ms away; a start
                        // 20 minutes off gives 1,200,000 and only a toast. Status 3 or above also
                        // stops here with a toast. Otherwise `which` indexes liveList, which backs
                        // the adapter directly.
                        if (gameInfo.getStartTime().getTime() - System.currentTimeMillis() > 15 * 60 * 1000) {
                            TyfAppUtils.showToast(GameEventActivity.this,"比赛还未开始，请稍后！");
                            dialog.dismiss();
                        } else if (gameInfo.getGameStatus() >= 3) {
                            TyfAppUtils.showToast(GameEventActivity.this,"比赛已经结束");
                            dialog.dismiss();
                        } else {
                            Object item = liveList.get(which);
                            if (item instanceof GameTvLive) {
                                IntentNavigator.from(GameEventActivity.this).toContent(4, ((GameTvLive) item).getChannelId()).start();
                            } else {
                                GameTempLive it = (GameTempLive) item;
                                // Temporary streams with playMode 1 go to the video-source screen
                                // with the stream URL. Every other mode opens VideoBrowserActivity
                                // with the source URL and the whole gameInfo.
                                if (it.getPlayMode() == 1) {
                                    IntentNavigator.from(GameEventActivity.this).toVideoSource(gameInfo.getGameName(), it.getLiveUrl(), 0, 0).start();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(GameEventActivity.this, VideoBrowserActivity.class);
                                    intent.putExtra("extraUrl", it.getSrcUrl());
                                    intent.putExtra("gameInfo", gameInfo);
                                    GameEventActivity.this.startActivity(intent);
                                }
                            }
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Turns the layout's keyboard states -2 and -3 into Handler messages that carry the keyboard
     * height in arg1, and ignores any other state. The actual handling happens in handleMessage.
     */
    private void initKeyboardLayout() {
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state, int height) {
                switch (state) {
                    case -2: {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = -2;
                            msg.arg1 = height;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    }
                    case -3: {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = -3;
                            msg.arg1 = height;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog and requests the game detail. The callback does nothing once the
     * activity is finishing, and shows a toast on a null result.
     */
    void loadGameInfo() {
        showDialogFragment(true);
        new GameApi(this).getGameDetail(gameId, new HttpCallback<GameInfo>() {
            @Override
            public void onCallback(GameInfo gameInfo) {
                if (!isFinishing()) {
                    removeDialogFragment();
                    if (gameInfo != null) {
                        GameEventActivity.this.gameInfo = gameInfo;
                        // CHATROOM is included as the second tab only for a positive chatroom id,
                        // so tab positions differ between the two layouts apart from GUESS at
                        // index 0.
                        if (GameEventActivity.this.gameInfo.getChatroomId() > 0) {
                            adapter.notifyDataSetChanged(new FragmentItem[] { FragmentItem.GUESS, FragmentItem.CHATROOM,FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA });
                        } else {
                            adapter.notifyDataSetChanged(new FragmentItem[] { FragmentItem.GUESS, FragmentItem.GLIDE, FragmentItem.ANALYSIS, FragmentItem.ODDS, FragmentItem.DATA });
                        }
                        // The tab strip has to be notified after the adapter so it reads the new
                        // titles. Forcing tab 0 and then calling statusRefresh(0) triggers the
                        // first quarter-score fetch for basketball games.
                        tabs.notifyDataSetChanged();
                        pager.setCurrentItem(0);
                        refreshTabViews();
                        refreshView();
                        statusRefresh(0);
                    } else {
                        TyfAppUtils.showToast(GameEventActivity.this,"加载失败");
                    }
                }
            }
        });
    }

    /**
     * Binds match events into cardView only while a tab other than the first (GUESS) tab is
     * showing.
     */
    @Subscriber(tag = "game_event_refresh_subscriber")
    void showGameEvent(@Nullable GameEventInfo info) {
        if (pager.getCurrentItem() != 0) {
            GameEventControl.getInstance().bindView(this, cardView, info);
        }
    }

    /**
     * Acts only when typeId is positive and optionId is non-empty. It switches to tab 0, which is
     * GUESS in both page lists, and re-posts the same info under the selected-panel tag.
     */
    @Subscriber(tag = "tyf.openGuessPanel")
    public void openGuessPanel(@NonNull JSHotDogInfo dogInfo) {
        int typeId = dogInfo.getValue("typeId", 0);
        String oid = dogInfo.getValue("optionId", "");
        if (typeId > 0 && !TextUtils.isEmpty(oid)) {
            pager.setCurrentItem(0);
            EventBus.getDefault().post(dogInfo, "tyf.openGuessPanelSelected");
       }
    }

    /**
     * Pages are defined only by itemList; getItemAt, inherited from the cache adapter, returns the
     * fragment built for a position, or null when none has been built.
     */
    public class MyPagerAdapter extends CacheFragmentStatePagerAdapter {
        private final List<FragmentItem> itemList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the page list wholesale; a null or empty array leaves zero pages.
         */
        public void notifyDataSetChanged(FragmentItem[] pages) {
            itemList.clear();
            if (pages != null && pages.length != 0) {
                itemList.addAll(Arrays.asList(pages));
            }
            this.notifyDataSetChanged();
        }

        /**
         * Bounds-checked, so pager callbacks that arrive while the list is empty or shorter simply
         * return false.
         */
        public boolean isChatRoom(int position) {
            return (position >= 0 && position < getCount()) && itemList.get(position) == FragmentItem.CHATROOM;
        }

        /**
         * Unlike isChatRoom, this has no bounds check; ArrayList.get throws for any position
         * outside the list.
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
         * Builds a new fragment for the page type at this position, and needs gameInfo to be
         * non-null, which holds whenever itemList has entries. Only GUESS receives the status and
         * odds flags in its arguments; CHATROOM gets the chatroom id, and GLIDE only gets
         * gameInfo.
         */
        @Override
        protected Fragment createItem(int position) {
            FragmentItem item = itemList.get(position);
            GameFragment fragment = null;
            if (item == FragmentItem.GUESS) {
                fragment = new MatchOddsGuessFragment();
                fragment.setArguments(new Bundle());
                Bundle bundle = fragment.getArguments();
                bundle.putSerializable("gameInfo", gameInfo);
                bundle.putInt("gameId", gameId);

                bundle.putInt("itemId", gameInfo.getItemId());
                bundle.putInt("gameStatus", gameInfo.getGameStatus());
                bundle.putInt("isLiveOdds", gameInfo.getIsLiveOdds());
                bundle.putInt("isStandardOdds", gameInfo.getIsStandardOdds());
                bundle.putInt("joinCount", gameInfo.getJoinCount());
            }
            else if (item == FragmentItem.CHATROOM) {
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
            } else if (item == FragmentItem.ANALYSIS) { //分析
                // The sport folder is "football" for itemId 2 and "basketball" otherwise; for
                // example, itemId 2 and gameId 123 give "/data/football/game_analysis.html#id=123"
                // before the H5 base is added.
                String suffix = String.format("/data/%s/game_analysis.html#id=%s",
                        gameInfo.getItemId() == 2 ? "football" : "basketball", gameId);
                String url = AppHelper.buildH5Url(suffix);
                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);

            } else if (item == FragmentItem.ODDS) { //赔率
                // Same path scheme as the analysis page, but pointing at the odds page.
                String suffix = "/data/%s/game_odds.html#id=%s";
                suffix = String.format(suffix, gameInfo.getItemId() == 2 ? "football" : "basketball", gameId);
                String url = AppHelper.buildH5Url(suffix);
                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);

            } else if (item == FragmentItem.DATA) { //数据
                // Same path scheme again, pointing at the scene page for the DATA tab.
                String rexWebSceneUrl = "/data/%s/game_scene.html#id=%s";
                rexWebSceneUrl = String.format(rexWebSceneUrl, gameInfo.getItemId() == 2 ? "football" : "basketball", gameId);
                String url = AppHelper.buildH5Url(rexWebSceneUrl);
                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);

            }
            // Seeds each new fragment with the current scroll position so it starts in step with
            // the header.
            fragment.onScrollChanged(mScrollableLayout.getScrollY(), mScrollableLayout.getScrollY(), mScrollableLayout.getMaxScrollY());
            return fragment;
        }
    }

    /**
     * Gives each page index a tab view, reusing existing children in order and inflating more as
     * needed. It stores the index as the tag that tabClick reads, then styles the selected tab and
     * sets the badges.
     */
    void refreshTabViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            View view;
            if (i >= tabItems.getChildCount()) {
                view = View.inflate(this, R.layout.v5_activity_event_tab_item, null);
                tabItems.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            } else {
                view = tabItems.getChildAt(i);
            }
            view.setTag(i);
            view.setOnClickListener(tabClick);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView pointNum = (TextView) view.findViewById(R.id.pointNum);
            View point = view.findViewById(R.id.point);
            FragmentItem itemObj = adapter.getItemObj(i);
            boolean selected = pager.getCurrentItem() == i;
            name.setText(adapter.getPageTitle(i));
            // The selected tab text is orange and the others are grey; both badges are reset to
            // hidden before the per-type logic decides.
            name.setTextColor(selected ? 0xFFFE6733 : 0xFF999999);
            point.setVisibility(View.GONE);
            pointNum.setVisibility(View.GONE);

            if (itemObj == FragmentItem.CHATROOM) {
                // Viewing the chat tab clears the stored unread count to 0. Otherwise a positive
                // count is shown and capped as text, so 150 displays as "99+".
                String chatRoomPointKey = String.format(CHATROOM_POINT_COUNT_FORMAT, gameInfo.getChatroomId());
                if (selected) {
                    pointNum.setVisibility(View.GONE);
                    AppPres.getInstance().putInt(chatRoomPointKey, 0);
                } else {
                    int count1 = AppPres.getInstance().getInt(chatRoomPointKey, 0);
                    if (count1 > 0) {
                        String s = count1 <= 99 ? Integer.toString(count1) : "99+";
                        pointNum.setText(s);
                        pointNum.setVisibility(View.VISIBLE);
                    } else {
                        pointNum.setVisibility(View.GONE);
                    }
                }
            } else if (itemObj == FragmentItem.GLIDE) {
                // The GLIDE counters are keyed by the game id, not the chatroom id.
                String oldPointKey = String.format(GLIDE_POINT_OLD_FORMAT, gameInfo.getId());
                String newPointKey = String.format(GLIDE_POINT_NEW_FORMAT, gameInfo.getId());
                int oldPoint = AppPres.getInstance().getInt(oldPointKey, 0);
                int newPoint = AppPres.getInstance().getInt(newPointKey, 0);

                if (selected) {
                    point.setVisibility(View.GONE);
                    // Selecting the tab marks everything as seen by copying the new counter into
                    // the old one, which hides the dot on the next refresh.
                    AppPres.getInstance().putInt(oldPointKey, newPoint);
                } else {
                    point.setVisibility(newPoint > oldPoint ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Redraws the header from gameInfo, which must be non-null. It picks the basketball or
     * football layout, sets the names, icons and scores, and configures the buttons and the
     * WebView. Finally it passes status flags to the current page.
     */
    void refreshView() {
        GameStatusControl.getInstance().applyStatus(gameInfo);

        if (gameInfo.getItemId() == 3) {

            if (basketballLayout.getVisibility() != View.VISIBLE) {
                basketballLayout.setVisibility(View.VISIBLE);
            }
            if (footballLayout.getVisibility() != View.GONE) {
                footballLayout.setVisibility(View.GONE);
            }

            TextView tvHomeName = (TextView) basketballLayout.findViewById(R.id.homeName);
            TextView tvGuestName = (TextView) basketballLayout.findViewById(R.id.guestName);
            tvHomeName.setText(gameInfo.getHomeName());
            tvGuestName.setText(gameInfo.getGuestName());

            ImageView ivHomeIcon = (ImageView) basketballLayout.findViewById(R.id.homeIcon);
            ImageView ivGuestIcon = (ImageView) basketballLayout.findViewById(R.id.guestIcon);

            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).a(R.drawable.nodata_events).a(ivHomeIcon);
            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).a(R.drawable.nodata_events).a(ivGuestIcon);

            TextView tvStatus = (TextView) basketballLayout.findViewById(R.id.status);
            TextView tvHomeScore = (TextView) basketballLayout.findViewById(R.id.homeScore);
            TextView tvGuestScore = (TextView) basketballLayout.findViewById(R.id.guestScore);
            View scoreLayout = basketballLayout.findViewById(R.id.scoreLayout);
            // Status 1 shows the formatted start time in place of scores, with grey dashes and the
            // quarter table hidden.
            if (gameInfo.getGameStatus() == 1) {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 - HH:mm");
                tvStatus.setText(format.format(gameInfo.getStartTime()));
                tvStatus.setTextSize(13);
                tvHomeScore.setText("-");
                tvGuestScore.setText("-");
                tvHomeScore.setTextColor(0xFF717171);
                tvGuestScore.setTextColor(0xFF717171);
                if (scoreLayout.getVisibility() != View.GONE) {
                    scoreLayout.setVisibility(View.GONE);
                }
            } else {
                tvStatus.setText(gameInfo.getStatusDesc());
                tvStatus.setTextSize(11);
                // Totals appear only once both have been fetched (>= 0). The higher side is white
                // and the lower grey, and a tie leaves both white; 98 against 101 makes the home
                // score grey.
                if (basketballScores[0][5] >= 0 && basketballScores[1][5] >= 0) {
                    tvHomeScore.setText(Integer.toString(basketballScores[0][5]));
                    tvGuestScore.setText(Integer.toString(basketballScores[1][5]));
                    tvHomeScore.setTextColor((basketballScores[0][5] >= basketballScores[1][5]) ? 0xFFFFFFFF : 0xFF717171);
                    tvGuestScore.setTextColor((basketballScores[0][5] <= basketballScores[1][5]) ? 0xFFFFFFFF : 0xFF717171);
                } else {
                    tvHomeScore.setText("-");
                    tvGuestScore.setText("-");
                    tvHomeScore.setTextColor(0xFF717171);
                    tvGuestScore.setTextColor(0xFF717171);
                }

                if (scoreLayout.getVisibility() != View.VISIBLE) {
                    scoreLayout.setVisibility(View.VISIBLE);
                }
                // The five cells map to quarter columns 0–4. A 0:0 cell shows grey dashes, and
                // only the last (overtime) cell is hidden when 0:0 and shown again once either
                // side scores.
                int[] scoreItemIds = new int[] { R.id.scoreItem1, R.id.scoreItem2, R.id.scoreItem3, R.id.scoreItem4, R.id.scoreItem5 };
                int itemCount = scoreItemIds.length;
                for (int i = 0; i < itemCount; ++i) {
                    View item = scoreLayout.findViewById(scoreItemIds[i]);
                    TextView score0 = (TextView) item.findViewById(R.id.score0);
                    TextView score1 = (TextView) item.findViewById(R.id.score1);
                    if (basketballScores[0][i] == 0 && basketballScores[1][i] == 0) {
                        score0.setText("-");
                        score1.setText("-");
                        score0.setTextColor(0xFF717171);
                        score1.setTextColor(0xFF717171);

                        if (i == itemCount - 1 && item.getVisibility() != View.GONE ) {   // 是否为最后一个节，如果比分为0的话
                            item.setVisibility(View.GONE);
                        }
                    } else {

                        score0.setText(Integer.toString(basketballScores[0][i]));
                        score1.setText(Integer.toString(basketballScores[1][i]));
                        score0.setTextColor((basketballScores[0][i] >= basketballScores[1][i]) ? 0xFFFFFFFF : 0xFF717171);
                        score1.setTextColor((basketballScores[0][i] <= basketballScores[1][i]) ? 0xFFFFFFFF : 0xFF717171);

                        if (i == itemCount - 1 && item.getVisibility() != View.VISIBLE) {
                            item.setVisibility(View.VISIBLE);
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

            TextView tvHomeName = (TextView) footballLayout.findViewById(R.id.homeName);
            TextView tvGuestName = (TextView) footballLayout.findViewById(R.id.guestName);
            tvHomeName.setText(gameInfo.getHomeName());
            tvGuestName.setText(gameInfo.getGuestName());

            ImageView ivHomeIcon = (ImageView) footballLayout.findViewById(R.id.homeIcon);
            ImageView ivGuestIcon = (ImageView) footballLayout.findViewById(R.id.guestIcon);

            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).a(R.drawable.nodata_events).a(ivHomeIcon);
            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).a(R.drawable.nodata_events).a(ivGuestIcon);

            TextView tvStatus = (TextView) footballLayout.findViewById(R.id.status);
            TextView tvHalfScore = (TextView) footballLayout.findViewById(R.id.halfScore);
            TextView tvHomeScore = (TextView) footballLayout.findViewById(R.id.homeScore);
            TextView tvGuestScore = (TextView) footballLayout.findViewById(R.id.guestScore);
            if (gameInfo.getGameStatus() == 1) {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 - HH:mm");
                tvStatus.setText(format.format(gameInfo.getStartTime()));
                tvHalfScore.setText(null);
                tvHomeScore.setText("-");
                tvGuestScore.setText("-");
                tvHomeScore.setTextColor(0xFF717171);
                tvGuestScore.setTextColor(0xFF717171);
            } else {
                tvStatus.setText(gameInfo.getStatusDesc());
                // The half-time line shows "半场" followed by home:guest half scores, for example
                // 1:0.
                tvHalfScore.setText(String.format("半场%d:%d", gameInfo.getHomeHalfScore(), gameInfo.getGuestHalfScore()));
                tvHomeScore.setText(Integer.toString(gameInfo.getHomeScore()));
                tvGuestScore.setText(Integer.toString(gameInfo.getGuestScore()));
                tvHomeScore.setTextColor((gameInfo.getHomeScore() >= gameInfo.getGuestScore()) ? 0xFFFFFFFF : 0xFF717171);
                // The guest score turns grey only when the home side is strictly ahead, so a tie
                // leaves both scores white.
                tvGuestScore.setTextColor((gameInfo.getHomeScore() > gameInfo.getGuestScore()) ? 0xFF717171 : 0xFFFFFFFF);
            }
        }

        // The buttons are set up only while the loading background is visible; after the JS
        // hideLoading action, this branch keeps both buttons gone.
        if (gameInfoLayoutBg.getVisibility() == View.VISIBLE) {
            GlideHelper.with(this).c((gameInfo.getItemId() == 2) ? R.drawable.frame_football_bg : R.drawable.frame_basketball_bg).a(DiskCacheStrategy.b).a(gameInfoLayoutBg);
            // A hidden channel leaves the game button INVISIBLE, and the next check then skips
            // setup for it.
            if (TyfAppUtils.isChannelHidden(this)) {
                btnH5Game.setVisibility(View.INVISIBLE);
            }
            // Runs only while the button is not yet visible, so the cached settings are read until
            // the show flag "1" is found once.
            if (!TyfAppUtils.isChannelHidden(this) && btnH5Game.getVisibility() != View.VISIBLE) {
                if (gameInfo.getItemId() == 2) {
                    SettingBaseInfo settingBase =  (new AppDataApi(this)).getCachedSettingBase();
                    if (settingBase != null) {
                        SettingBaseInfo.Para para = settingBase.paraOf("football.game.show");
                        if (para != null && "1".equals(para.value)) {
                            para = settingBase.paraOf("football.game.icon");
                            String iconUrl = (para != null) ? para.value : null;
                            para = settingBase.paraOf("football.game.url");
                            String gameUrl = (para != null) ? para.value : null;
                            btnH5Game.setTag(gameUrl);
                            GlideHelper.with(this).c(iconUrl).a(btnH5Game);
                            btnH5Game.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    SettingBaseInfo settingBase =  (new AppDataApi(this)).getCachedSettingBase();
                    if (settingBase != null) {
                        SettingBaseInfo.Para para = settingBase.paraOf("basketball.game.show");
                        if (para != null && "1".equals(para.value)) {
                            para = settingBase.paraOf("basketball.game.icon");
                            String iconUrl = (para != null) ? para.value : null;
                            para = settingBase.paraOf("basketball.game.url");
                            String gameUrl = (para != null) ? para.value : null;
                            btnH5Game.setTag(gameUrl);
                            GlideHelper.with(this).c(iconUrl).a(btnH5Game);
                            btnH5Game.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The video button is shown when either the TV or the temporary live flag equals 1.
            if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                if (btnVideo.getVisibility() != View.VISIBLE) {
                    GlideHelper.with(this).c(R.drawable.v5_ic_match_event_tvlive2).a(DiskCacheStrategy.b).a(btnVideo);
                    btnVideo.setVisibility(View.VISIBLE);
                }
            } else {
                if (btnVideo.getVisibility() != View.GONE) {
                    btnVideo.setVisibility(View.GONE);
                }
            }
        } else {
            if (btnH5Game.getVisibility() != View.GONE) {
                btnH5Game.setVisibility(View.GONE);
            }
            if (btnVideo.getVisibility() != View.GONE) {
                btnVideo.setVisibility(View.GONE);
            }
        }

        // load the animation page once, from 15 minutes before the start
        if (gameInfo.getStartTime().getTime() - System.currentTimeMillis() <= 15 * 60 * 1000
                && TextUtils.isEmpty(mWebView.getUrl())) {
            // The showVideo parameter is 1 when either live flag is set. The page's hash carries
            // the radar id and the game id, and the client token is appended as an extra
            // parameter.
            Integer tvLive = (gameInfo.getTvLive() == 1) || (gameInfo.getTempLive() == 1) ? 1 : 0;
            String url = String.format("https://h5.scoreboard.example/sportradarAnimation/smaller.jsp#matchId=%d&gameId=%d&showBet=1&showVideo=%d", gameInfo.getRadarId(), gameInfo.getId(), tvLive);
            String clientToken = AppHelper.getCurrentValue();
            String p1 = "clientToken=" + clientToken;
            url = UrlUtils.appendParams(url, p1);
            mWebView.loadUrl(url);
        }

        // Only the page currently showing receives the refreshed status here; other pages rely on
        // their arguments from creation.
        GameFragment fragment = (GameFragment) adapter.getItemAt(pager.getCurrentItem());
        if (fragment != null) {
            fragment.setGameStatus(gameInfo.getGameStatus(), gameInfo.getIsLiveOdds(), gameInfo.getIsStandardOdds(), gameInfo.getJoinCount());

        }
    }

    /**
     * The tag was set to the tab index in refreshTabViews, so a tap selects that pager page.
     */
    private final View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int i = (int) v.getTag();
            pager.setCurrentItem(i);
        }
    };

    /**
     * Redraws the tab badges when a chat message belongs to this game's chatroom, or when the
     * message id is -999.
     */
    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo msg) {
        if (msg != null && gameInfo != null && msg.roomId == gameInfo.getChatroomId()) {
            refreshTabViews();
        } else if (msg != null && msg.id == - 999) {
            refreshTabViews();
        }
    }

    /**
     * Runs on the status event and after each successful load; it does nothing until gameInfo
     * exists. For itemId 3, refreshView runs once straight away and again when the quarter scores
     * arrive.
     */
    @Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int errcode) {
        if (gameInfo != null) {
            refreshView();

            if (gameInfo.getItemId() == 3) {
                String relativeUrl = "/statistics/basketball/game/quarter_score?gameId=" + gameId;
                // The quarter-score request has no body, and its JSON reply is handed to
                // handleQuarterScore.
                new HttpApi(this).enqueueJsonObject(relativeUrl, null, new HttpCallback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject jsonObject) {
                        handleQuarterScore(jsonObject);
                    }

                    public void handleQuarterScore(JSONObject response) {
                        // The first result row fills basketballScores[0] and the second fills [1].
                        // A shorter array leaves the missing row as it was. optInt gives 0 for an
                        // absent key, so a fetched row without totalScore shows a total of 0
                        // instead of "-".
                        if (!isFinishing() && response != null && response.optJSONArray("results") != null) {
                            JSONArray jsonArray = response.optJSONArray("results");
                            if (jsonArray.length() >= 1) {
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                basketballScores[0][0] = jsonObject.optInt("1stScore");
                                basketballScores[0][1] = jsonObject.optInt("2ndScore");
                                basketballScores[0][2] = jsonObject.optInt("3rdScore");
                                basketballScores[0][3] = jsonObject.optInt("4thScore");
                                basketballScores[0][4] = jsonObject.optInt("otScore");
                                basketballScores[0][5] = jsonObject.optInt("totalScore");
                            }
                            if (jsonArray.length() >= 2) {
                                JSONObject jsonObject = jsonArray.optJSONObject(1);
                                basketballScores[1][0] = jsonObject.optInt("1stScore");
                                basketballScores[1][1] = jsonObject.optInt("2ndScore");
                                basketballScores[1][2] = jsonObject.optInt("3rdScore");
                                basketballScores[1][3] = jsonObject.optInt("4thScore");
                                basketballScores[1][4] = jsonObject.optInt("otScore");
                                basketballScores[1][5] = jsonObject.optInt("totalScore");
                            }
                            // Redraws the header so the new totals and quarter cells appear.
                            refreshView();
                        }
                    }
                });
            }
        }
    }
}
