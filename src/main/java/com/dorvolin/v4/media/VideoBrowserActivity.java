/*
 * Shows a match header and loads a page in a WebFragment, then polls that page once a second with
 * JavaScript until it reports a video source URL through a hotdog callback. What happens to the
 * URL depends on playMode: mode 0 forwards it to VideoActivity and finishes, and mode 1 plays it
 * inline in a 16:9 VideoView over the page. Parameters fetched from AppDataApi can replace the
 * default finder script, add a per-host script that clicks a play button, and set playMode.
 * Polling is scheduled in onResume, removed in onPause, and removed once a URL is opened.
 */
package com.dorvolin.v4.media;

import app.api.request.AppDataApi;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.WebFragment;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(layout = R.layout.v4_video_browser, inject = true)
public class VideoBrowserActivity extends BaseActivity {
    /**
     * Key for this activity's page URL, for the argument handed to WebFragment, and for the found
     * stream URL forwarded to VideoActivity.
     */
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_GAME_INFO = "gameInfo";
    /**
     * Main-looper handler that drives the findUrl poll and runs openVideo on the UI thread.
     */
    private Handler mHandler;
    @ViewById(R.id.toolbar)
    private View toolbar;
    @ViewById(R.id.btnPlayer)
    private View btnPlayer;
    @ViewById(R.id.videoProgressBar)
    ProgressBar videoProgressBar;
    @ViewById(R.id.videoLayout)
    View videoLayout;
    @ViewById(R.id.videoView)
    VideoView mVideoView;
    @ViewById(R.id.btnVideoClose)
    View btnVideoClose;

    /**
     * onCreate reads gameInfo straight away and the params callback calls url.contains, so both
     * extras must be present.
     */
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    @Extra(EXTRA_URL)
    String url;
    WebFragment webFragment;
    /**
     * Last URL played inline. onStop stops playback, so onResume replays this URL if the video
     * layout is still visible.
     */
    private String playUrl;
//  0 原样播放, 跳转VideoActivity
//  1 SurfaceView 播放
//  2 不播
    private int playMode = 0;
    @ViewById(R.id.btnPlayFull)
    View btnPlayFull;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must exist before the web listener or findUrl can post to it.
        mHandler = new Handler(Looper.getMainLooper());

        ((TextView)findViewById(R.id.homeName)).setText(gameInfo.getHomeName());
        ((TextView)findViewById(R.id.guestName)).setText(gameInfo.getGuestName());
        ImageView homeIcon = (ImageView)findViewById(R.id.homeIcon);
        GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), 0, 100)).placeholder(R.drawable.nodata_events).into(homeIcon);
        ImageView guestIcon = (ImageView)findViewById(R.id.guestIcon);
        GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), 0, 100)).placeholder(R.drawable.nodata_events).into(guestIcon);

        findViewById(android.R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 16:9 video area sized to the screen width
        int videoWidth = DensityUtil.getScreenSize(getWindowManager())[0];
        // The float division is truncated. For example, a width of 1080 gives 1080 / 16 * 9 =
        // 607.5, so the height becomes 607.
        int videoHeight = (int)((float)videoWidth / 16.0F * 9.0F);
        videoLayout.getLayoutParams().height = videoHeight;
        // A single tap toggles the close and full-screen buttons together, keeping their
        // visibility in step. Double taps are not consumed.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (btnVideoClose.getVisibility() == View.VISIBLE){
                    btnVideoClose.setVisibility(View.GONE);
                    btnPlayFull.setVisibility(View.GONE);
                }else{
                    btnVideoClose.setVisibility(View.VISIBLE);
                    btnPlayFull.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });
        // Every event is consumed by returning true, so only the gesture detector reacts to
        // touches on the video.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The request is asynchronous. Until it returns, playMode stays 0 and the built-in finder
        // script is used, so early polls may run with the defaults.
        new AppDataApi(this).fetchVideoParams(new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                JSONObject json = (JSONObject)o;
                parseVideoParams(json);
            }
            public void parseVideoParams(JSONObject json){
                // The response can arrive after the activity is closing, and then it is ignored.
                if (isFinishing() || json == null){
                    return;
                }
                if (!TextUtils.isEmpty(json.optString("cmdAndroid"))) {
                    // Base64 flag 0 is DEFAULT. The decoded text replaces the built-in finder
                    // script for every page.
                    jsParserVideoUrl = new String(Base64.decode(json.optString("cmdAndroid"), 0));
                }
                JSONArray jsonArray = json.optJSONArray("list");
                int len =  jsonArray == null ? 0: jsonArray.length();
                for (int i = 0; i < len; i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // The first entry whose host is a substring of the page URL wins. With no
                    // match, playMode stays 0 and no click script is set. A missing playMode also
                    // reads as 0.
                    if (url.contains(jsonObject.optString("host"))){
                        if (!TextUtils.isEmpty(jsonObject.optString("cmdAndroidV2"))) {
                            jsVideoButtonClick = new String(Base64.decode(jsonObject.optString("cmdAndroidV2"), 0));
                        }
                        playMode = jsonObject.optInt("playMode");
                        break;
                    }
                }
            }
        });
        webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        webFragment.setArguments(args);
        webFragment.setOnWebListener(new WebFragment.OnWebListener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                // Each page start re-arms the click script, so every navigation gets another
                // attempt to press the page's play button.
                clickPlayButton = true;
            }

            @Override
            public boolean hotDogActionFun(@NonNull JSHotDogInfo hotDogInfo) {
                boolean superFun;
                // Both hosts are handled the same way. Any other host goes to the default handler,
                // and the result tells the caller whether the action was consumed.
                if ("tyf.findVideoUrl".equals(hotDogInfo.getHost()) || "tyf.findVideoFrameUrl".equals(hotDogInfo.getHost())){
                    final String url = hotDogInfo.getValue("url", "");
                    Log.i("#", "##run findUrl url = " + url);
                    if (!TextUtils.isEmpty(url)) {
                        // Once a URL is reported, the poll stops injecting the click script. An
                        // empty URL is still reported as handled but triggers nothing.
                        clickPlayButton = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openVideo(url);
                            }
                        });
                    }
                    superFun = true;
                }else{
                    superFun = super.hotDogActionFun(hotDogInfo);
                }

                return superFun;
            }

            private synchronized void openVideo(String url) {
                // Skips URLs containing ".mp4" or ".MP4". In those cases polling continues and a
                // later report can still open a different URL.
                if (isFinishing() || TextUtils.isEmpty(url) || url.contains(".mp4") || url.contains(".MP4")){
                    return;
                }
                // Mode 0 stops polling, forwards the game info, URL and chatroom id to
                // VideoActivity, then finishes so Back does not return here.
                if (playMode == 0) {
                    mHandler.removeCallbacks(findUrl);
                    Intent intent = new Intent(VideoBrowserActivity.this, VideoActivity.class);
                    intent.putExtra(EXTRA_GAME_INFO, gameInfo);
                    intent.putExtra(EXTRA_URL, url);
                    intent.putExtra("chatroomId", gameInfo.getChatroomId());
                    startActivity(intent);
                    finish();
                }else if (playMode == 1){
                    // Both buttons carry the URL as their tag, so onClick can forward it later.
                    btnPlayer.setTag(url);
                    btnPlayFull.setTag(url);
                    // Polling stops here but is posted again on the next onResume.
                    mHandler.removeCallbacks(findUrl);
                    // The fade-in (alpha from 0 to 1 over 400 ms) runs only the first time the
                    // button appears.
                    if (btnPlayer.getVisibility() != View.VISIBLE){
                        btnPlayer.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(btnPlayer, "alpha", new float[]{0.0F, 1.0F}).setDuration(400).start();
                    }
                    playUrl(url);
                }

            }
        });
        // The page is put into R.id.content without a back stack entry. commitAllowingStateLoss
        // lets the commit go through even after state has been saved.
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        ts.replace(R.id.content, webFragment);
        ts.disallowAddToBackStack();
        ts.commitAllowingStateLoss();
    }
    /**
     * Decoded finder script from the params. When empty, findUrl injects its built-in script.
     */
    private String jsParserVideoUrl;
    /**
     * Decoded per-host script that clicks the page's play button.
     */
    private String jsVideoButtonClick;
    /**
     * True after a page starts and false once a URL has been reported. It gates the click script.
     */
    private boolean clickPlayButton;
    Runnable findUrl = new Runnable() {
        @Override
        public void run() {
            // Mode 2 returns without rescheduling, which ends the loop.
            if (playMode == 2){
                return;
            }
            // The task reschedules itself before doing its work, so it repeats every second until
            // removeCallbacks. Modes other than 0, 1 or 2 keep looping but inject nothing.
            mHandler.postDelayed(this, 1000);
            if (playMode == 0 || playMode == 1) {
                if (!TextUtils.isEmpty(jsParserVideoUrl)) {
                    WebViewCompat.evaluateJavascript(webFragment.getWebView(), jsParserVideoUrl);
                }else{
                    WebViewCompat.evaluateJavascript(webFragment.getWebView(), "var videoSrc;" +
                            "var myVideo=document.getElementsByTagName(\"video\");" +
                            "for(var i=0;i<myVideo.length;i++){" +
                            "videoSrc=myVideo[i].src;" +
                            "if(videoSrc){break}}" +
                            "if(!videoSrc){var fs=document.getElementsByTagName('iframe');" +
                            "console.log('framesCout:'+fs.length);" +
                            "for(i in fs){" +
                            "var tmp=fs[i];" +
                            "console.log('iframe-content i = '+i);" +
                            "try{myVideo=tmp.contentDocument.querySelector('video');videoSrc=myVideo.src}catch(err){console.log(err)}" +
                            "if(videoSrc){break}}}" +
                            "console.log('videoSrc:'+videoSrc);" +
                            "if(videoSrc){" +
                            "var url=videoSrc;" +
                            "var hotdog=\"hotdog://tyf.findVideoUrl?url=\"+encodeURIComponent(url);" +
                            "window.SmcAndroid.hotdogAction(hotdog)}");
                }
                // Injected on every tick while armed, so a page that loads its button late still
                // gets clicked.
                if (clickPlayButton && !TextUtils.isEmpty(jsVideoButtonClick)) {
                    WebViewCompat.evaluateJavascript(webFragment.getWebView(), jsVideoButtonClick);
                }
            }
        }
    };

    @Click({R.id.btnPlayer, R.id.btnPlayFull,R.id.btnVideoClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlayer:
            case R.id.btnPlayFull:
                // The tag is null until a URL has been found, and then the click does nothing.
                String url = (String)view.getTag();
                if (!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(VideoBrowserActivity.this, VideoActivity.class);
                    intent.putExtra(EXTRA_GAME_INFO, gameInfo);
                    intent.putExtra(EXTRA_URL, url);
                    intent.putExtra("chatroomId", gameInfo.getChatroomId());
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btnVideoClose:
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                }
                // Balances the webFragment.onPause() call in playUrl. playUrl keeps its value, but
                // onResume only replays it while the layout is visible.
                webFragment.onResume();
                videoLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps repeated resumes from scheduling two loops. The first poll runs one
        // second later.
        mHandler.removeCallbacks(findUrl);
        mHandler.postDelayed(findUrl,1000);
        if (!TextUtils.isEmpty(playUrl) && videoLayout.getVisibility() == View.VISIBLE){
            playUrl(playUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the activity is not in the foreground.
        mHandler.removeCallbacks(findUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    private void playUrl(final String url){
        playUrl = url;
        // The web fragment stays paused while the native player is shown, until the close button
        // resumes it.
        webFragment.onPause();
        videoLayout.setVisibility(View.VISIBLE);
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        // Listeners are replaced on each call. The progress bar shows from just before start until
        // the player is prepared or fails.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoProgressBar.getVisibility() != View.GONE) {
                    videoProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videoProgressBar.getVisibility() != View.GONE) {
                    videoProgressBar.setVisibility(View.GONE);
                }
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });
        videoProgressBar.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(url);
        mVideoView.requestFocus();
        mVideoView.start();

    }
}
