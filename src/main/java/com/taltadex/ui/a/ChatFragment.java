/*
 * Hosts a match chat room: a WebView page renders the messages, and native views handle text
 * input, emoticons, gifts, red bags and a team-support prompt. mHandler runs three repeating or
 * one-shot messages: 100 re-enters the room every minute and refreshes imId, 200 polls the room
 * status every minute, and 300 hides the support prompt ten seconds after it appears. Messages
 * sent through MatchChatApi are echoed back on the EventBus tag that receiveMsg listens to, and
 * receiveMsg passes them into the page as JavaScript. Image sends first get temporary upload
 * credentials, upload to OSS, then send the resulting URL as a chat message. refreshInputStatus is
 * the single place that switches between hidden, keyboard, emoticon and gift panels.
 */
package com.taltadex.ui.a;

import app.api.request.HttpApi;
import app.api.request.MatchChatApi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppPres;
import com.taltadex.app.EFragment;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ChatRoomGiftInfo;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.fragment.ChatEmoticonFragment;
import com.taltadex.ui.fragment.ChatGiftFragment;
import com.taltadex.ui.shell.PopRedBagActivity;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.FileUtils;
import com.taltadex.util.OnCallback;
import com.taltadex.util.KeyboardUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.UrlUtils;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.StringCodecUtils;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EFragment(inject = true, layout = R.layout.v5_fragment_event_group_chat)
public class ChatFragment extends GameFragment implements Handler.Callback {

    public static final String EXTRA_GAME_INFO = "gameInfo";
    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_CHATROOM_ID = "chatRoomId";

    /**
     * Chat identity of the logged-in user, set only when handler message 100 runs (first in
     * onStart). The send, gift and support calls read it, so they depend on that message having
     * run at least once.
     */
    private String imId;

    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    @Extra(EXTRA_GAME_ID)
    int gameId;

    @Extra(EXTRA_CHATROOM_ID)
    int chatRoomId;

    /**
     * Last status reported by the server poll (message 200): 1 shows the edit bar and allows the
     * support prompt, 0 and any other value hide the edit bar. -1 means no poll has answered yet.
     */
    int chatRoomStatus = -1;


    @ViewById(R.id.webView)
    WebView webView;

    @ViewById(R.id.inputText)
    private EditText inputTextV;

    @ViewById(R.id.btnEmoticon)
    ImageView btnEmoticonV;

    @ViewById(R.id.emoticonLayout)
    FrameLayout emoticonLayout;

    @ViewById(R.id.btnLw)
    View btnLw;

    @ViewById(R.id.btnHb)
    View btnHb;

    @ViewById(R.id.sendLayout)
    View sendLayout;

    @ViewById(R.id.inputLayout)
    View inputLayout;

    @ViewById(R.id.emotionPanel)
    View mEmotionPanel;

    @ViewById(R.id.btnSendText)
    View btnSendTextV;

    @ViewById(R.id.editLayout)
    View editLayout;

    @ViewById(R.id.supportLayout)
    View supportLayout;

    @ViewById(R.id.giftLayout)
    FrameLayout giftLayout;

    private Handler mHandler;
    private SparseArray<String> mentions;


    /**
     * Shared instance so showEmotionPanel can cancel a hide that an earlier post or postDelayed
     * scheduled on mEmotionPanel.
     */
    private Runnable mHideEmotionPanelTask = new Runnable() {
        @Override
        public void run() {
            hideEmotionPanel();
        }
    };

    /**
     * Input panel states used by refreshInputStatus. Its final scroll step treats every value
     * greater than STATUS_HIDE as an open panel.
     */
    private final int STATUS_HIDE = 0;
    private final int STATUS_INPUT = 1;
    private final int STATUS_EMOTICON = 2;
    private final int STATUS_GIFT = 3;
    /**
     * Most recent status passed to refreshInputStatus. Callers that only need a re-layout pass it
     * back unchanged.
     */
    int lastStatus = STATUS_HIDE;


    /**
     * Last scroll values from the host, cached so onActivityCreated can replay them once
     * inputLayout has been injected.
     */
    int scrollY;
    int oldY;
    int maxY;

    /**
     * Keeps the input bar attached to the visible area by translating it against the scroll.
     * Example: scrollY 200, maxY 500 and 60dp converting to 180px give a translation of 200 - 500
     * - 180 = -480.
     */
    @Override
    public void onScrollChanged(int scrollY, int oldY, int maxY) {
        this.scrollY = scrollY;
        this.oldY = oldY;
        this.maxY = maxY;

        if (inputLayout != null) {
            inputLayout.setTranslationY(scrollY - maxY - ScreenUtil.dpToPx(60));
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }


    @Override
    public void onFlingOver(int x, long y) {
        if (webView != null) {
            webView.scrollBy(0, 0);
        }
    }

    /**
     * Keyboard visibility as last reported through onInputStatus. The touch handlers read it to
     * decide whether to open or close the keyboard.
     */
    boolean keyboardStateShow;

    /**
     * Keyboard shown always selects STATUS_INPUT. Keyboard hidden resets to STATUS_HIDE only if
     * the input state was active, so closing the keyboard while the emoticon or gift panel is open
     * leaves that panel up.
     */
    @Override
    public void onInputStatus(boolean ok, int y) {
        keyboardStateShow = ok;

        if (mEmotionPanel != null) {
            if (keyboardStateShow) {
                refreshInputStatus(STATUS_INPUT);
            } else if (!keyboardStateShow && lastStatus == STATUS_INPUT) {
                refreshInputStatus(STATUS_HIDE);
            }
        }
    }


    /**
     * Latest pager state, stored so the status poll can re-run onPageSelected with the same values
     * once the room status is known.
     */
    boolean pageSelected;
    int currentItem;

    /**
     * Shows the team-support prompt only when all of these hold: the room is open (status 1), the
     * prompt was not dismissed yet, this page is selected, and no choice has been stored for this
     * room. It then schedules message 300 to hide the prompt after 10 seconds.
     */
    @Override
    public void onPageSelected(int position, boolean selected) {
        currentItem = position;
        pageSelected = selected;


        if (chatRoomStatus == 1) {
            if (!suportwayShow && pageSelected) {
                if (supportLayout != null && !isDetached() && !isFinishing()) {
                    // The keys are per room and per choice. For room 42, choice 2 reads
                    // "match_support_42_2", which the support buttons in onClick write as true.
                    boolean ok = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 1), false);
                    boolean ok1 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 2), false);
                    boolean ok2 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 3), false);
                    // The visibility check stops repeated calls, such as each 60-second status
                    // poll, from queuing another hide message while the prompt is already up.
                    if (mHandler != null && supportLayout.getVisibility() != View.VISIBLE && !ok && !ok1 && !ok2) {
                        supportLayout.setVisibility(View.VISIBLE);
                        refreshInputStatus(lastStatus);
                        mHandler.sendEmptyMessageDelayed(300, 10000);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(this) binds to the thread running onCreate, normally the main thread. Because of
        // that, posts from network and upload callbacks land on the UI thread.
        mHandler = new Handler(this);


        mentions = new SparseArray<>();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this);


        TextView suportway1 = (TextView) findView(view, R.id.suportway1);
        TextView suportway2 = (TextView) findView(view, R.id.suportway2);

        // gameInfo comes from the fragment extras and is dereferenced without a check, so the host
        // must always supply it.
        suportway1.setText(gameInfo.getHomeName());
        suportway2.setText(gameInfo.getGuestName());

        ImageView homeIcon = (ImageView) findView(view, R.id.homeIcon);
        ImageView guestIcon = (ImageView) findView(view, R.id.guestIcon);

        GlideHelper.with(this)
                .load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                .placeholder(R.drawable.nodata_events)
                .into(homeIcon);

        GlideHelper.with(this)
                .load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                .placeholder(R.drawable.nodata_events)
                .into(guestIcon);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Swaps the trailing buttons: any text hides the gift and red-bag buttons and shows the
        // send button, and an empty field restores them. The visibility checks skip redundant
        // relayouts.
        inputTextV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (btnLw.getVisibility() != View.GONE) {
                        btnLw.setVisibility(View.GONE);
                    }
                    if (btnHb.getVisibility() != View.GONE) {
                        btnHb.setVisibility(View.GONE);
                    }

                    if (sendLayout.getVisibility() != View.VISIBLE) {
                        sendLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (btnLw.getVisibility() != View.VISIBLE) {
                        btnLw.setVisibility(View.VISIBLE);
                    }
                    if (btnHb.getVisibility() != View.VISIBLE) {
                        btnHb.setVisibility(View.VISIBLE);
                    }

                    if (sendLayout.getVisibility() != View.GONE) {
                        sendLayout.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Intercepts two page actions and leaves every other action to the default handler. Both
        // actions post their work to mHandler, so edits to views happen on the main thread.
        JsHotDog webViewClient = new JsHotDog(getActivity(), webView) {

            @Override
            public Object hotDogActionFun(@NonNull final JSHotDogInfo hotDogInfo) {
                if ("tyf.chatroomMention".equals(hotDogInfo.getHost())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Records the mention, then inserts "@nick " at the cursor. sendText
                            // later looks for that exact text, trailing space included.
                            int mentionId = hotDogInfo.getValue("mentionId", 0);
                            String nick = hotDogInfo.getValue("nickname", "");
                            mentions.put(mentionId, nick);
                            String insertText = String.format("@%s ", nick);


                            // With no selection getSelectionStart can return -1, and inserting
                            // there would fail. This relies on the field having a cursor.
                            int start = inputTextV.getSelectionStart();
                            inputTextV.getEditableText().insert(start, insertText);
                        }
                    });

                    return true;
                } else if ("tyf.openGuessPanel".equals(hotDogInfo.getHost())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-broadcasts the page request on the EventBus under the same tag so
                            // that other subscribers can open the guess panel.
                            EventBus.getDefault().post(hotDogInfo, "tyf.openGuessPanel");
                        }
                    });

                    return true;
                }

                return super.hotDogActionFun(hotDogInfo);
            }
        };

        TyfAppUtils.setupWebView(getActivity(), webView, webViewClient);
        webView.setBackgroundColor(0x01000000);

        webView.setWebChromeClient(new BaseWebChromeClient(null));
        webView.setWebViewClient(new BaseWebViewClient(null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The hash carries the game id, a fixed type value 14 and the room id. The client token is
        // appended as a query parameter so the page can act for the user.
        String url = AppHelper.buildH5Url(String
                .format("/chatroom/plus_chatroom.html#c=%s&t=%s&rid=%s", gameId, 14, chatRoomId));
        url = UrlUtils.appendParams(url, "clientToken=" + AppHelper.getCurrentValue());

        webView.loadUrl(url);

        // A downward swipe on the page closes the keyboard and the emoticon panel
        webView.setOnTouchListener(new View.OnTouchListener() {
            // The swipe must travel at least 50dp downward. For example, a down at y=300 and a
            // move to y=460 at density 3 (slop 150px) closes the panels, while a move to 400 does
            // not.
            private final float touchSlop = DensityUtil.dip2pxFloat(getActivity(), 50.0f);
            private float startY, currentY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        break;
                    // 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE. Returning false lets
                    // the WebView still scroll with the same gesture.
                    case 0:
                        startY = event.getY();
                        break;
                    case 2:
                        currentY = event.getY();
                        if ((startY < currentY) &&
                                (Math.abs(startY - currentY) >= touchSlop)) {
                            if (keyboardStateShow || isEmotionPanelShowing()) {
                                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                                mEmotionPanel.post(mHideEmotionPanelTask);
                                refreshInputStatus(STATUS_HIDE);
                            }
                        }
                        break;
                }
                return false;
            }
        });


        // Back released while the emoticon panel or gift layout is open closes them and consumes
        // the key, so the back press does not leave the screen.
        inputTextV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && (isEmotionPanelShowing() || giftLayout.getVisibility() == View.VISIBLE)) {
                        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                        mEmotionPanel.post(mHideEmotionPanelTask);
                        refreshInputStatus(STATUS_HIDE);
                        return true;
                    }
                }
                return false;
            }
        });

        // Tapping the field while the keyboard is hidden opens it and hides the emotion panel 301
        // ms later. Returning false keeps the EditText's own cursor handling.
        inputTextV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!keyboardStateShow) {
                        KeyboardUtil.showKeyboard(getActivity().getCurrentFocus());
                        mEmotionPanel.postDelayed(mHideEmotionPanelTask, 301);
                        refreshInputStatus(STATUS_INPUT);
                    }
                }
                return false;
            }
        });


        // Replays the cached scroll values because onScrollChanged may have run before inputLayout
        // existed and skipped the translation.
        onScrollChanged(scrollY, oldY, maxY);

        ChatEmoticonFragment emoticonFragment = new ChatEmoticonFragment();
        Bundle args = new Bundle();
        args.putInt("chatRoomId", chatRoomId);
        emoticonFragment.setArguments(args);
        // The tags "emoticonFragment" and "giftFragment" are how refreshInputStatus finds the gift
        // fragment later, so these names must match.
        getFragmentManager().beginTransaction().replace(R.id.emoticonLayout, emoticonFragment, "emoticonFragment").commitAllowingStateLoss();


        ChatGiftFragment giftFragment = new ChatGiftFragment();
        Bundle giftFragmentArgs = new Bundle();
        giftFragmentArgs.putInt("chatRoomId", chatRoomId);
        // commitAllowingStateLoss avoids an exception if this runs after state was saved, at the
        // cost of the transaction possibly not being restored.
        giftFragmentArgs.putBoolean("tempType", true);
        giftFragment.setArguments(giftFragmentArgs);
        getFragmentManager().beginTransaction().replace(R.id.giftContent, giftFragment, "giftFragment").commitAllowingStateLoss();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts the room heartbeat (100) and the status poll (200). Each handler run re-queues
        // itself every 60 seconds until onStop removes both.
        mHandler.sendEmptyMessage(100);

        mHandler.sendEmptyMessage(200);

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Tells the page whether it is in the foreground. onPause sends 'false' before pausing the
        // WebView so the script still runs.
        WebViewCompat.evaluateJavascript(webView, "setWindowActive('true')");
    }

    @Override
    public void onPause() {
        super.onPause();

        WebViewCompat.evaluateJavascript(webView, "setWindowActive('false')");
        webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeMessages(100);


        mHandler.removeMessages(200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Message 300 touches supportLayout, so it must not fire after the view is gone. Messages
        // 100 and 200 were already removed in onStop.
        mHandler.removeMessages(300);
        // The WebView is detached from its parent and emptied before destroy.
        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
        }
        webView.removeAllViews();

        webView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches the timed messages and returns false for any other code, so the Handler treats
     * them as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            imId = UserSession.getInstance().getUser().getImId();

            // Support choice sent with the heartbeat: 1 if "match_support_<room>_1" is stored,
            // else 2 if "_2" is stored, else 0. Choice 3 is not checked here.
            int suportway = 0;
            boolean ok = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 1), false);
            boolean ok1 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 2), false);
            if (ok) {
                suportway = 1;
            } else if (ok1) {
                suportway = 2;
            }

            MatchChatApi api = new MatchChatApi(getActivity());
            api.enterChatRoom(chatRoomId, imId, suportway, new HttpCallback<JSONObject>() {
                @Override
                public void onCallback(JSONObject result) {

                }
            });

            // Re-arms itself, so the heartbeat repeats every 60 seconds while the fragment is
            // started.
            mHandler.sendEmptyMessageDelayed(100, 60000);
        } else if (msg.what == 200) {
            // The view is captured before the request so that the callback can skip its work if
            // the view has been recreated or destroyed in the meantime.
            final View fragmentView = getView();
            MatchChatApi api = new MatchChatApi(getActivity());
            api.getChatRoomStatus(chatRoomId, new HttpCallback<JSONObject>() {
                @Override
                public void onCallback(JSONObject result) {
                    if (TyfAppUtils.isFragmentViewStale(fragmentView, ChatFragment.this)) {
                        return;
                    }

                    if (result != null) {
                        chatRoomStatus = result.optInt("status");
                        if (chatRoomStatus == 0) {
                            editLayout.setVisibility(View.GONE);
                        } else if (chatRoomStatus == 1) {
                            editLayout.setVisibility(View.VISIBLE);
                            // Once the room is open, the current pager state is replayed so the
                            // support prompt can appear, because onPageSelected ignores calls made
                            // while chatRoomStatus was not 1.
                            onPageSelected(currentItem, pageSelected);
                        } else {
                            editLayout.setVisibility(View.GONE);
                        }
                    }


                }
            });

            mHandler.sendEmptyMessageDelayed(200, 60000);
        } else if (msg.what == 300) {
            // The automatic timeout marks the prompt as shown. onPageSelected will not show it
            // again for this fragment instance even without a stored choice.
            supportLayout.setVisibility(View.GONE);
            suportwayShow = true;
            refreshInputStatus(lastStatus);
        } else {
            return false;
        }
        return true;
    }


    boolean suportwayShow;

    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo info) {
        try {
            if (info == null) {
                return;
            }
            if (info.roomId != chatRoomId) {
                return;
            }

            String content = StringCodecUtils.encode(info._content, "UTF-8");
            WebViewCompat.evaluateJavascript(webView, "reviceChatroomMessage('" + content + "')");
        } catch (Exception e) {
            return;
        }
    }

    @Subscriber(tag = "tag.add.ChatRoom.Emoticon")
    public void addEmotion(ChatroomEmoticon.Emoticon emoticon) {
        if (emoticon._roomId != chatRoomId) {
            return;
        }

        if (emoticon.mode == -100) {
            // Simulates a delete key press so deletion follows normal EditText rules, including
            // removing a whole image span.
            inputTextV.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.KEYCODE_DEL, 0));
        } else if (emoticon.mode == -200) {
            if (UserSession.getInstance().checkLogin(getActivity())) {
                Intent intent = new Intent();
                // Above API 19 the system content picker is used, older versions fall back to
                // ACTION_PICK. The result arrives in onActivityResult with FLAG_CHOOSE_IMG.
                intent.setAction(Build.VERSION.SDK_INT > 19 ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG);


                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                mEmotionPanel.post(mHideEmotionPanelTask);

                refreshInputStatus(STATUS_HIDE);
            }
        } else if (emoticon.mode == -300) {
            if (UserSession.getInstance().checkLogin(getActivity())) {
                // The camera is only opened after the permission callback reports granted. The
                // panels close immediately whether or not permission is granted.
                TyfAppUtils.requestCameraPermission(getActivity(), new OnCallback<Boolean>() {
                    @Override
                    public void onReply(Boolean granted) {
                        if (granted) {
                            Intent captureImgIntent = TyfAppUtils
                                    .createCaptureIntent();
                            startActivityForResult(captureImgIntent, FLAG_CAPTURE_IMG);
                        }
                    }
                });

                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                mEmotionPanel.post(mHideEmotionPanelTask);

                refreshInputStatus(STATUS_HIDE);
            }
        } else if (emoticon.mode == 3) {
            // Sent as a quick emoticon, so the input stays enabled and its text is kept (see
            // emotTxt in sendText).
            sendText(emoticon.code, null, true);
        } else {
            GlideHelper.with(this).load(emoticon.imgUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    // Inserts the code text, then overlays it with a 20dp image span. The text
                    // keeps the code, so sending plain text still transmits it. 33 is
                    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not
                    // absorbed into the span.
                    int start = inputTextV.getSelectionStart();
                    Spannable mSpannable = inputTextV.getEditableText().insert(start, emoticon.code);

                    int dpSize = DensityUtil.dip2px(getActivity(), 20);
                    drawable.setBounds(0, 0, dpSize, dpSize);
                    mSpannable.setSpan(new ImageSpan(drawable, emoticon.code, ImageSpan.ALIGN_BOTTOM), start, start + emoticon.code
                            .length(), 33);
                }
            });
        }
    }

    /**
     * Request codes passed to startActivityForResult by addEmotion and matched in
     * onActivityResult.
     */
    private final static int FLAG_CAPTURE_IMG = 50;
    private final static int FLAG_CHOOSE_IMG = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result reads the file the capture intent wrote to. GIFs are uploaded as they
        // are, and other images are first decoded to at most 480x800 and saved to cache so a
        // smaller file is uploaded.
        if (requestCode == FLAG_CAPTURE_IMG) {
            if (resultCode == Activity.RESULT_OK) {
                String path = TyfAppUtils.getCaptureImageFile()
                        .getAbsolutePath();

                if (TyfAppUtils.isGifUrl(path)) {
                    sendPic(path);
                } else {
                    GlideHelper.with(this).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.b).override(480, 800)
                            .into(new SimpleTarget<Bitmap>() {


                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    String captureImgUrl = TyfAppUtils.saveBitmapToCache(
                                            getActivity(), bitmap, path);
                                    sendPic(captureImgUrl);
                                }
                            });

                }
            }
        } else if (requestCode == FLAG_CHOOSE_IMG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The picker's content URI is resolved to a file path. When no path can be
                    // resolved, a toast is shown and nothing is sent.
                    Uri uri = data.getData();
                    String path = FileUtils.getPath(getActivity(), uri);


                    if (TextUtils.isEmpty(path)) {
                        TyfAppUtils.showToast(getActivity(), "图片没找到");
                    } else if (TyfAppUtils.isGifUrl(path)) {
                        sendPic(path);
                    } else {
                        GlideHelper.with(this).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.b).override(480, 800)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        String localImgUrl = TyfAppUtils.saveBitmapToCache(getActivity(), bitmap, path);
                                        sendPic(localImgUrl);
                                    }
                                });
                    }
                }
            }
        }
    }



    /**
     * Scrolls to the scaled content height, which is past the last visible line, so the view ends
     * at its lowest scroll position.
     */
    void webViewScrollYBottom() {
        webView.setScrollY((int) (webView.getContentHeight() * webView.getScale()));
    }

    public boolean isEmotionPanelShowing() {
        return mEmotionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels any pending delayed hide first, or a hide queued 301 ms earlier would close the
     * panel just opened. ADJUST_NOTHING keeps the window from resizing while the keyboard goes
     * away.
     */
    public void showEmotionPanel() {
        mEmotionPanel.removeCallbacks(mHideEmotionPanelTask);
        KeyboardUtil.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mEmotionPanel.setVisibility(View.VISIBLE);

        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
    }

    /**
     * Restores ADJUST_RESIZE only when the panel actually changes from shown to gone, so the
     * window resizes for the keyboard again.
     */
    public void hideEmotionPanel() {
        if (mEmotionPanel.getVisibility() != View.GONE) {
            mEmotionPanel.setVisibility(View.GONE);
            KeyboardUtil.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Applies only heights above 215dp and leaves the current height otherwise. At density 3 the
     * limit is 645px: 900 is applied, 500 is ignored.
     */
    public void updateEmotionPanelHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mEmotionPanel.getLayoutParams();
        if (layoutParams == null)
            return;
        if (!(layoutParams.height == height)) {
            if (height > DensityUtil.dip2px(getActivity(), 215)) {
                layoutParams.height = height;
                mEmotionPanel.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Sets icons, panel and gift visibility, focus and scroll for the given state. It must run
     * after onActivityCreated has added the gift fragment, because the gift branches look it up by
     * tag and use it without a null check.
     */
    void refreshInputStatus(int status) {
        lastStatus = status;


        if (status == STATUS_EMOTICON) {
            btnEmoticonV.setImageResource(R.drawable.v5_fragment_chatroom_keyboard);
            emoticonLayout.setVisibility(View.VISIBLE);
        } else {
            btnEmoticonV.setImageResource(R.drawable.v5_fragment_chatroom_emoticon);
            emoticonLayout.setVisibility(View.GONE);
        }


        if (status == STATUS_GIFT) {
            // The gift layout and its fragment are toggled together, and only on a real change, so
            // repeated calls with the same status do nothing here.
            if (giftLayout.getVisibility() != View.VISIBLE) {
                giftLayout.setVisibility(View.VISIBLE);

                ChatGiftFragment giftFragment = (ChatGiftFragment) getFragmentManager().findFragmentByTag("giftFragment");
                giftFragment.setVisibility(View.VISIBLE);
            }
        } else {
            if (giftLayout.getVisibility() != View.GONE) {
                giftLayout.setVisibility(View.GONE);

                ChatGiftFragment giftFragment = (ChatGiftFragment) getFragmentManager().findFragmentByTag("giftFragment");
                giftFragment.setVisibility(View.GONE);
            }
        }


        // Any open state moves focus to the input so typed text and inserted emoticons land there.
        if (status != STATUS_HIDE && !inputTextV.isFocused()) {
            inputTextV.setFocusable(true);
            inputTextV.setFocusableInTouchMode(true);

            inputTextV.requestFocus();
            inputTextV.findFocus();
        }


        // Scrolls to the latest message whenever the support prompt takes space or any panel is
        // open.
        if (supportLayout.getVisibility() == View.VISIBLE) {
            webViewScrollYBottom();
        } else {
            if (status > STATUS_HIDE) {
                webViewScrollYBottom();
            }
        }
    }

    @Click({R.id.btnEmoticon, R.id.btnLw, R.id.giftLayout, R.id.btnHb, R.id.btnSendText, R.id.suportway1, R.id.suportway2})
    public void onClick(final View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.btnEmoticon: {

                // The emoticon button toggles: with emoticons showing it switches to the keyboard
                // and hides the panel 301 ms later, otherwise it opens the emotion panel in
                // emoticon mode.
                if (isEmotionPanelShowing() && emoticonLayout.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showKeyboard(getActivity().getCurrentFocus());
                    refreshInputStatus(STATUS_INPUT);
                    mEmotionPanel.postDelayed(mHideEmotionPanelTask, 301);
                } else {
                    showEmotionPanel();
                    refreshInputStatus(STATUS_EMOTICON);
                }
                break;
            }
            // This case has no break, so a tap on btnLw runs the giftLayout code below and toggles
            // the gift panel.
            case R.id.btnLw: {

            }
            case R.id.giftLayout: {


                // Opening reuses the emotion panel container with the gift state, and tapping
                // again closes both it and the keyboard.
                if (giftLayout.getVisibility() != View.VISIBLE) {
                    showEmotionPanel();
                    refreshInputStatus(STATUS_GIFT);
                } else {
                    KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                    mEmotionPanel.post(mHideEmotionPanelTask);
                    refreshInputStatus(STATUS_HIDE);
                }
                break;
            }
            case R.id.btnHb: {
                // Opens the red-bag screen for this room only when logged in, then closes any open
                // input panels.
                if (UserSession.getInstance().checkLogin(getActivity())) {
                    String imId = UserSession.getInstance().getUser().getImId();
                    IntentNavigator.from(this).withInt("chatRoomId", chatRoomId).withString("imId", imId).toShell(PopRedBagActivity.class).start();

                    KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                    mEmotionPanel.post(mHideEmotionPanelTask);
                    refreshInputStatus(STATUS_HIDE);
                }
                break;
            }
            case R.id.btnSendText: {
                sendText();
                break;
            }
            case R.id.suportway1:
            case R.id.suportway2: {
                // Writes the stored choice, tells the server, and hides the prompt. The pref key
                // written here is what onPageSelected and the heartbeat read later.
                int suportway = 1;
                if (view.getId() == R.id.suportway1) {
                    suportway = 1;
                } else {
                    suportway = 2;
                }

                MatchChatApi api = new MatchChatApi(getActivity());
                api.enterChatRoom(chatRoomId, imId, suportway, new HttpCallback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject result) {

                    }
                });


                int finalSuportway = suportway;
                AppPres.getInstance().putBoolean(String.format("match_support_%d_%d", chatRoomId, finalSuportway), true);
                supportLayout.setVisibility(View.GONE);
                suportwayShow = true;

                refreshInputStatus(lastStatus);
            }
        }
    }

    @Subscriber(tag = "tag.send.ChatRoomGift")
    private void sendGift(final ChatRoomGiftInfo info) {
        if (info != null && info._roomId == chatRoomId) {
            showDialogFragment(false);
            final View fragmentView = getView();
            MatchChatApi api = new MatchChatApi(getActivity());
            api.sendGift(chatRoomId, imId, info._suportway, info.id, info._num, new HttpCallback<JSONObject>() {
                @Override
                public void onCallback(JSONObject response) {
                    if (TyfAppUtils.isFragmentViewStale(fragmentView, ChatFragment.this)) {
                        return;
                    }

                    removeDialogFragment();

                    if (response != null) {
                        String result = response.optString("result");
                        if ("success".equals(result)) {

                            webViewScrollYBottom();
                            KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                            mEmotionPanel.post(mHideEmotionPanelTask);
                            refreshInputStatus(STATUS_HIDE);
                        } else {
                            String msg = response.optString("resultDes");
                            TyfAppUtils.showToast(getActivity(), msg);
                        }
                    } else {
                        TyfAppUtils.showToast(getActivity(), "发送失败");
                    }
                }
            });
        }
    }


    private void sendText() {
        String txt = inputTextV.getText().toString();
        if (!UserSession.getInstance().checkLogin(getActivity()) || TextUtils.isEmpty(txt)) {
            TyfAppUtils.showToast(getActivity(), "请先输入");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mentions.size(); i++) {
                if (txt.contains(String.format("@%s ", mentions.valueAt(i)))) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(mentions.keyAt(i));
                }
            }

            sendText(txt, sb.toString(), false);
        }
    }


    /**
     * The emotTxt flag separates quick emoticon sends from typed messages: only typed messages
     * lock the input and send button during the request and clear the field on success.
     */
    private void sendText(String txt, String mentionIds, final boolean emotTxt) {
        if (!emotTxt) {
            inputTextV.setEnabled(false);
            btnSendTextV.setEnabled(false);
        }

        final View fragmentView = getView();
        MatchChatApi api = new MatchChatApi(getActivity());
        api.sendTextMessage(chatRoomId, imId, txt, mentionIds, new HttpCallback<JSONObject>() {
            @Override
            public void onCallback(JSONObject response) {
                // When the view is stale the callback returns before re-enabling, which is
                // harmless because the disabled views belong to the discarded view.
                if (TyfAppUtils.isFragmentViewStale(fragmentView, ChatFragment.this)) {
                    return;
                }
                if (!emotTxt) {
                    inputTextV.setEnabled(true);
                    btnSendTextV.setEnabled(true);
                }

                if (response != null) {
                    String result = response.optString("result");
                    if ("success".equals(result)) {

                        webViewScrollYBottom();
                        if (!emotTxt) {
                            inputTextV.setText(null);
                        }

                        // Converts the server's copy of the message into a RoomChatInfo and posts
                        // it on "tag.receive.msg", so the sender sees it through the same path as
                        // incoming messages.
                        JSONObject messageJson = response.optJSONObject("message");
                        if (messageJson != null && messageJson.optJSONObject("header") != null) {
                            int chatroomId = messageJson.optJSONObject("header").optInt("chatroomId");
                            int typeId = messageJson.optJSONObject("header").optInt("typeId");

                            RoomChatInfo info = new RoomChatInfo();
                            info.roomId = chatroomId;
                            info._typeId = typeId;
                            info._content = messageJson.toString();
                            if (messageJson.optJSONObject("body") != null) {
                                info._txt = messageJson.optJSONObject("body").optString("txt");
                            }

                            EventBus.getDefault().post(info, "tag.receive.msg");
                        }


                    } else {
                        String msg = response.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), msg);
                    }
                } else {
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }
        });
    }

    /**
     * Sends an uploaded image URL as a chat message. The index ties the result back to the
     * placeholder that the page created in uploadStart, and a null index skips those page calls.
     */
    private void sendImgUrl(String path, final String index) {
        final View fragmentView = getView();
        MatchChatApi api = new MatchChatApi(getActivity());
        api.sendImageMessage(chatRoomId, imId, path, null, new HttpCallback<JSONObject>() {
            @Override
            public void onCallback(JSONObject response) {

                if (TyfAppUtils.isFragmentViewStale(fragmentView, ChatFragment.this)) {
                    return;
                }

                if (response != null) {
                    String result = response.optString("result");

                    if ("success".equals(result)) {
                        webViewScrollYBottom();

                        if (index != null) {
                            WebViewCompat.evaluateJavascript(webView, "uploadEnd('true','" + index + "')," + "'null'");
                        }

                        JSONObject messageJson = response.optJSONObject("message");
                        if (messageJson != null && messageJson.optJSONObject("header") != null) {
                            int chatroomId = messageJson.optJSONObject("header").optInt("chatroomId");
                            int typeId = messageJson.optJSONObject("header").optInt("typeId");

                            RoomChatInfo info = new RoomChatInfo();
                            info.roomId = chatroomId;
                            info._typeId = typeId;
                            info._content = messageJson.toString();
                            if (messageJson.optJSONObject("body") != null) {
                                info._txt = messageJson.optJSONObject("body").optString("txt");
                            }

                            EventBus.getDefault().post(info, "tag.receive.msg");
                        }

                    } else {
                        String msg = response.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), msg);

                        if (index != null) {
                            WebViewCompat.evaluateJavascript(webView, "uploadEnd('false','" + index + "')," + "'null'");
                        }
                    }
                } else {
                    if (index != null) {
                        WebViewCompat.evaluateJavascript(webView, "uploadEnd('false','" + index + "')," + "'null'");
                    }

                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }
        });
    }


    /**
     * Uploads a local image in two steps: fetch temporary credentials from "/upload/token", then
     * upload to OSS with them. The progress dialog covers both steps and is removed when either
     * step finishes.
     */
    private void sendPic(final String pic) {
        final View fragmentView = getView();
        showDialogFragment(true);
        HttpApi api = new HttpApi(getActivity());
        api.enqueueJsonObject("/upload/token", new RequestParams().put("mediaType", "image/audio/video"), new HttpCallback<JSONObject>() {

            @Override
            public void onCallback(JSONObject response) {

                if (isFinishing(fragmentView)) {
                    return;
                }

                boolean success = response != null && response.optBoolean("success") && response.optJSONObject("data") != null;
                if (success) {
                    // The current time in milliseconds is used as an upload id shared by
                    // uploadStart and every uploadEnd call, so the page can match each result to
                    // its placeholder.
                    final String index = String.valueOf(System.currentTimeMillis());
                    WebViewCompat.evaluateJavascript(webView, "uploadStart('" + index + "')");

                    JSONObject data = response
                            .optJSONObject("data");
                    String accesskeyid = data
                            .optString("accessKeyId");
                    String accessKeySecret = data
                            .optString("accessKeySecret");
                    String securityToken = data
                            .optString("securityToken");
                    // The token response supplies an access key, a secret and a session token,
                    // which form short-lived STS credentials for this single upload.
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                            accesskeyid, accessKeySecret, securityToken);
                    OSS oss = new OSSClient(AppContextHolder
                            .getContext(),
                            "https://oss-cn-hangzhou.aliyuncs.com",
                            credentialProvider);


                    String bucketName = "example-bucket";

                    // The object key is "image/", then an eight-digit day folder, then a
                    // millisecond timestamp file name with ".jpg", whatever the real format. Two
                    // sends in the same millisecond would share a key.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMdd");
                    String dateName = sdf.format(new Date()) + "/";
                    sdf = new SimpleDateFormat(
                            "yyyyMMddHHmmssSSS");
                    String fileName = sdf.format(new Date()) + ".jpg";

                    String prefixImg = "image" + "/";
                    PutObjectRequest put = new PutObjectRequest(
                            bucketName, prefixImg + dateName + fileName, pic);

                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onFailure(PutObjectRequest req,
                                              ClientException clientExcepion,
                                              ServiceException serviceException) {
                            // 请求异常
                            uploadFailed(req, clientExcepion, serviceException);
                        }

                        @Override
                        public void onSuccess(PutObjectRequest req, PutObjectResult result) {

                            uploadSucceeded(req, result);

                        }

                        public void uploadSucceeded(final PutObjectRequest request, PutObjectResult result) {
                            // OSS callbacks may run off the main thread, so both outcomes are
                            // posted to mHandler before any views are touched.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishUpload(request, true);

                                }
                            });
                        }

                        public void uploadFailed(final PutObjectRequest request, ClientException clientExcepion,
                                                 ServiceException serviceException) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishUpload(request, false);

                                }
                            });
                        }


                        // Skips everything if the view is gone. Otherwise it closes the dialog and
                        // either marks the placeholder failed or sends the public image URL built
                        // from the object key.
                        public void finishUpload(PutObjectRequest request, final boolean ok) {
                            if (isFinishing(fragmentView)) {
                                return;
                            }

                            removeDialogFragment();

                            if (!ok) {
                                TyfAppUtils.showReplyToast(getActivity(), null, null);

                                WebViewCompat.evaluateJavascript(webView, "uploadEnd('false','" + index + "')," + "'null'");
                            } else {
                                final String imagePath = "https://img.example/" + request.getObjectKey();
                                sendImgUrl(imagePath, index);
                            }
                        }
                    });
                } else {
                    removeDialogFragment();
                    // No token: the server's msg is shown when there is a response, and the fixed
                    // text only when the response is null.
                    String msg = response != null ? response.optString("msg") : "操作成功";
                    TyfAppUtils.showToast(getActivity(), msg);
                }
            }
        });
    }
}
