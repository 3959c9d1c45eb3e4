/*
 * Shows one match: a header with team names, logos and scores, a web animation of the match, and
 * buttons for a web mini game and live video. onActivityCreated wires the WebView with a JS
 * bridge, then calls refreshView. refreshView runs again every ten seconds through handler message
 * 111 while the fragment is resumed. It sets the background and buttons, and loads the animation
 * page once the start is within fifteen minutes. The event bus drives statusRefresh, which redraws
 * the header via refreshToolbar and, for item id 3, fetches quarter scores into basketballScores.
 */
package com.taltadex.ui.b;

import app.api.request.AppDataApi;
import app.api.request.HttpApi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.AppHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

@EFragment(inject = true, layout = R.layout.v5_activity_event_sports_animation)
public class SportsAnimationFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

    /**
     * Argument key under which the GameInfo extra is injected into gameInfo.
     */
    public static final String EXTRA_GAME_INFO = "gameInfo";

    /**
     * Injected from the arguments. onClick and statusRefresh return early when it is null, while
     * refreshView and refreshToolbar read it directly.
     */
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    @ViewById(R.id.webView)
    private WebView mWebView;
    @ViewById(R.id.btnH5Game)
    private ImageView btnH5Game;
    @ViewById(R.id.btnVideo)
    private ImageView btnVideo;
    @ViewById(R.id.gameInfoLayoutBg)
    private ImageView gameInfoLayoutBg;

    @ViewById(R.id.basketballLayout)
    View basketballLayout;
    @ViewById(R.id.footballLayout)
    View footballLayout;

    private Handler mHandler;
    /**
     * Scores for the basketball header. Row 0 takes the first result of the quarter-score request
     * and is shown as home; row 1 takes the second and is shown as guest. Columns 0 to 3 hold
     * quarters one to four, column 4 overtime and column 5 the total.
     */
    private int[][] basketballScores = new int[2][6];

    {
        // A total of -1 means no scores have arrived yet; refreshToolbar shows dashes until both
        // totals are zero or more.
        basketballScores[0][5] = -1;
        basketballScores[1][5] = -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs on the main thread, so the Handler uses the main looper
        // and delivers message 111 to handleMessage here.
        mHandler = new Handler(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both team layouts reuse the homeIcon and guestIcon ids, so listeners are attached in
        // each one. onClick then tells home from guest by id alone, whichever layout was tapped.
        basketballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        basketballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.homeIcon).setOnClickListener(this);
        footballLayout.findViewById(R.id.guestIcon).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bridge for calls from the web page. The two hosts below are handled here and return
        // true; every other host is passed to the base JsHotDog. Neither host is acted on once the
        // fragment is finishing.
        JsHotDog jsHotDog = new JsHotDog(getActivity(), mWebView) {
            @Override
            public Object hotDogActionFun(@NonNull JSHotDogInfo jsHotDogInfo) {
                Object ret;
                if (!SportsAnimationFragment.this.isFinishing() && "tyf.hideLoading".equals(jsHotDogInfo.getHost())) {
                    ret = true;
                    // The view changes are posted to the main looper so they run on the UI thread,
                    // whatever thread delivered the call. Hiding gameInfoLayoutBg also makes later
                    // refreshView ticks keep both buttons hidden.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            gameInfoLayoutBg.setVisibility(View.GONE);
                            btnH5Game.setVisibility(View.GONE);
                            btnVideo.setVisibility(View.GONE);
                        }
                    });
                } else if (!SportsAnimationFragment.this.isFinishing() && "tyf.openGameVideoPanel".equals(jsHotDogInfo.getHost())) {
                    ret = true;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SportsAnimationFragment.this.playVideo();
                        }
                    });
                } else {
                    ret = super.hotDogActionFun(jsHotDogInfo);
                }
                return ret;
            }
        };
        // The WebView is set up with the bridge first, then its chrome and view clients are
        // replaced with the base clients.
        TyfAppUtils.setupWebView(getActivity(), mWebView, jsHotDog);
        mWebView.setWebChromeClient(new BaseWebChromeClient(null));
        mWebView.setWebViewClient(new BaseWebViewClient(null));

        // First render; later renders come from the handler loop started in onResume.
        refreshView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so statusRefresh only receives events while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();

        // Tells the page it is in the foreground; onPause sends 'false' before pausing the
        // WebView.
        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('true')");

        // Starts the ten second refresh loop. handleMessage re-posts message 111 each time, and
        // onPause removes it to stop the loop.
        mHandler.sendEmptyMessageDelayed(111, 10 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();

        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('false')");

        mWebView.onPause();

        mHandler.removeMessages(111);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is detached from its parent and its children are removed, and only then is
        // it destroyed.
        if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Click({R.id.btnBack, R.id.btnH5Game, R.id.btnVideo, R.id.homeIcon, R.id.guestIcon})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnBack) {
            getActivity().finish();
        } else if (viewId == R.id.btnH5Game) {
            // The tag holds the game URL that refreshView read from the cached settings; it is
            // null when the url setting is absent.
            String url = (String) v.getTag();
            JsHotDog jsHotDog = new JsHotDog(getContext());
            jsHotDog.hotdogAction(url);
        } else if (viewId == R.id.btnVideo) {
            playVideo();
        } else if (viewId == R.id.homeIcon || viewId == R.id.guestIcon) {
            if (gameInfo == null) {
                return;
            }
            // The tapped icon decides whether the home or guest id from gameInfo is passed to
            // toContent.
            int teamId = viewId == R.id.homeIcon ? gameInfo.getHomeId() : gameInfo.getGuestId();
            IntentNavigator.from(this).toContent(18, teamId).start();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each 111 message refreshes the view and schedules the next one ten seconds later. Other
        // messages are left unhandled by returning false.
        if (msg.what == 111) {
            refreshView();
            mHandler.sendEmptyMessageDelayed(111, 10 * 1000);
            return true;
        }
        return false;
    }

    private void playVideo() {
        if (gameInfo == null) {
            return;
        }
    }

    /**
     * Event bus handler for the game status tag. It redraws the header at once from gameInfo. For
     * item id 3 it also requests the quarter scores and redraws again when they arrive.
     */
    @Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int itemId) {
        if (gameInfo == null) {
            return;
        }

        refreshToolbar();

        if (gameInfo.getItemId() == 3) {
            String url = "/statistics/basketball/game/quarter_score?gameId=" + gameInfo.getId();
            HttpApi httpApi = new HttpApi(getContext());
            httpApi.enqueueJsonObject(url, null, new HttpCallback() {
                @Override
                public void onCallback(Object data) {
                    parseQuarterScores((JSONObject) data);
                }

                public void parseQuarterScores(JSONObject json) {
                    // Drops the response when the fragment is finishing or there is no results
                    // array; basketballScores then keeps its previous values.
                    if (SportsAnimationFragment.this.isFinishing() || json == null || json.optJSONArray("results") == null) {
                        return;
                    }

                    JSONArray arr = json.optJSONArray("results");
                    // The first result fills the home row and the second the guest row. A shorter
                    // array leaves the missing row unchanged, so with one result the guest total
                    // stays -1 and the header still shows dashes. optInt gives 0 for absent keys.
                    if (arr.length() >= 1) {
                        JSONObject obj = arr.optJSONObject(0);
                        basketballScores[0][0] = obj.optInt("1stScore");
                        basketballScores[0][1] = obj.optInt("2ndScore");
                        basketballScores[0][2] = obj.optInt("3rdScore");
                        basketballScores[0][3] = obj.optInt("4thScore");
                        basketballScores[0][4] = obj.optInt("otScore");
                        basketballScores[0][5] = obj.optInt("totalScore");
                    }
                    if (arr.length() >= 2) {
                        JSONObject obj = arr.optJSONObject(1);
                        basketballScores[1][0] = obj.optInt("1stScore");
                        basketballScores[1][1] = obj.optInt("2ndScore");
                        basketballScores[1][2] = obj.optInt("3rdScore");
                        basketballScores[1][3] = obj.optInt("4thScore");
                        basketballScores[1][4] = obj.optInt("otScore");
                        basketballScores[1][5] = obj.optInt("totalScore");
                    }

                    // Second redraw, now with the stored scores.
                    SportsAnimationFragment.this.refreshToolbar();
                }
            });
        }
    }

    /**
     * Draws the header for gameInfo, which must be non-null. Item id 3 shows the basketball layout
     * with totals and a per-period table. Any other id shows the football layout, with scores and
     * half-time score taken from gameInfo. Visibility is changed only when it differs from the
     * wanted state.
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

            TextView homeName = (TextView) this.basketballLayout.findViewById(R.id.homeName);
            TextView guestName = (TextView) this.basketballLayout.findViewById(R.id.guestName);
            homeName.setText(gameInfo.getHomeName());
            guestName.setText(gameInfo.getGuestName());

            ImageView homeIcon = (ImageView) this.basketballLayout.findViewById(R.id.homeIcon);
            ImageView guestIcon = (ImageView) this.basketballLayout.findViewById(R.id.guestIcon);
            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(homeIcon);
            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(guestIcon);

            TextView statusText = (TextView) basketballLayout.findViewById(R.id.status);
            TextView homeScoreText = (TextView) basketballLayout.findViewById(R.id.homeScore);
            TextView guestScoreText = (TextView) basketballLayout.findViewById(R.id.guestScore);

            View scoreLayout = basketballLayout.findViewById(R.id.scoreLayout);

            // Game status 1 shows the start time as month, day and time, grey dashes for both
            // scores, and hides the period table.
            if (gameInfo.getGameStatus() == 1) {
                statusText.setText(new SimpleDateFormat("MM月dd日 - HH:mm").format(gameInfo.getStartTime()));
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                homeScoreText.setText("-");
                guestScoreText.setText("-");
                homeScoreText.setTextColor(0xff999999);
                guestScoreText.setTextColor(0xff999999);

                if (scoreLayout.getVisibility() != View.GONE) {
                    scoreLayout.setVisibility(View.GONE);
                }
            } else {
                statusText.setText(gameInfo.getStatusDesc());
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                // Totals are shown only when both are set. The leading side is drawn white and the
                // trailing side grey, and a tie leaves both white. For 88 to 92, the home total is
                // grey and the guest total white.
                if (basketballScores[0][5] >= 0 && basketballScores[1][5] >= 0) {
                    homeScoreText.setText(Integer.toString(basketballScores[0][5]));
                    guestScoreText.setText(Integer.toString(basketballScores[1][5]));

                    homeScoreText.setTextColor(basketballScores[0][5] >= basketballScores[1][5]
                            ? 0xffffffff : 0xff999999);
                    guestScoreText.setTextColor(basketballScores[0][5] <= basketballScores[1][5]
                            ? 0xffffffff : 0xff999999);
                } else {
                    homeScoreText.setText("-");
                    guestScoreText.setText("-");
                    homeScoreText.setTextColor(0xff999999);
                    guestScoreText.setTextColor(0xff999999);
                }

                if (scoreLayout.getVisibility() != View.VISIBLE) {
                    scoreLayout.setVisibility(View.VISIBLE);
                }

                // Five period cells, matching columns 0 to 4 of basketballScores: four quarters,
                // then overtime.
                int[] scoreViewIds = new int[]{
                        R.id.scoreItem1, R.id.scoreItem2, R.id.scoreItem3,
                        R.id.scoreItem4, R.id.scoreItem5};
                int scoreViewIdsLen = scoreViewIds.length;
                for (int i = 0; i < scoreViewIdsLen; ++i) {
                    View scoreItemLayout = scoreLayout.findViewById(scoreViewIds[i]);
                    TextView score0 = (TextView) scoreItemLayout.findViewById(R.id.score0);
                    TextView score1 = (TextView) scoreItemLayout.findViewById(R.id.score1);

                    // A period where both sides have 0 is shown as grey dashes. Only the last
                    // cell, overtime, is hidden or shown: it is hidden at 0 to 0 and shown once
                    // either side scores. The four quarter cells keep their visibility.
                    if (basketballScores[0][i] == 0 && basketballScores[1][i] == 0) {
                        score0.setText("-");
                        score1.setText("-");
                        score0.setTextColor(0xff999999);
                        score1.setTextColor(0xff999999);

                        if (i == scoreViewIdsLen - 1 && scoreItemLayout.getVisibility() != View.GONE) {
                            scoreItemLayout.setVisibility(View.GONE);
                        }
                    } else {
                        score0.setText(Integer.toString(basketballScores[0][i]));
                        score1.setText(Integer.toString(basketballScores[1][i]));
                        score0.setTextColor(basketballScores[0][i] >= basketballScores[1][i]
                                ? 0xffffffff : 0xff999999);
                        score1.setTextColor(basketballScores[0][i] <= basketballScores[1][i]
                                ? 0xffffffff : 0xff999999);

                        if (i == scoreViewIdsLen - 1 && scoreItemLayout.getVisibility() != View.VISIBLE) {
                            scoreItemLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Football branch: the same name and logo setup, with scores read from gameInfo
            // instead of basketballScores.
            if (basketballLayout.getVisibility() != View.GONE) {
                basketballLayout.setVisibility(View.GONE);
            }
            if (footballLayout.getVisibility() != View.VISIBLE) {
                footballLayout.setVisibility(View.VISIBLE);
            }

            TextView homeName = (TextView) this.footballLayout.findViewById(R.id.homeName);
            TextView guestName = (TextView) this.footballLayout.findViewById(R.id.guestName);
            homeName.setText(gameInfo.getHomeName());
            guestName.setText(gameInfo.getGuestName());

            ImageView homeIcon = (ImageView) this.footballLayout.findViewById(R.id.homeIcon);
            ImageView guestIcon = (ImageView) this.footballLayout.findViewById(R.id.guestIcon);
            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(homeIcon);
            GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(guestIcon);

            TextView statusText = (TextView) footballLayout.findViewById(R.id.status);
            TextView halfScoreText = (TextView) footballLayout.findViewById(R.id.halfScore);
            TextView homeScoreText = (TextView) footballLayout.findViewById(R.id.homeScore);
            TextView guestScoreText = (TextView) footballLayout.findViewById(R.id.guestScore);

            if (gameInfo.getGameStatus() == 1) {
                // Before the start: the start time, no half-time text and grey dashes.
                statusText.setText(new SimpleDateFormat("MM月dd日 - HH:mm").format(gameInfo.getStartTime()));
                halfScoreText.setText(null);
                homeScoreText.setText("-");
                guestScoreText.setText("-");
                homeScoreText.setTextColor(0xff999999);
                guestScoreText.setTextColor(0xff999999);
            } else {
                statusText.setText(gameInfo.getStatusDesc());
                // Half-time score from gameInfo; home 1 and guest 0 gives 半场1:0.
                halfScoreText.setText(String.format("半场%d:%d", gameInfo.getHomeHalfScore(), gameInfo.getGuestHalfScore()));
                homeScoreText.setText(Integer.toString(gameInfo.getHomeScore()));
                guestScoreText.setText(Integer.toString(gameInfo.getGuestScore()));

                // Home is white unless behind, and guest is white unless home leads, so a draw
                // shows both white. At 2 to 1 the guest score is grey.
                homeScoreText.setTextColor(gameInfo.getHomeScore() >= gameInfo.getGuestScore()
                        ? 0xffffffff : 0xff999999);
                guestScoreText.setTextColor(gameInfo.getHomeScore() > gameInfo.getGuestScore()
                        ? 0xff999999 : 0xffffffff);
            }
        }
    }

    /**
     * Runs once from onActivityCreated and then every ten seconds. While gameInfoLayoutBg is
     * visible, it sets the background for the sport and manages the two buttons; once the page has
     * hidden that background, it hides both buttons instead. It then loads the animation page when
     * due.
     */
    private void refreshView() {

        if (gameInfoLayoutBg.getVisibility() == View.VISIBLE) {

            // Item id 2 picks the football background; any other id picks the basketball one.
            GlideHelper.with(this)
                    .c(gameInfo.getItemId() == 2
                            ? R.drawable.frame_football_bg
                            : R.drawable.frame_basketball_bg)
                    .a(e.b)
                    .a(gameInfoLayoutBg);

            // The game button is set up only while it is not yet visible, so once shown it keeps
            // its first URL and icon. It appears only when the cached settings hold "1" under the
            // show key for the sport: football for item id 2, basketball otherwise.
            if (btnH5Game.getVisibility() != View.VISIBLE) {
                if (gameInfo.getItemId() == 2) {
                    AppDataApi dataApi = new AppDataApi(getContext());
                    SettingBaseInfo settingBaseInfo = dataApi.getCachedSettingBase();
                    if (settingBaseInfo != null && settingBaseInfo != null) {
                        SettingBaseInfo.Para showPara = settingBaseInfo.paraOf("football.game.show");
                        if (showPara != null && "1".equals(showPara.value)) {
                            SettingBaseInfo.Para iconPara = settingBaseInfo.paraOf("football.game.icon");
                            String iconUrl = iconPara != null ? iconPara.value : null;
                            SettingBaseInfo.Para urlPara = settingBaseInfo.paraOf("football.game.url");
                            String url = urlPara != null ? urlPara.value : null;
                            btnH5Game.setTag(url);
                            GlideHelper.with(this).c(iconUrl).a(btnH5Game);
                            btnH5Game.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    AppDataApi dataApi = new AppDataApi(getContext());
                    SettingBaseInfo settingBaseInfo = dataApi.getCachedSettingBase();
                    if (settingBaseInfo != null && settingBaseInfo != null) {
                        SettingBaseInfo.Para showPara = settingBaseInfo.paraOf("basketball.game.show");
                        if (showPara != null && "1".equals(showPara.value)) {
                            SettingBaseInfo.Para iconPara = settingBaseInfo.paraOf("basketball.game.icon");
                            String iconUrl = iconPara != null ? iconPara.value : null;
                            SettingBaseInfo.Para urlPara = settingBaseInfo.paraOf("basketball.game.url");
                            String url = urlPara != null ? urlPara.value : null;
                            btnH5Game.setTag(url);
                            GlideHelper.with(this).c(iconUrl).a(btnH5Game);
                            btnH5Game.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The video button appears when either live flag is 1 and is hidden otherwise. Its
            // image is loaded only when it is first shown.
            if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
                if (btnVideo.getVisibility() != View.VISIBLE) {
                    GlideHelper.with(this)
                            .c(R.drawable.v5_ic_match_event_tvlive2)
                            .a(e.b)
                            .a(btnVideo);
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

        //开赛前15分钟才加载
        if (gameInfo.getStartTime().getTime() - System.currentTimeMillis() <= 15 * 60 * 1000) {
            // Loads only while the WebView has no URL, so the ten second ticks do not reload it.
            // With the start 20 minutes away, 1,200,000 ms exceeds 900,000 ms, so the load waits
            // for a later tick. Once the start has passed, the difference is negative and the page
            // loads.
            if (TextUtils.isEmpty(mWebView.getUrl())) {
                // The page gets the radar id, the game id and a 1 or 0 video flag taken from the
                // same live flags as the video button.
                int showVideo = gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1 ? 1 : 0;
                String url = String.format(
                        "https://h5.arena.example/sportradarAnimation/smaller.jsp#matchId=%d&gameId=%d&showBet=1&showVideo=%d",
                        gameInfo.getRadarId(), gameInfo.getId(), showVideo);
                // A client token from AppHelper is appended as an extra parameter.
                url = UrlUtils.appendParams(url, "clientToken=" + AppHelper.getCurrentValue());
                mWebView.loadUrl(url);
            }
        }
    }

}
