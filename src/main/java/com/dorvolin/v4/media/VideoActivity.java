/*
 * Plays a live match stream full-screen in a VideoView and overlays chat-room text as scrolling
 * barrage items. It also lets the user send chat text, which comes back through the same event-bus
 * path. onCreate wires tap gestures, keyboard tracking, and two fragments (a web data page and an
 * odds guess page) into panels that the Data and Guess buttons switch between. One Handler carries
 * both keyboard-state messages (-3 shown, -2 hidden) and a self-rescheduling message 100 that
 * re-enters the chat room every minute from onStart until onStop. Event-bus subscribers,
 * registered from onCreate to onDestroy, refresh scores, event cards and barrage text.
 */
package com.dorvolin.v4.media;

import app.api.request.MatchChatApi;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.GameEventControl;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.web.WebFragment;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.KeyboardUtil;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;
import com.youku.rrtoyewx.barragelibrary.BarrageItem;
import com.youku.rrtoyewx.barragelibrary.BarrageView;

import java.util.Random;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EActivity(layout = R.layout.v4_video_player, inject = true)
public class VideoActivity extends BaseActivity implements Handler.Callback {
    /**
     * Extra keys that callers must fill. onCreate reads gameInfo's item id, id and status
     * directly, so a launch without EXTRA_GAME_INFO cannot get past onCreate.
     */
    public static final String EXTRA_URL = "extraUrl";

    public static final String EXTRA_CHATROOM_ID = "chatroomId";

    public static final String EXTRA_GAME_INFO = "gameInfo";

    /**
     * Room id used to filter incoming messages, to build the support preference keys, and as the
     * target room for entering and sending.
     */
    @Extra(EXTRA_CHATROOM_ID)
    int chatroomId;

    @Extra(EXTRA_URL)
    String videoUrl;

    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    @ViewById(R.id.videoView)
    VideoView mVideoView;
    @ViewById(R.id.videoProgressBar)
    ProgressBar videoProgressBar;

    @ViewById(R.id.barrageView)
    BarrageView barrageView;

    @ViewById(R.id.barrageCheck)
    View barrageCheck;

    @ViewById(R.id.inputText)
    EditText inputTextV;

    @ViewById(R.id.btnSend)
    View btnSend;

    @ViewById(R.id.keyboardLayout)
    private KeyboardLayout keyboardLayout;

    @ViewById(R.id.btnData)
    private View btnData;

    @ViewById(R.id.btnGuess)
    private View btnGuess;

    @ViewById(R.id.cardView)
    private View cardView;

    @ViewById(R.id.webLayout)
    private  View webLayout;

    @ViewById(R.id.oddsLayout)
    private View oddsLayout;

    @ViewById(R.id.dataLayout)
    private View dataLayout;

    @ViewById(R.id.gameInfoLayout)
    private View gameInfoLayout;

    @ViewById(R.id.toolbar)
    private View toolbar;

    /**
     * Stays null until onCreate creates it, which is after the first refreshGameInfo call; that is
     * why refreshGameInfo checks it.
     */
    private MatchOddsGuessFragment guessFragment;

    /**
     * Filled only when message 100 is handled, so it is null until the first room entry runs after
     * onStart. sendText passes whatever value it holds at that moment.
     */
    private String imId;

    /**
     * Created in onCreate on the main thread. Keyboard callbacks check it for null and post
     * through it, so all input-state changes run in handleMessage.
     */
    private Handler mHandler;

    /**
     * Toggled by barrageCheck; when false, receiveMsg drops incoming text instead of showing it.
     */
    private boolean openBarrage = true;

    /**
     * Written only in handleMessage from keyboard messages. The input field's touch listener reads
     * it to avoid showing a keyboard that is already up.
     */
    private boolean keyboardStateShow;

    private void initKeyboardLayout() {
        // Forwards both keyboard states unchanged as message what, with the height in arg1. Any
        // other state value is ignored. handleMessage does not read arg1.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state, int height) {
                switch (state) {
                    case -2: // keyboard hidden
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = state;
                            msg.arg1 = height;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case -3: // keyboard shown
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = state;
                            msg.arg1 = height;
                            mHandler.sendMessage(msg);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front, so playback is not interrupted by
        // screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here and unregistered in onDestroy, so the @Subscriber methods receive events
        // for the whole life of the activity, including while stopped.
        EventBus.getDefault().register(this);
        mHandler = new Handler(this);
        initKeyboardLayout();
        // A confirmed single tap toggles the overlay. Hiding also clears both tab backgrounds and
        // closes all three panels, so the next show starts with no tab selected.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (toolbar.getVisibility() != View.VISIBLE) {
                    toolbar.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.GONE);
                    btnData.setBackgroundResource(R.drawable.img_transparent);
                    btnGuess.setBackgroundResource(R.drawable.img_transparent);
                    gameInfoLayout.setVisibility(View.GONE);
                    webLayout.setVisibility(View.GONE);
                    oddsLayout.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });
        // Returns true for every event so the detector receives the full down/up sequence it needs
        // to recognise a tap.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Runs before guessFragment exists, so only the header views are filled here.
        refreshGameInfo();
        WebFragment webFragment = new WebFragment();
        Bundle webBundle = new Bundle();
        String webUrl = null;
        // Item id 2 builds the football path and 3 the basketball path; for example, id 57 with
        // item 2 gives "/data/football/live_game_data.html?id=57" before buildH5Url. Any other
        // item id leaves webUrl null, and null is put into the bundle.
        if (gameInfo.getItemId() == 2) {
            webUrl = AppHelper.buildH5Url("/data/football/live_game_data.html?id=" + gameInfo.getId());

        } else if (gameInfo.getItemId() == 3) {
            webUrl = AppHelper.buildH5Url("/data/basketball/live_game_data.html?id=" + gameInfo.getId());
        }
        webBundle.putString("extraUrl", webUrl);
        webFragment.setArguments(webBundle);
        FragmentTransaction webTransaction = getSupportFragmentManager().beginTransaction();
        webTransaction.replace(R.id.webLayout, webFragment);
        // Neither fragment goes on the back stack, so Back finishes the activity instead of
        // popping a panel. commitAllowingStateLoss still commits if instance state was already
        // saved.
        webTransaction.disallowAddToBackStack();
        webTransaction.commitAllowingStateLoss();
        guessFragment = new MatchOddsGuessFragment();
        Bundle extraBundle = new Bundle();
        // The fragment gets the whole serialized GameInfo plus its id and status as separate ints.
        extraBundle.putSerializable("gameInfo", gameInfo);
        extraBundle.putInt("gameId", gameInfo.getId());
        extraBundle.putInt("gameStatus", gameInfo.getGameStatus());
        guessFragment.setArguments(extraBundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.oddsLayout,guessFragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
        // Swaps the barrage toggle and the send button: empty text shows the toggle, any text
        // shows send. The visibility checks skip redundant set calls on every keystroke.
        inputTextV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    if (btnSend.getVisibility() != View.GONE) {
                        btnSend.setVisibility(View.GONE);
                    }
                    if (barrageCheck.getVisibility() != View.VISIBLE) {
                        barrageCheck.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (btnSend.getVisibility() != View.VISIBLE) {
                        btnSend.setVisibility(View.VISIBLE);
                    }
                    if (barrageCheck.getVisibility() != View.GONE) {
                        barrageCheck.setVisibility(View.GONE);
                    }
                }
            }
        });
        inputTextV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter sends and is consumed. The key-down and all other keys
                // return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    //回车键监听
                    sendText();
                    return true;
                }
                return false;
            }
        });
        inputTextV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // On finger lift, if the keyboard is not already known to be shown, it is opened
                // and the panels are collapsed at once rather than waiting for the layout
                // callback. Returning false lets the EditText still handle the touch for focus and
                // cursor placement.
                if (motionEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (!keyboardStateShow) {
                        KeyboardUtil.showKeyboard(getCurrentFocus());
                        refreshInputStatus(STATUS_INPUT);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Playback restarts from the URL on every start, because onStop stops it.
        playUrl(videoUrl);
        barrageView.start();
        // start the periodic chat room refresh
        mHandler.sendEmptyMessage(100);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //继续弹幕
        barrageView.resume();

        // Paired with the dequeue calls in onPause, so these controls only deal with this activity
        // while it is in the foreground.
        GameEventControl.getInstance().enqueue(this);
        GameStatusControl.getInstance().enqueue(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停弹幕
        barrageView.pause();

        GameEventControl.getInstance().dequeue(this);
        GameStatusControl.getInstance().dequeue(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }

        //停止弹幕
        barrageView.stop();

        // Cancels the pending re-entry so the minute loop stops while the activity is not visible;
        // onStart starts it again.
        mHandler.removeMessages(100);//移除事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放弹幕资源
        barrageView.reset();
        // Matches the register in onCreate; without it the bus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for any other what value, so unknown messages are reported as unhandled.
        boolean handled = true;
        if(msg.what == -3) {
            keyboardStateShow = true;
            refreshInputStatus(STATUS_INPUT);
        } else if(msg.what == -2) {
            keyboardStateShow = false;
            refreshInputStatus(STATUS_HIDE);
        } else if(msg.what == 100){
            imId = UserSession.getInstance().getUserInfo().getImId();
            // Support side comes from preferences keyed per room and side; for room 12 the keys
            // are "match_support_12_1" and "match_support_12_2". Home wins if both are true, and 0
            // is sent when neither is set.
            boolean supportHome = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatroomId, 1), false);
            boolean supportAway = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatroomId, 2), false);
            int support = 0;
            if (supportHome) {
                support = 1;
            } else if (supportAway) {
                support = 2;
            }
            // The response is ignored; a failed entry is simply retried on the next cycle.
            new MatchChatApi(this).enterChatRoom(chatroomId, imId, support, new HttpCallback<JSONObject>(){
                @Override
                public void onCallback(JSONObject jsonObject) {
                }
            });
            // Reschedules itself after 60 000 ms, which makes the loop run every minute until
            // onStop removes it.
            mHandler.sendEmptyMessageDelayed(100, 60 * 1000);

        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Stops any current playback, attaches listeners, shows the spinner, then sets the path and
     * starts. The listeners are set before setVideoPath so the prepare and error callbacks of this
     * URL are caught. Both callbacks hide the spinner. The error listener returns false, which
     * leaves VideoView's default error handling in place.
     */
    private void playUrl(String url) {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (videoProgressBar.getVisibility() != View.GONE) {
                    videoProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if (videoProgressBar.getVisibility() != View.GONE) {
                    videoProgressBar.setVisibility(View.GONE);
                }
                return false;
            }
        });

        videoProgressBar.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(url);
        mVideoView.requestFocus();
        mVideoView.start();
    }


    final private int STATUS_HIDE = 0;
    final private int STATUS_INPUT = 1;

    int lastStatus = STATUS_HIDE;
    /**
     * Records the status. STATUS_HIDE changes nothing on screen. STATUS_INPUT clears the tab
     * selection and closes all three panels so they do not sit under the keyboard.
     */
    void refreshInputStatus(int status) {
        lastStatus = status;
        switch (status) {
            case STATUS_HIDE:
                break;
            case STATUS_INPUT:
                btnData.setBackgroundResource(R.drawable.img_transparent);
                btnGuess.setBackgroundResource(R.drawable.img_transparent);
                gameInfoLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
                oddsLayout.setVisibility(View.GONE);
                break;
        }
    }

    void refreshGameInfo() {
        // Called before any gameInfo field is read below, and its status is passed on to the guess
        // fragment once that fragment exists.
        GameStatusControl.getInstance().applyStatus(gameInfo);
        if (guessFragment != null) {
            guessFragment.setGameStatus(gameInfo.getGameStatus());
        }
        TextView homeName = (TextView) findViewById(R.id.homeName);
        homeName.setText(gameInfo.getHomeName());
        TextView guestName = (TextView) findViewById(R.id.guestName);
        guestName.setText(gameInfo.getGuestName());

        ImageView homeIcon = (ImageView) findViewById(R.id.homeIcon);
        GlideHelper.with(this)
                .load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), 0, 100))
                .placeholder(R.drawable.nodata_events)
                .into(homeIcon);

        ImageView guessIcon = (ImageView) findViewById(R.id.guestIcon);
        GlideHelper.with(this)
                .load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), 0, 100))
                .placeholder(R.drawable.nodata_events)
                .into(guessIcon);

        TextView homeScore = (TextView) findViewById(R.id.homeScore);
        TextView guestScore = (TextView) findViewById(R.id.guestScore);
        // status 1: game not started yet
        if (gameInfo.getGameStatus() == 1) {
            homeScore.setText("-");
            guestScore.setText("-");
            int blackColor = 0xff717171;
            homeScore.setTextColor(blackColor);
            guestScore.setTextColor(blackColor);
        } else {
            homeScore.setText(Integer.toString(gameInfo.getHomeScore()));
            guestScore.setText(Integer.toString(gameInfo.getGuestScore()));
            // The side with the higher score is white and the lower is grey; a tie makes both
            // white. For example, 2-1 gives white/grey, 1-1 white/white, and 0-2 grey/white.
            homeScore.setTextColor(gameInfo.getHomeScore() >= gameInfo.getGuestScore() ? 0xffffffff : 0xff717171);
            guestScore.setTextColor(gameInfo.getHomeScore() > gameInfo.getGuestScore() ? 0xff717171 : 0xffffffff);

        }
    }

    /**
     * The event may be null; it is passed as-is with the card view to GameEventControl, which does
     * the binding.
     */
    @Subscriber(tag = "game_event_refresh_subscriber")
    void showGameEvent(@Nullable GameEventInfo eventInfo) {
        GameEventControl.getInstance().bindView(this, cardView, eventInfo);
    }

    @Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int status) {
        if (gameInfo != null) {
            refreshGameInfo();
        }
    }

    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo info) {
        try {
            // Shows only type 1 messages for this room with non-empty text, and only while barrage
            // is on. nextInt(4)+4 gives a speed from 4 to 7. Any exception while building the item
            // is caught and dropped.
            if (info != null && info.roomId == chatroomId && info._typeId == 1) {
                if (openBarrage && !TextUtils.isEmpty(info._txt)) {
                    BarrageItem view = new BarrageItem.Builder()
                            .text(info._txt)
                            .speed(new Random().nextInt(4) + 4)
                            .textSize(DensityUtil.dpToPx(this, 18.0F))
                            .textColor(0xffffffff)
                            .build(this);
                    barrageView.addItem(view);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Data and Guess act as tabs. The chosen one gets bg2 and the other bg1. Both show
     * gameInfoLayout, then Data shows the web panel and Guess the odds panel.
     */
    @Click({R.id.btnBack, R.id.btnData, R.id.btnGuess,
            R.id.btnSend, R.id.barrageCheck})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.btnData) {
            btnData.setBackgroundResource(R.drawable.match_video_live_bg2);
            btnGuess.setBackgroundResource(R.drawable.match_video_live_bg1);
            gameInfoLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.VISIBLE);
            oddsLayout.setVisibility(View.GONE);
        } else if (id == R.id.btnGuess) {
            btnData.setBackgroundResource(R.drawable.match_video_live_bg1);
            btnGuess.setBackgroundResource(R.drawable.match_video_live_bg2);
            gameInfoLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
            oddsLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnSend) {
            sendText();
        } else if (id == R.id.barrageCheck) {
            // Turning barrage off also resets the view so items already on screen are cleared. The
            // padding changes with the background, 15dp when on and 6dp when off.
            openBarrage = !openBarrage;
            if (openBarrage) {
                view.setBackgroundResource(R.drawable.v4_video_barrage_on);
                view.setPadding(DensityUtil.dpToPx(this, 15.0F), 0, 0, 0);
            } else {
                barrageView.reset();
                view.setBackgroundResource(R.drawable.v4_video_barrage_off);
                view.setPadding(DensityUtil.dpToPx(this, 6.0F), 0, 0, 0);
            }
        }
    }

    /**
     * Login is checked before emptiness, so a logged-out user gets no empty-text toast. Non-empty
     * text is sent non-silently to the whole room with a null target.
     */
    private void sendText() {
        String text = inputTextV.getText().toString();
        if (!UserSession.getInstance().checkLogin(this)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            TyfAppUtils.showToast(this, "请先输入");
        } else {
            sendText(text, null, false);
        }
    }

    /**
     * When silent is false, the input and send button are disabled until the reply arrives, and
     * the field is cleared on success. Silent sends leave the input untouched.
     */
    private void sendText(String text, String targetImid, final boolean silent) {
        if (!silent) {
            inputTextV.setEnabled(false);
            btnSend.setEnabled(false);
        }
        new MatchChatApi(this).sendTextMessage(chatroomId, imId, text, targetImid, new HttpCallback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                // The reply can arrive after finish(), so nothing is touched on a finishing
                // activity.
                if (isFinishing()) return;
                if (!silent) {
                    inputTextV.setEnabled(true);
                    btnSend.setEnabled(true);
                }
                if (result != null) {
                    // On success, the server's echoed message is rebuilt into a RoomChatInfo and
                    // posted on the same tag as incoming messages. receiveMsg then shows the
                    // user's own text as barrage, still subject to its room, type and toggle
                    // checks. The local chatroomId here hides the field.
                    if ("success".equals(result.optString("result"))) {
                        if (!silent) {
                            inputTextV.setText(null);
                        }
                        KeyboardUtil.hideKeyboard(getCurrentFocus());
                        JSONObject msgJson = result.optJSONObject("message");
                        if (msgJson != null && msgJson.optJSONObject("header") != null) {
                            int chatroomId = msgJson.optJSONObject("header").optInt("chatroomId");
                            int typeId = msgJson.optJSONObject("header").optInt("typeId");
                            RoomChatInfo info = new RoomChatInfo();
                            info.roomId = chatroomId;
                            info._typeId = typeId;
                            info._content = msgJson.toString();
                            if (msgJson.optJSONObject("body") != null) {
                                info._txt = msgJson.optJSONObject("body").optString("txt");
                            }
                            EventBus.getDefault().post(info, "tag.receive.msg");
                        }
                    } else {
                        // A non-success reply shows the server's resultDes; a null reply shows a
                        // generic failure toast.
                        String msg = result.optString("resultDes");
                        TyfAppUtils.showToast(VideoActivity.this, msg);
                    }
                } else {
                    TyfAppUtils.showToast(VideoActivity.this, "发送失败");
                }
            }
        });
    }
}
