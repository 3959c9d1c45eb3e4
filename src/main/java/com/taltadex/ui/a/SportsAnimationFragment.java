/*
 * Fragment that shows a match animation page in a WebView for one GameInfo, overlaid by a
 * background image, an H5 game button and a video button. onActivityCreated wires the WebView to a
 * JsHotDog bridge and runs refreshView once. onResume then starts a 10-second Handler loop that
 * calls refreshView again until onPause removes the pending message. refreshView sets button
 * visibility from cached settings and the live flags, and loads the page once when start time is
 * near. The web bridge and the video button both lead to playVideo, which lists live sources in a
 * dialog and launches the chosen one.
 */
package com.taltadex.ui.a;

import app.api.request.AppDataApi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.dorvolin.v4.media.VideoBrowserActivity;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameTempLive;
import com.taltadex.pojo.GameTvLive;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v5_activity_event_sports_animation)
public class SportsAnimationFragment extends BaseFragment implements Handler.Callback {

    /**
     * Key under which the GameInfo extra is injected into gameInfo.
     */
    public static final String EXTRA_GAME_INFO = "gameInfo";

    @ViewById(R.id.webView)
    private WebView mWebView;

    @ViewById(R.id.btnVideo)
    private ImageView btnVideo;

    @ViewById(R.id.gameInfoLayoutBg)
    private ImageView gameInfoLayoutBg;

    @ViewById(R.id.btnH5Game)
    private ImageView btnH5Game;

    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    /**
     * Created in onCreate with this fragment as its callback; it carries only message 111, the
     * periodic refresh.
     */
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bridge subclass that handles two hosts itself, returning true for both, and passes every
        // other host to the base implementation.
        JsHotDog jsHotDog = new JsHotDog(getActivity(), mWebView) {
            @Override
            public Object hotDogActionFun(@NonNull JSHotDogInfo hotDogInfo) {
                Object retValue = null;

                // The isFinishing check skips these hosts once the fragment is going away; view
                // changes are posted to the main looper instead of being done inline.
                if (!SportsAnimationFragment.this.isFinishing() && "tyf.hideLoading".equals(hotDogInfo.getHost())) {
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    // Hiding the background also sends refreshView into its else
                                    // branch, so later refreshes keep both buttons hidden.
                                    gameInfoLayoutBg.setVisibility(View.GONE);
                                    btnH5Game.setVisibility(View.GONE);
                                    btnVideo.setVisibility(View.GONE);
                                }
                            });
                    retValue = true;
                } else if (!SportsAnimationFragment.this.isFinishing() && "tyf.openGameVideoPanel".equals(hotDogInfo.getHost())) {
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    SportsAnimationFragment.this.playVideo();
                                }
                            });
                    retValue = true;
                } else {
                    retValue = super.hotDogActionFun(hotDogInfo);
                }

                return retValue;
            }
        };
        TyfAppUtils.setupWebView(
                getActivity(),
                mWebView,
                jsHotDog);
        // These clients are set after setupWebView, so they are the ones in effect on the WebView.
        mWebView.setWebChromeClient(new BaseWebChromeClient(null));
        mWebView.setWebViewClient(new BaseWebViewClient(null));

        // The first refresh runs here, before onResume starts the timed loop.
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
        // Tells the page the window is active; onPause sends the matching 'false' before pausing
        // the WebView.
        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('true')");

        // Starts the refresh cycle: message 111 fires after 10 seconds and handleMessage posts it
        // again.
        mHandler.sendEmptyMessageDelayed(111, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();

        WebViewCompat.evaluateJavascript(mWebView, "setWindowActive('false')");
        mWebView.onPause();

        // Removing message 111 ends the loop, so no refresh touches the views while paused.
        mHandler.removeMessages(111);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is detached from its parent and emptied of child views before destroy() is
        // called.
        if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Click({R.id.btnH5Game, R.id.btnVideo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnH5Game:
                // The tag holds the URL that refreshView read from the game.url setting; it is
                // null when that setting is absent.
                String url = (String) v.getTag();
                new JsHotDog(getContext())
                        .hotdogAction(url);
                break;
            case R.id.btnVideo:
                playVideo();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;

        // Only message 111 is handled; returning false for other messages leaves them to the
        // Handler's own handling.
        if (msg.what == 111) {
            refreshView();

            // Posting again here makes the refresh repeat every 10 seconds until onPause removes
            // it.
            mHandler.sendEmptyMessageDelayed(111, 10000);

            ret = true;
        }

        return ret;
    }

    private void refreshView() {
        // Background visibility gates both buttons: while it shows, they are set up; once the page
        // has hidden it, both are kept gone.
        if( gameInfoLayoutBg.getVisibility() == View.VISIBLE ) {
            // Item id 2 selects the football background and setting keys; any other id uses the
            // basketball ones.
            GlideHelper.with(SportsAnimationFragment.this)
                    .c(gameInfo.getItemId() == 2 ? R.drawable.frame_football_bg : R.drawable.frame_basketball_bg)
                    .a(e.b)
                    .a(gameInfoLayoutBg);

            // The H5 button is set up only while not yet visible, so the settings are read until
            // it first appears rather than on every refresh.
            if (btnH5Game.getVisibility() != View.VISIBLE) {
                if (gameInfo.getItemId() == 2) {
                    AppDataApi appDataApi = new AppDataApi(getContext());
                    // Settings come from the cache; with none cached the button stays hidden and
                    // the next refresh tries again.
                    SettingBaseInfo baseInfo = appDataApi.getCachedSettingBase();
                    if (baseInfo != null && baseInfo != null) {
                        SettingBaseInfo.Para tmpPara = baseInfo.paraOf("football.game.show");
                        // The button appears only when the show setting is exactly "1"; the icon
                        // and URL settings may be missing and then stay null.
                        if (tmpPara != null && "1".equals(tmpPara.value)) {
                            String imageUrl = null;
                            tmpPara = baseInfo.paraOf("football.game.icon");
                            if (tmpPara != null) {
                                imageUrl = tmpPara.value;
                            }

                            String href = null;
                            tmpPara = baseInfo.paraOf("football.game.url");
                            if (tmpPara != null) {
                                href = tmpPara.value;
                            }

                            btnH5Game.setTag(href);
                            GlideHelper.with(this)
                                    .c(imageUrl)
                                    .a(btnH5Game);

                            btnH5Game.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Same flow as the football branch, reading the basketball keys.
                    AppDataApi appDataApi = new AppDataApi(getContext());
                    SettingBaseInfo baseInfo = appDataApi.getCachedSettingBase();
                    if (baseInfo != null && baseInfo != null) {
                        SettingBaseInfo.Para tmpPara = baseInfo.paraOf("basketball.game.show");
                        if (tmpPara != null && "1".equals(tmpPara.value)) {
                            String imageUrl = null;
                            tmpPara = baseInfo.paraOf("basketball.game.icon");
                            if (tmpPara != null) {
                                imageUrl = tmpPara.value;
                            }

                            String href = null;
                            tmpPara = baseInfo.paraOf("basketball.game.url");
                            if (tmpPara != null) {
                                href = tmpPara.value;
                            }

                            btnH5Game.setTag(href);
                            GlideHelper.with(this)
                                    .c(imageUrl)
                                    .a(btnH5Game);

                            btnH5Game.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // A TV live or temporary live flag equal to 1 shows the video button; otherwise it is
            // hidden.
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

        // Loads the page once start time is at most 15 minutes away or already past: 10 minutes
        // ahead gives 600000, not above 900000, and loads; 20 minutes ahead gives 1200000 and
        // waits for a later refresh.
        if (gameInfo.getStartTime().getTime() - System.currentTimeMillis() <= 15 * 60 * 1000) {
            // An empty URL means nothing has been loaded yet, so the page is loaded only once per
            // WebView.
            if (TextUtils.isEmpty(mWebView.getUrl())) {
                boolean showVideo = gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1;
                // The page gets showVideo as 1 or 0 from the same live flags that drive the video
                // button.
                int showVideoTmp = showVideo ? 1 : 0;

                String url = String.format("https://h5.yiisports.com/sportradarAnimation/smaller.jsp#matchId=%d&gameId=%d&showBet=1&showVideo=%d",
                        gameInfo.getRadarId(),
                        gameInfo.getId(),
                        showVideoTmp);
                // The current value from AppHelper is appended as the clientToken query parameter.
                url = UrlUtils.addQueryString(url, "clientToken=" + AppHelper.getCurrentValue());

                mWebView.loadUrl(url);
            }
        }
    }

    private void playVideo() {
        // TV lives come first, then temporary lives, so a dialog position indexes straight into
        // items.
        if (gameInfo != null) {
            final List<Object> items = new ArrayList<>();
            for (GameTvLive game : gameInfo.getTvLiveList()) {
                items.add(game);
            }
            for (GameTempLive game : gameInfo.getTempLiveList()) {
                // Temporary entries are marked selected when gameStatus equals 2 and unmarked
                // otherwise.
                game.setSelect(gameInfo.getGameStatus() == 2);
                items.add(game);
            }

            // With no sources a toast is shown instead of the dialog.
            if (items.isEmpty()) {
                TyfAppUtils.showToast(getContext(), "没有直播");
            } else {
                final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(
                        getContext(),
                        android.R.layout.select_dialog_item,
                        android.R.id.text1,
                        items){
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Rows use the platform dialog item layout, whose view is cast to
                        // TextView; its text is replaced with the item's name because items mix
                        // two types.
                        View view = super.getView(position, convertView, parent);

                        TextView textView = (TextView)view;
                        Object object = getItem(position);
                        if (object instanceof GameTempLive) {
                            textView.setText(((GameTempLive)object).getName());
                        } else {
                            textView.setText(((GameTvLive)object).getName());
                        }

                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }
                };

                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // No row is pre-checked (-1); each tap checks timing and status again before
                // launching anything.
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same 15-minute rule as page loading: a start more than 15 minutes
                            // away refuses playback with a toast.
                            if (gameInfo.getStartTime().getTime() - System.currentTimeMillis() > 15 * 60 * 1000) {
                                TyfAppUtils.showToast(getContext(), "比赛还未开始，请稍后！");
                                dialog.dismiss();
                            } else if (gameInfo.getGameStatus() >= 3) {
                                TyfAppUtils.showToast(getContext(), "比赛已经结束");
                                dialog.dismiss();
                            } else {
                                Object object = items.get(which);
                                // TV lives open content type 4 by channel id; temporary lives with
                                // playMode 1 go to the video source screen, and any other mode
                                // opens VideoBrowserActivity with the source URL and the full
                                // GameInfo.
                                if (object instanceof GameTvLive) {
                                    IntentNavigator.from(getContext())
                                            .toContent(4, ((GameTvLive)object).getChannelId())
                                            .start();
                                } else {
                                    GameTempLive temp = (GameTempLive)object;
                                    if (temp.getPlayMode() == 1) {
                                        IntentNavigator.from(getContext())
                                                .toVideoSource(gameInfo.getGameName(), temp.getLiveUrl(), 0, 0)
                                                .start();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), VideoBrowserActivity.class);
                                        intent.putExtra("extraUrl", temp.getSrcUrl());
                                        intent.putExtra("gameInfo", gameInfo);
                                        startActivity(intent);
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
}
