/*
 * Shows a reply push notification as an animated pop-up panel. onCreate reads the MessageInfo and
 * an int type from the intent; only type 3 is displayed, by parsing the reply JSON and handing it
 * to replyPost, which fills the panel, plays the sound or vibration enabled in settings and
 * animates the panel in. Once the pop-in ends, taps on contentLayout close the dialog, and a
 * delayed handler message closes it after five seconds. Every close goes through the overridden
 * finish(), which drops the pending timer and plays the pop-out animation before the activity
 * really ends.
 */
package com.taltadex.push;

import app.social.cache.ReplyMsgCache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.GlideHelper;
import com.taltadex.app.AppSettings;
import com.taltadex.app.IntentNavigator;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.pojo.ReplyMsgInfo;
import com.taltadex.util.OnCallback;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.R;

/**
 * 快讯推送
 * 
 */
@SuppressLint("HandlerLeak")
public class PushDialogActivity extends Activity {

    /**
     * Intent extra keys: EXTRA_DATA carries a serializable MessageInfo, EXTRA_TYPE an int that
     * defaults to 1 when absent.
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_TYPE = "type";

    /**
     * Becomes true only when the pop-in animation ends; while false, taps on contentLayout do
     * nothing, and finish() sets it back to false.
     */
    private boolean cancel = false;
    /**
     * Id of the panel being shown; 0 means no panel was set up, so finish() closes at once without
     * the pop-out animation.
     */
    private int viewId = 0;
    /**
     * What code of the delayed auto-close message; posted after pop-in, removed by onPause and
     * finish().
     */
    private int finish_what = 10;

    /**
     * Any message this handler receives closes the activity through the overridden finish().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    /**
     * Makes the view visible, plays pop_in on it and calls callback with null when the animation
     * ends.
     */
    private void show(int id, final OnCallback<Void> callback) {
        View view = findViewById(id);
        view.setVisibility(View.VISIBLE);
        getExternalCacheDir();
        Animation scaleAnima = AnimationUtils.loadAnimation(this, R.anim.pop_in);
        scaleAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (null != callback) {
                    callback.onReply(null);
                }
            }
        });
        view.startAnimation(scaleAnima);
    }

    /**
     * Plays pop_out on the view and reports its end to callback; the view's visibility is left as
     * it is.
     */
    private void hide(int id, final OnCallback<Void> callback) {
        Animation scaleAnima = AnimationUtils.loadAnimation(this, R.anim.pop_out);
        scaleAnima.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != callback) {
                    callback.onReply(null);
                }
            }
        });
        findViewById(id).startAnimation(scaleAnima);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no message there is nothing to show; viewId is still 0 here, so finish() ends the
        // activity immediately.
        MessageInfo msgInfo = (MessageInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        if (null == msgInfo) {
            finish();
            return;
        }

        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        setContentView(R.layout.push_dialog_view);
        findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel) {
                    finish();
                }
            }
        });
        // viewId is set before replyPost so any later finish() animates the reply panel out; every
        // other type closes immediately.
        switch (type) {
            case 3:  // 回复
                viewId = R.id.replayLayout;
                ReplyMsgInfo replyMsgInfo = JsonUtil.getGson().fromJson(msgInfo.getMsgParam(), ReplyMsgInfo.class);
                // The reply payload is JSON inside msgParam; its type is set to 2, which the click
                // handler later passes to markRead.
                replyMsgInfo.set_type(2);
                replyPost(replyMsgInfo, msgInfo);
                break;
            default:
                finish();
                break;
        }
    }

    private void replyPost(ReplyMsgInfo msg, MessageInfo msgInfo) {
        // 15dp converted to pixels for the current display, used for both padding arguments of
        // setFaceText.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        View view = findViewById(R.id.replayLayout);
        // The reply is stored as the view's tag; the click handler reads it back from the clicked
        // view.
        view.setTag(msg);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyMsgInfo msg = (ReplyMsgInfo) v.getTag();
                // Marks this reply as read in the cache, opens its post through toContent(29,
                // postId), then closes the dialog.
                ReplyMsgCache.getInstance().markRead(msg.getReplyUserId(), msg.getId(), 1, msg.get_type());
                IntentNavigator.from(PushDialogActivity.this).toContent(29, msg.getPostId()).start();
                finish();
            }
        });

        ImageView imageV = (ImageView) findViewById(R.id.headphoto);
        String url = com.taltadex.app.TyfAppUtils.buildResizedImageUrl(msg.getHeadImg(), -1, 140);
        GlideHelper.with(this).c(url).a(R.drawable.nodata_userheader)
                .a(imageV);

        TextView nickV = (TextView) view.findViewById(R.id.message);
        com.dorvolin.activity.comment.FaceUtil.setFaceText(this, nickV, msgInfo.getContent(), padding, padding);

        // 提示订阅
        AppSettings settings = new AppSettings(this);
        // Sound and vibration follow the user's push settings, read each time a reply is shown.
        boolean isSound = settings.isPushSound();
        boolean isVibrate = settings.isPushVibrate();
        if (isSound) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setLooping(false);
                // The raw comment_music resource is played through its file descriptor with start
                // offset and length; the descriptor is closed once setDataSource has been given
                // it, and prepare runs synchronously before start.
                AssetFileDescriptor file = getResources().openRawResourceFd(
                        R.raw.comment_music);
                if (file == null) {
                    return;
                }
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // On any failure while setting up or starting playback the player is reset and
                // released; errors from that cleanup are ignored.
                try {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                } catch (Exception ex) {

                }

            }
        }
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // 震动200毫秒
            vibrator.vibrate(200);
        }

        // Until pop-in ends, taps do nothing; afterwards taps are accepted and the dialog closes
        // by itself after 5000 ms unless paused first.
        cancel = false;
        show(R.id.replayLayout, new OnCallback() {

            @Override
            public void onReply(Object arg0) {
                handleReplyDone((Void) arg0);
            }

            public void handleReplyDone(Void data) {
                cancel = true;
                mHandler.sendEmptyMessageDelayed(finish_what, 5000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending auto-close, so a dialog paused within the 5 s stays open on return;
        // cancel is still true, so a tap then closes it.
        mHandler.removeMessages(finish_what);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public synchronized void finish() {
        cancel = false;
        mHandler.removeMessages(finish_what);
        if (viewId == 0) {
            super.finish();
        } else {
            hide(viewId, new OnCallback() {
                @Override
                public void onReply(Object arg0) {
                    handleReplyDone((Void) arg0);
                }

                public void handleReplyDone(Void data) {
                    // Calls Activity.finish directly, because calling finish() here would start
                    // another pop-out.
                    PushDialogActivity.super.finish();
                }
            });
        }
    }

}
