/*
 * Plays a game's live video stream inside a fragment, with overlays for stream controls, a source
 * picker, a member prompt, a loading view and a data/guess panel. When the activity is created,
 * the first free source is chosen and passed through ticketCheck, which either plays it or shows
 * the member prompt. changeScreenStatus decides which overlays are visible. While resumed, a
 * Handler redraws the controls every second. From onViewCreated to onDestroyView, EventBus
 * delivers status refreshes, which redraw the scoreboard headers, and chat messages, which become
 * scrolling barrage items. The methods share tempLive (current source), fullScreen, openBarrage
 * and basketballScores.
 */
package com.taltadex.ui.b;

import app.api.request.HttpApi;
import app.api.request.TicketApi;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameTempLive;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.shell.GameTicketListActivity;
import com.taltadex.ui.shell.MemberActivity;
import com.taltadex.ui.web.WebFragment;
import com.taltadex.util.OnCallback;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.shape.BackgroundView;
import com.yiisports.app.R;
import com.youku.rrtoyewx.barragelibrary.BarrageView;
import com.youku.rrtoyewx.barragelibrary.c;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 赛事直播
 */
@EFragment(inject = true, layout = R.layout.game_video_live)
public class VideoLiveFragment extends BaseFragment implements View.OnClickListener {

    public static final String EXTRA_GAME_INFO = "gameInfo";
    public static final String EXTRA_CHATROOM_ID = "chatroomId";

    /**
     * Almost every method dereferences this without a null check; only statusRefresh and the
     * team-icon click test it first.
     */
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    /**
     * Only chat messages whose roomId equals this value are turned into barrage items.
     */
    @Extra(EXTRA_CHATROOM_ID)
    int chatroomId;

    @ViewById(R.id.titleBar)
    View titleBar;
    @ViewById(R.id.videoView)
    VideoView mVideoView;
    @ViewById(R.id.progressBarLayout)
    View progressBarLayout;
    @ViewById(R.id.memberLayout)
    View memberLayout;
    @ViewById(R.id.barrageView)
    BarrageView barrageView;
    @ViewById(R.id.barrageImg)
    ImageButton barrageImg;
    @ViewById(R.id.liveSrcLayout)
    LinearLayout liveSrcLayout;
    @ViewById(R.id.screenLayout)
    View screenLayout;
    @ViewById(R.id.basketballLayout)
    View basketballLayout;
    @ViewById(R.id.footballLayout)
    View footballLayout;
    @ViewById(R.id.btnData)
    private View btnData;
    @ViewById(R.id.btnGuess)
    private View btnGuess;
    @ViewById(R.id.dataLayout)
    private View dataLayout;
    @ViewById(R.id.gameInfoLayout)
    private View gameInfoLayout;
    @ViewById(R.id.webLayout)
    private View webLayout;
    @ViewById(R.id.oddsLayout)
    private View oddsLayout;

    /**
     * Receives the new fullScreen value each time it is toggled; it may stay null, and every
     * caller checks before use.
     */
    private OnCallback<Boolean> fullCallback;

    /**
     * Gates receiveMsg: while false, incoming chat is dropped rather than queued.
     */
    private boolean openBarrage = true;
    /**
     * Chooses the screen-toggle icon, and whether dataLayout shows in STATUS_SCREEN.
     */
    private boolean fullScreen = false;

    /**
     * Assigned only when the guess tab is first opened; until then refreshGameInfo skips pushing
     * the game status to it.
     */
    com.dorvolin.v4.media.MatchOddsGuessFragment guessFragment;

    /**
     * Passing null turns off fullscreen notifications, because both toggle paths check for null.
     */
    public void setFullCallback(OnCallback<Boolean> fullCallback) {
        this.fullCallback = fullCallback;
    }

    /**
     * Every source lookup, default pick and picker rebuild reads the list through this one
     * accessor.
     */
    private List<GameTempLive> getLives() {
        return gameInfo.getTempLiveList();
    }

    /**
     * Returns the first source whose isFee is not 1, else the first entry. For fees [1,0,1] it
     * returns index 1; for [1,1] it returns index 0. An empty list reaches get(0) and throws
     * IndexOutOfBoundsException.
     */
    private GameTempLive getDefLive() {
        GameTempLive defLive = null;
        for (GameTempLive live : getLives()) {
            if (live.getIsFee() == 1) continue;
            defLive = live;
            break;
        }
        return defLive == null ? getLives().get(0) : defLive;
    }

    /**
     * Linear search by id that returns the first match, or null when no source has that id.
     */
    private GameTempLive getLiveOf(int id) {
        GameTempLive live = null;
        for (GameTempLive item : getLives()) {
            if (item.getId() != id) continue;
            live = item;
            break;
        }
        return live;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because onResume posts mRunnable on it.
        mHandler = new Handler();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so subscribers run only while the views they
        // touch exist.
        EventBus.getDefault().register(this);
        // The team icons are not in the @Click list, so both headers' icons are wired here by
        // hand; onClick tells them apart by view id.
        basketballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        basketballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Single-tap logic: with the data panel up and the controls hidden, the tap hides
        // everything. With the controls hidden otherwise, it shows them. With the controls
        // showing, it hides them.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (dataLayout.getVisibility() == View.VISIBLE &&
                        screenLayout.getVisibility() != View.VISIBLE) {
                    changeScreenStatus(STATUS_HIDE);
                } else if (screenLayout.getVisibility() != View.VISIBLE) {
                    changeScreenStatus(STATUS_SCREEN);
                } else {
                    changeScreenStatus(STATUS_HIDE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning false leaves double taps unhandled. The detector still withholds
                // onSingleTapConfirmed for a double tap.
                return false;
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Consuming every event keeps the VideoView from handling touches itself; all tap
                // behaviour goes through the detector.
                return true;
            }
        });
        // Picks a default only when no source is set yet. When tempLive already exists, onStart
        // replays it instead.
        if (tempLive == null) {
            ticketCheck(getDefLive());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; the member and ticket screens launched from onClick get no result
        // handling in this class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop stops playback, so each return to the foreground restarts the current source.
        // playUrl stops anything still playing first.
        if (tempLive != null) {
            playUrl(tempLive.getLiveUrl());
        }
        // Each barrage call here is matched by its counterpart in onResume, onPause, onStop and
        // onDestroyView.
        barrageView.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        barrageView.resume();
        refreshToolbar();
        refreshGameInfo();
        refreshScreenView();
        // refreshScreenView runs once right away, then mRunnable repeats it every 1000 ms until
        // onPause removes it.
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        barrageView.pause();
        // Without this removal the runnable would keep reposting itself and update views while the
        // fragment is not resumed.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The isPlaying guard means a paused or failed stream is not stopped again.
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        barrageView.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued barrage items before the view they draw on goes away.
        barrageView.reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Free sources (isFee not 1) play at once. Paid ones show the progress overlay and ask the
     * server whether the user holds a ticket for the whole game, by game id. tempLive changes only
     * on success, so a refused source never becomes current and the picker keeps highlighting the
     * previous one.
     */
    private void ticketCheck(@NonNull final GameTempLive live) {
        if (live.getIsFee() != 1) {
            tempLive = live;
            playUrl(tempLive.getLiveUrl());
            return;
        }
        // Captured now so the callback can pass the view that existed at request time to
        // isFinishing before touching any views.
        final View rootView = getView();
        changeScreenStatus(STATUS_PROGRESS);
        new TicketApi(getContext()).checkTicket(gameInfo.getId(), new HttpCallback() {
            @Override
            public void onCallback(Object reply) {
                // Unchecked cast: the callback assumes checkTicket replies with a ReplyInfo or
                // null.
                handleTicket((ReplyInfo<Void>) reply);
            }

            public void handleTicket(ReplyInfo<Void> reply) {
                if (isFinishing(rootView)) return;
                if (reply == null || !reply.isSuccess()) {
                    // A null reply is treated like a refusal. The refused source's id is stored on
                    // the member overlay before it is shown.
                    memberLayout.setTag(live.getId());
                    changeScreenStatus(STATUS_MEMBER);
                } else {
                    tempLive = live;
                    playUrl(tempLive.getLiveUrl());
                }
            }
        });
    }

    /**
     * Listeners are installed again on every call. Prepared hides all overlays; error and
     * completion bring the controls back so the user can retry or switch source.
     */
    private void playUrl(String url) {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                changeScreenStatus(STATUS_HIDE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                changeScreenStatus(STATUS_SCREEN);
                // Returning false keeps VideoView's own error handling in place in addition to
                // showing the controls.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                changeScreenStatus(STATUS_SCREEN);
            }
        });
        // The progress overlay stays up until onPrepared hides it, or until an error or completion
        // replaces it with the controls.
        changeScreenStatus(STATUS_PROGRESS);
        mVideoView.setVideoPath(url);
        mVideoView.requestFocus();
        // VideoView records the start request and begins playback once the new path is prepared.
        mVideoView.start();
    }

    @Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int gameId) {
        if (gameInfo != null) {
            refreshToolbar();
            refreshGameInfo();
            // Only basketball (itemId 3) fetches per-quarter scores; other games use the totals
            // already in gameInfo.
            if (gameInfo.getItemId() == 3) {
                String url = "/statistics/basketball/game/quarter_score?gameId=" + gameInfo.getId();
                new HttpApi(getContext()).enqueueJsonObject(url, null, new HttpCallback() {
                    @Override
                    public void onCallback(Object reply) {
                        handleScores((JSONObject) reply);
                    }

                    public void handleScores(JSONObject rootObj) {
                        // A missing object or "results" array leaves the stored scores and the
                        // header as they are.
                        if (isFinishing() || rootObj == null || rootObj.optJSONArray("results") == null) {
                            return;
                        }
                        JSONArray array = rootObj.optJSONArray("results");
                        // Entry 0 fills the home row and entry 1 the guest row, in the column
                        // order 1st, 2nd, 3rd, 4th, OT, total. optInt gives 0 for a missing key.
                        // With only one entry, the guest row keeps its previous values, so its
                        // total stays -1 if never loaded.
                        if (array.length() >= 1) {
                            rootObj = array.optJSONObject(0);
                            basketballScores[0][0] = rootObj.optInt("1stScore");
                            basketballScores[0][1] = rootObj.optInt("2ndScore");
                            basketballScores[0][2] = rootObj.optInt("3rdScore");
                            basketballScores[0][3] = rootObj.optInt("4thScore");
                            basketballScores[0][4] = rootObj.optInt("otScore");
                            basketballScores[0][5] = rootObj.optInt("totalScore");
                        }
                        if (array.length() >= 2) {
                            rootObj = array.optJSONObject(1);
                            basketballScores[1][0] = rootObj.optInt("1stScore");
                            basketballScores[1][1] = rootObj.optInt("2ndScore");
                            basketballScores[1][2] = rootObj.optInt("3rdScore");
                            basketballScores[1][3] = rootObj.optInt("4thScore");
                            basketballScores[1][4] = rootObj.optInt("otScore");
                            basketballScores[1][5] = rootObj.optInt("totalScore");
                        }
                        // Only the header is redrawn; refreshGameInfo uses gameInfo's own scores,
                        // not this array.
                        refreshToolbar();
                    }
                });
            }
        }
    }

    /**
     * Indexed [team][period]: row 0 is home and row 1 is guest; columns 0–3 are quarters, 4 is
     * overtime and 5 is the total.
     */
    private int[][] basketballScores = new int[2][6];

    {
        // 总分默认为-1
        basketballScores[0][5] = -1;
        // A negative total means "not loaded yet"; refreshToolbar shows dashes until both totals
        // are 0 or more.
        basketballScores[1][5] = -1;
    }

    private Handler mHandler;

    /**
     * Reposts itself after each run, giving a one-second redraw loop while it stays registered on
     * mHandler.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshScreenView();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Shows the basketball header when itemId is 3 and the football header otherwise. The other
     * header is hidden, and visibility is only changed when it differs. Status 1 shows the start
     * time and dashes instead of scores.
     */
    void refreshToolbar() {
        GameStatusControl.getInstance().applyStatus(gameInfo);
        if (gameInfo.getItemId() == 3) {
            if (basketballLayout.getVisibility() != View.VISIBLE) {
                basketballLayout.setVisibility(View.VISIBLE);
            }
            if (footballLayout.getVisibility() != View.GONE) {
                footballLayout.setVisibility(View.GONE);
            }
            TextView homeName = (TextView) basketballLayout.findViewById(R.id.homeName);
            TextView guestName = (TextView) basketballLayout.findViewById(R.id.guestName);
            homeName.setText(gameInfo.getHomeName());
            guestName.setText(gameInfo.getGuestName());

            ImageView homeIcon = (ImageView) basketballLayout.findViewById(R.id.homeIcon);
            ImageView guestIcon = (ImageView) basketballLayout.findViewById(R.id.guestIcon);
            GlideHelper.with(this).load(
                    TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                    .placeholder(R.drawable.nodata_events).into(homeIcon);
            GlideHelper.with(this).load(
                    TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                    .placeholder(R.drawable.nodata_events).into(guestIcon);

            TextView status = (TextView) basketballLayout.findViewById(R.id.status);
            TextView homeScore = (TextView) basketballLayout.findViewById(R.id.homeScore);
            TextView guestScore = (TextView) basketballLayout.findViewById(R.id.guestScore);
            View scoreLayout = basketballLayout.findViewById(R.id.scoreLayout);

            if (gameInfo.getGameStatus() == 1) {
                // SimpleDateFormat uses the device's default time zone and locale.
                status.setText(new SimpleDateFormat("MM月dd日 - HH:mm").format(gameInfo.getStartTime()));
                status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                homeScore.setText("-");
                guestScore.setText("-");
                homeScore.setTextColor(0xff999999);
                guestScore.setTextColor(0xff999999);
                if (scoreLayout.getVisibility() != View.GONE) {
                    scoreLayout.setVisibility(View.GONE);
                }
            } else {
                status.setText(gameInfo.getStatusDesc());
                status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                // Both totals must be loaded. A higher or equal score is white and a lower one
                // grey, so a tie draws both white: 88–90 gives home grey and guest white, 90–90
                // gives both white.
                if (basketballScores[0][5] >= 0 && basketballScores[1][5] >= 0) {
                    homeScore.setText(Integer.toString(basketballScores[0][5]));
                    guestScore.setText(Integer.toString(basketballScores[1][5]));
                    homeScore.setTextColor(basketballScores[0][5] >= basketballScores[1][5] ? 0xffffffff : 0xff999999);
                    guestScore.setTextColor(basketballScores[0][5] <= basketballScores[1][5] ? 0xffffffff : 0xff999999);
                } else {
                    homeScore.setText("-");
                    guestScore.setText("-");
                    homeScore.setTextColor(0xff999999);
                    guestScore.setTextColor(0xff999999);
                }

                if (scoreLayout.getVisibility() != View.VISIBLE) {
                    scoreLayout.setVisibility(View.VISIBLE);
                }
                // The five items map to columns 0–4, the four quarters plus overtime; the total
                // column is not part of this loop.
                int[] ids = new int[]{R.id.scoreItem1, R.id.scoreItem2, R.id.scoreItem3, R.id.scoreItem4, R.id.scoreItem5};
                for (int j = 0, jlen = ids.length; j < jlen; j++) {
                    View item = scoreLayout.findViewById(ids[j]);
                    TextView score0 = (TextView) item.findViewById(R.id.score0);
                    TextView score1 = (TextView) item.findViewById(R.id.score1);
                    // A 0–0 period shows dashes. Only the last item, overtime, is hidden for it,
                    // so an unplayed quarter stays visible as "-"; an overtime of 10–8 makes that
                    // item visible again.
                    if (basketballScores[0][j] == 0 && basketballScores[1][j] == 0) {
                        score0.setText("-");
                        score1.setText("-");
                        score0.setTextColor(0xff999999);
                        score1.setTextColor(0xff999999);
                        if (j == jlen - 1 && item.getVisibility() != View.GONE) {
                            item.setVisibility(View.GONE);
                        }
                    } else {
                        score0.setText(Integer.toString(basketballScores[0][j]));
                        score1.setText(Integer.toString(basketballScores[1][j]));
                        score0.setTextColor(basketballScores[0][j] >= basketballScores[1][j] ? 0xffffffff : 0xff999999);
                        score1.setTextColor(basketballScores[0][j] <= basketballScores[1][j] ? 0xffffffff : 0xff999999);
                        if (j == jlen - 1 && item.getVisibility() != View.VISIBLE) {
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
            TextView homeName = (TextView) footballLayout.findViewById(R.id.homeName);
            TextView guestName = (TextView) footballLayout.findViewById(R.id.guestName);
            homeName.setText(gameInfo.getHomeName());
            guestName.setText(gameInfo.getGuestName());

            ImageView homeIcon = (ImageView) footballLayout.findViewById(R.id.homeIcon);
            ImageView guestIcon = (ImageView) footballLayout.findViewById(R.id.guestIcon);
            GlideHelper.with(this).load(
                    TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                    .placeholder(R.drawable.nodata_events).into(homeIcon);
            GlideHelper.with(this).load(
                    TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                    .placeholder(R.drawable.nodata_events).into(guestIcon);

            // Football reads totals and half-time scores straight from gameInfo and ignores
            // basketballScores.
            TextView status = (TextView) footballLayout.findViewById(R.id.status);
            TextView halfScore = (TextView) footballLayout.findViewById(R.id.halfScore);
            TextView homeScore = (TextView) footballLayout.findViewById(R.id.homeScore);
            TextView guestScore = (TextView) footballLayout.findViewById(R.id.guestScore);

            if (gameInfo.getGameStatus() == 1) {
                status.setText(new SimpleDateFormat("MM月dd日 - HH:mm").format(gameInfo.getStartTime()));
                // Passing null clears the half-time line for a game still at status 1.
                halfScore.setText(null);
                homeScore.setText("-");
                guestScore.setText("-");
                homeScore.setTextColor(0xff999999);
                guestScore.setTextColor(0xff999999);
            } else {
                status.setText(gameInfo.getStatusDesc());
                // Example: half-time scores 1 and 0 produce "半场1:0".
                halfScore.setText(String.format("半场%d:%d", gameInfo.getHomeHalfScore(), gameInfo.getGuestHalfScore()));
                homeScore.setText(Integer.toString(gameInfo.getHomeScore()));
                guestScore.setText(Integer.toString(gameInfo.getGuestScore()));
                homeScore.setTextColor(gameInfo.getHomeScore() >= gameInfo.getGuestScore() ? 0xffffffff : 0xff999999);
                // Mirror of the home rule: guest is grey only when home is strictly ahead, so a
                // tie leaves both white.
                guestScore.setTextColor(gameInfo.getHomeScore() > gameInfo.getGuestScore() ? 0xff999999 : 0xffffffff);
            }
        }
    }


    /**
     * Redraws the team summary inside the data panel and passes the game status to the guess
     * fragment if it exists. Icons here use 0 as the second size argument, while the headers use
     * -1.
     */
    void refreshGameInfo() {
        GameStatusControl.getInstance().applyStatus(gameInfo);
        if (guessFragment != null) {
            guessFragment.setGameStatus(gameInfo.getGameStatus());
        }

        ((TextView) findView(gameInfoLayout, R.id.homeName)).setText(gameInfo.getHomeName());
        ((TextView) findView(gameInfoLayout, R.id.guestName)).setText(gameInfo.getGuestName());

        ImageView homeIcon = (ImageView) findView(gameInfoLayout, R.id.homeIcon);
        GlideHelper.with(this).load(
                TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), 0, 100))
                .placeholder(R.drawable.nodata_events).into(homeIcon);

        ImageView guestIcon = (ImageView) findView(gameInfoLayout, R.id.guestIcon);
        GlideHelper.with(this).load(
                TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), 0, 100))
                .placeholder(R.drawable.nodata_events).into(guestIcon);

        TextView homeScore = (TextView) findView(gameInfoLayout, R.id.homeScore);
        TextView guestScore = (TextView) findView(gameInfoLayout, R.id.guestScore);
        // Status 1 shows dashes; otherwise ties colour both scores white, as in the headers.
        if (gameInfo.getGameStatus() == 1) {
            homeScore.setText("-");
            guestScore.setText("-");
            homeScore.setTextColor(0xff999999);
            guestScore.setTextColor(0xff999999);
        } else {
            homeScore.setText(Integer.toString(gameInfo.getHomeScore()));
            guestScore.setText(Integer.toString(gameInfo.getGuestScore()));
            homeScore.setTextColor(gameInfo.getHomeScore() >= gameInfo.getGuestScore() ? 0xffffffff : 0xff999999);
            guestScore.setTextColor(gameInfo.getHomeScore() > gameInfo.getGuestScore() ? 0xff999999 : 0xffffffff);
        }
    }


    /**
     * Runs every second while resumed. It syncs the full/mini and play/pause icons and the current
     * source's name, then makes the picker hold one button per source. Child views are reused by
     * index rather than rebuilt, so repeated calls do not pile up views.
     */
    private void refreshScreenView() {

        ImageButton screenImg
                = (ImageButton) screenLayout.findViewById(R.id.screenImg);
        screenImg.setImageResource(fullScreen ?
                R.drawable.game_video_live_screen_mini : R.drawable.game_video_live_screen_full);

        TextView liveSrc = (TextView) screenLayout.findViewById(R.id.liveSrc);
        liveSrc.setText(tempLive != null ? tempLive.getName() : "");

        ImageView btnPause = (ImageView) screenLayout.findViewById(R.id.btnPause);
        btnPause.setImageResource(mVideoView.isPlaying() ?
                R.drawable.game_video_live_pause_1 : R.drawable.game_video_live_play_1);


        // With no current source liveId is 0, so only a source whose id is 0 could be highlighted.
        int liveId = tempLive != null ? tempLive.getId() : 0;
        List<GameTempLive> lives = getLives();
        for (int i = 0, len = lives.size(); i < len; i++) {
            GameTempLive live = lives.get(i);
            FrameLayout liveLayout;
            // A new button is built only when the list has more entries than existing children.
            // Later calls find it by position and restyle it.
            if (i >= liveSrcLayout.getChildCount()) {
                liveLayout = new FrameLayout(getContext());
                LinearLayout.LayoutParams liveLP = new LinearLayout.LayoutParams(
                        ScreenUtil.dpToPx(80.0F), ScreenUtil.dpToPx(36.0F));
                liveLP.leftMargin = ScreenUtil.dpToPx(10.0F);
                liveLP.rightMargin = ScreenUtil.dpToPx(10.0F);
                liveSrcLayout.addView(liveLayout, liveLP);

                BackgroundView background = new BackgroundView(getContext());
                // Fixed ids let the reuse path below find the background and label in children
                // built by earlier calls.
                background.setId(R.id.bg);
                FrameLayout.LayoutParams bgLP = new FrameLayout.LayoutParams(-1, -1);
                liveLayout.addView(background, bgLP);

                TextView text = new TextView(getContext());
                text.setId(com.amar.library.R.id.text);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(18);
                text.setCompoundDrawablePadding(ScreenUtil.dpToPx(1.5f));
                FrameLayout.LayoutParams textLP = new FrameLayout.LayoutParams(-2, -2);
                textLP.gravity = Gravity.CENTER;
                liveLayout.addView(text, textLP);
            } else {
                liveLayout = (FrameLayout) liveSrcLayout.getChildAt(i);
            }
            BackgroundView background = (BackgroundView) liveLayout.findViewById(R.id.bg);
            TextView text = (TextView) liveLayout.findViewById(com.amar.library.R.id.text);
            // Paid sources (isFee 1) get a fee icon to the right of their name.
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    live.getIsFee() == 1 ? R.drawable.ic_game_fee : 0, 0);
            text.setText(live.getName());
            // The current source gets orange text and an orange outline; the others get white text
            // and a stroke colour of 0.
            text.setTextColor(live.getId() == liveId ? 0xFFFF6633 : 0xFFFFFFFF);
            background.getBg().cornerRadius(ScreenUtil.dpToPx(36.0F)).strokeWidth(ScreenUtil.dpToPx(1.0F))
                    .strokeColor(live.getId() == liveId ? 0xFFFF6633 : 0).apply();

            // The tag carries the source object to liveClick, so a reused button always acts on
            // the source at its present index.
            liveLayout.setTag(live);
            liveLayout.setOnClickListener(liveClick);
            liveLayout.setVisibility(View.VISIBLE);
        }
        // Children beyond the list's size are hidden, not removed, so they can be reused if the
        // list grows again.
        for (int i = lives.size(), len = liveSrcLayout.getChildCount(); i < len; i++) {
            liveSrcLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Every pick goes through ticketCheck, so a paid source is checked with the server each time
     * it is chosen, even if chosen before.
     */
    private final View.OnClickListener liveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameTempLive live = (GameTempLive) v.getTag();
            ticketCheck(live);
        }
    };

    /**
     * These are constant expressions (final fields with constant initialisers), which lets them
     * serve as switch case labels.
     */
    private final int STATUS_HIDE = 0;
    private final int STATUS_SCREEN = 1;
    private final int STATUS_LIVE_SRC = 2;
    private final int STATUS_DATA = 3;
    private final int STATUS_MEMBER = 4;
    private final int STATUS_PROGRESS = 5;
    private final int STATUS_SCREEN_PORTRAIT = 6;
    private final int STATUS_SCREEN_LANDSCAPE = 7;

    /**
     * The six main states set all six overlays at once. The portrait and landscape states only
     * toggle dataLayout and leave the rest as they are. Any unknown value falls through to hiding
     * everything.
     */
    private void changeScreenStatus(int screenStatus) {
        switch (screenStatus) {
            case STATUS_LIVE_SRC:
                titleBar.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                memberLayout.setVisibility(View.GONE);
                liveSrcLayout.setVisibility(View.VISIBLE);
                screenLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                break;
            case STATUS_SCREEN:
                titleBar.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                memberLayout.setVisibility(View.GONE);
                liveSrcLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.VISIBLE);
                // The controls state shows the data panel in fullscreen. It also resets both tab
                // backgrounds and hides the panel's three sections, so a tab must be tapped again
                // to refill it.
                dataLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
                btnData.setBackgroundResource(R.drawable.img_transparent);
                btnGuess.setBackgroundResource(R.drawable.img_transparent);
                gameInfoLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
                oddsLayout.setVisibility(View.GONE);
                break;
            case STATUS_SCREEN_PORTRAIT:
                dataLayout.setVisibility(View.GONE);
                break;
            case STATUS_SCREEN_LANDSCAPE:
                dataLayout.setVisibility(View.VISIBLE);
                break;
            case STATUS_DATA:
                titleBar.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                memberLayout.setVisibility(View.GONE);
                liveSrcLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                break;
            case STATUS_MEMBER:
                titleBar.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                memberLayout.setVisibility(View.VISIBLE);
                liveSrcLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                break;
            case STATUS_PROGRESS:
                titleBar.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.VISIBLE);
                memberLayout.setVisibility(View.GONE);
                liveSrcLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                break;
            case STATUS_HIDE:
            default:
                titleBar.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                memberLayout.setVisibility(View.GONE);
                liveSrcLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo msg) {
        try {
            if (msg != null && msg.roomId == chatroomId &&
                    msg._typeId == 1 && openBarrage && !TextUtils.isEmpty(msg._txt)) {
                // A random value from 4 to 7 (nextInt(4) gives 0–3, plus 4) is given to i, along
                // with an 18dp size and white colour.
                c barrage = new c.a_2()
                        .a(msg._txt)
                        .i(new Random().nextInt(4) + 4)
                        .b(ScreenUtil.dpToPx(18.0F))
                        .a(0xffffffff)
                        .a(getContext());
                barrageView.addItem(barrage);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    @Click({R.id.barrageImg, R.id.btnPause,
            R.id.liveSrc, R.id.screenImg, R.id.screenLayout,
            R.id.liveSrcLayout, R.id.memberLayout, R.id.btnBack,
            R.id.btnMember, R.id.btnGameTicket,
            R.id.btnData, R.id.btnGuess
    })
    public void onClick(View v) {
        // The team icons arrive through the listeners set in onViewCreated; the other ids come
        // from the @Click list.
        int id = v.getId();
        if (id == R.id.homeIcon || id == R.id.guestIcon) {
            if (gameInfo != null) {
                // Opens the home or guest team's content page using that team's id.
                int infoId = id == R.id.homeIcon ? gameInfo.getHomeId() : gameInfo.getGuestId();
                IntentNavigator.from(this).toContent(18, infoId).start();
            }
        } else if (id == R.id.btnBack) {
            // In fullscreen, back leaves fullscreen and tells the host, the same as the screen
            // toggle; only outside fullscreen does it finish the activity.
            if (fullScreen) {
                fullScreen = !fullScreen;
                refreshScreenView();
                changeScreenStatus(fullScreen ? STATUS_SCREEN_LANDSCAPE : STATUS_SCREEN_PORTRAIT);
                if (fullCallback != null) {
                    fullCallback.onReply(fullScreen);
                }
            } else {
                getActivity().finish();
            }
        } else if (id == R.id.btnMember) {
            // Both navigations require login and carry request codes 888 and 999; the ticket list
            // also gets the game id.
            IntentNavigator.from(this).requireLogin().setRequestCode(888)
                    .toShell(MemberActivity.class)
                    .start();
        } else if (id == R.id.btnGameTicket) {
            IntentNavigator.from(this).requireLogin().setRequestCode(999)
                    .withInt("gameId", gameInfo.getId())
                    .toShell(GameTicketListActivity.class)
                    .start();
        } else if (id == R.id.btnData) {
            // The data tab shows the summary and web sections and hides the odds section, then
            // shows the panel with the controls hidden.
            btnData.setBackgroundResource(R.drawable.match_video_live_bg2);
            btnGuess.setBackgroundResource(R.drawable.match_video_live_bg1);
            gameInfoLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.VISIBLE);
            oddsLayout.setVisibility(View.GONE);
            changeScreenStatus(STATUS_DATA);
            String tag = "webFragment";
            // The web page is added once and found again by tag on later taps. Example: itemId 3
            // and id 42 give "/data/basketball/live_game_data.html?id=42"; only itemId 2 selects
            // the football path.
            if (getChildFragmentManager().findFragmentByTag(tag) == null) {
                WebFragment fragment = new WebFragment();
                fragment.setArguments(new Bundle());
                String path = String.format("/data/%s/live_game_data.html?id=%d",
                        gameInfo.getItemId() == 2 ? "football" : "basketball", gameInfo.getId());
                String url = AppHelper.buildH5Url(path);
                fragment.getArguments().putString("extraUrl", url);
                getChildFragmentManager().beginTransaction().replace(
                        R.id.webLayout, fragment, tag).disallowAddToBackStack().commitAllowingStateLoss();
            }
        } else if (id == R.id.btnGuess) {
            btnData.setBackgroundResource(R.drawable.match_video_live_bg1);
            btnGuess.setBackgroundResource(R.drawable.match_video_live_bg2);
            gameInfoLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
            oddsLayout.setVisibility(View.VISIBLE);
            // Same layout as the data tab, but it shows the odds section instead of the web
            // section.
            changeScreenStatus(STATUS_DATA);
            String tag = "guessFragment";
            if (getChildFragmentManager().findFragmentByTag(tag) == null) {
                guessFragment = new com.dorvolin.v4.media.MatchOddsGuessFragment();
                guessFragment.setArguments(new Bundle());
                // The guess fragment receives the whole GameInfo plus its id and current status as
                // separate arguments.
                guessFragment.getArguments().putSerializable("gameInfo", gameInfo);
                guessFragment.getArguments().putInt("gameId", gameInfo.getId());
                guessFragment.getArguments().putInt("gameStatus", gameInfo.getGameStatus());
                getChildFragmentManager().beginTransaction().replace(
                        R.id.oddsLayout, guessFragment, tag).disallowAddToBackStack().commitAllowingStateLoss();
            }
        } else if (id == R.id.barrageImg) {
            // Turning barrage off also clears items already on screen; turning it on only affects
            // messages that arrive later.
            openBarrage = !openBarrage;
            if (openBarrage) {
                barrageImg.setImageResource(R.drawable.game_video_live_barrage_on);
            } else {
                barrageImg.setImageResource(R.drawable.game_video_live_barrage_off);
                barrageView.reset();
            }
        } else if (id == R.id.btnPause) {
            // Pause stops playback rather than pausing, so resuming prepares the source's URL from
            // the start.
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            } else {
                if (tempLive == null) {
                    // With no current source, this tries the first list entry, not getDefLive, so
                    // it may hit a paid source and the member prompt.
                    ticketCheck(getLives().get(0));
                } else {
                    playUrl(tempLive.getLiveUrl());
                }
                refreshScreenView();
            }
        } else if (id == R.id.liveSrc) {
            changeScreenStatus(STATUS_LIVE_SRC);
        } else if (id == R.id.screenImg) {
            // Flips fullscreen, redraws the toggle icon, shows or hides the data panel to match,
            // then reports the new value to the host.
            fullScreen = !fullScreen;
            refreshScreenView();
            changeScreenStatus(fullScreen ? STATUS_SCREEN_LANDSCAPE : STATUS_SCREEN_PORTRAIT);
            if (fullCallback != null) {
                fullCallback.onReply(fullScreen);
            }
        } else if (id == R.id.screenLayout) {
            // Tapping the background of the controls, the picker or the member prompt dismisses
            // all overlays.
            changeScreenStatus(STATUS_HIDE);
        } else if (id == R.id.liveSrcLayout) {
            changeScreenStatus(STATUS_HIDE);
        } else if (id == R.id.memberLayout) {
            changeScreenStatus(STATUS_HIDE);
        }
    }

    /**
     * The source now playing. It is set only by ticketCheck, for a free source or after a
     * successful ticket check, and is read by onStart, the picker and the pause button.
     */
    private GameTempLive tempLive;
}
