/*
 * Runs a chat room screen in which a WebView shows the conversation and a native input bar
 * composes text, mentions, emoticons, gifts and images. EventBus connects the two sides:
 * receiveMsg forwards room messages to the page's JavaScript, and each successful send posts its
 * own RoomChatInfo under the same tag so it is echoed locally. mHandler, with this fragment as its
 * Handler.Callback, runs two self-rescheduling one-minute loops (what 100 and 200) between onStart
 * and onStop, plus a one-shot 300 that hides the support prompt. Every keyboard, emoticon and gift
 * transition ends in refreshInputStatus, which derives the panel visibility, focus and scroll
 * position from lastStatus. Images go from onActivityResult through resizing to sendPic, which
 * uploads with a fetched token and then calls sendImgUrl.
 */
package com.taltadex.ui.c;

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
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ChatRoomGiftInfo;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.fragment.ChatEmoticonFragment;
import com.taltadex.ui.fragment.ChatGiftFragment;
import com.taltadex.ui.shell.PopRedBagActivity;
import com.taltadex.ui.web.BaseWebChromeClient;
import com.taltadex.ui.web.BaseWebViewClient;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.FileUtils;
import com.taltadex.util.KeyboardUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.StringCodecUtils;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EFragment(inject = true, layout = com.yiisports.app.R.layout.v5_fragment_event_group_chat)
public class ChatFragment extends GameFragment implements Handler.Callback {
    public static final String EXTRA_CHATROOM_ID = "chatRoomId";
    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_GAME_INFO = "gameInfo";
    /**
     * Request code for the camera capture intent; onActivityResult matches it against the request
     * code it receives.
     */
    private static final int FLAG_CAPTURE_IMG = 50;
    /**
     * Request code for the gallery picker; it is handled separately from capture because the
     * picked file is resolved from a content Uri.
     */
    private static final int FLAG_CHOOSE_IMG = 100;
    /**
     * Room id used to filter every EventBus event, build the support preference keys and address
     * every MatchChatApi call, so events for other rooms are dropped.
     */
    @Extra(EXTRA_CHATROOM_ID)
    int chatRoomId;
    @ViewById(com.yiisports.app.R.id.btnEmoticon)
    ImageView btnEmoticonV;
    @ViewById(com.yiisports.app.R.id.sendLayout)
    View sendLayout;
    @ViewById(com.yiisports.app.R.id.btnHb)
    View btnHb;
    @ViewById(com.yiisports.app.R.id.btnLw)
    View btnLw;
    @ViewById(com.yiisports.app.R.id.btnSendText)
    View btnSendTextV;
    @ViewById(com.yiisports.app.R.id.editLayout)
    View editLayout;
    @ViewById(com.yiisports.app.R.id.emoticonLayout)
    FrameLayout emoticonLayout;
    @ViewById(com.yiisports.app.R.id.giftLayout)
    FrameLayout giftLayout;
    @ViewById(com.yiisports.app.R.id.supportLayout)
    View supportLayout;
    @Extra(EXTRA_GAME_ID)
    int gameId;
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    @ViewById(com.yiisports.app.R.id.inputLayout)
    View inputLayout;
    @ViewById(com.yiisports.app.R.id.inputText)
    private EditText inputTextV;
    @ViewById(com.yiisports.app.R.id.webView)
    WebView webView;
    @ViewById(com.yiisports.app.R.id.emotionPanel)
    View mEmotionPanel;
    /**
     * Mirrors the latest keyboard visibility reported to onInputStatus; the touch listeners read
     * it to decide whether to hide or show the keyboard.
     */
    boolean keyboardStateShow;
    /**
     * Together with currentItem, caches the last onPageSelected arguments so the status poll in
     * handleMessage can re-run the support prompt check with them.
     */
    boolean pageSelected;
    /**
     * Set once the support prompt has been hidden, by timeout or by a choice; after that
     * onPageSelected never shows the prompt again in this instance.
     */
    boolean suportwayShow;
    /**
     * Stays -1 until the first status response, so the support prompt cannot appear before the
     * room is known to have status 1.
     */
    int chatRoomStatus = -1;
    int currentItem;
    /**
     * oldY, maxY and scrollY are cached from onScrollChanged so onActivityCreated can reapply the
     * input bar translation once inputLayout exists.
     */
    int oldY;
    int maxY;
    int scrollY;
    /**
     * Assigned only when message 100 runs; onStart sends 100 right away, and every later send and
     * gift call passes this value.
     */
    private String imId;
    /**
     * Created in onCreate with this fragment as callback; JavaScript bridge work and upload
     * results are posted through it to run handleMessage and UI changes on its thread.
     */
    private Handler mHandler;
    @Override
    public void onScrollChanged(int scrollY, int oldY, int maxY) {
        this.scrollY = scrollY;
        this.oldY = oldY;
        this.maxY = maxY;
        if (inputLayout != null) inputLayout.setTranslationY(scrollY - maxY);

    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Always claims vertical scrollability, so the host never treats this page as unable to
        // scroll in either direction.
        return true;
    }

    @Override
    public void onFlingOver(int velocity, long duration) {
        if(null!=webView) {
            webView.scrollBy(0,0);
        }
    }

    @Override
    public void onInputStatus(boolean isShowTopBar, int keyboardHeight) {
        keyboardStateShow = isShowTopBar;
        if (mEmotionPanel != null) {
            if (keyboardStateShow) refreshInputStatus(STATUS_INPUT);
            else if (!keyboardStateShow && lastStatus == STATUS_INPUT) refreshInputStatus(STATUS_HIDE);
        }
    }

    @Override
    public void onPageSelected(int position, boolean isTopPage) {
        currentItem = position;
        pageSelected = isTopPage;
        if (chatRoomStatus == 1 && !suportwayShow && isTopPage && supportLayout != null && !isDetached() && !isFinishing()) {
            boolean isSupport1 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 1), false);
            boolean isSupport2 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 2), false);
            boolean isSupport0 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 3), false);
            // The visibility check stops a second message 300 from being queued while the prompt
            // is already showing, since every status poll calls this method again.
            if (null != mHandler && supportLayout.getVisibility() != View.VISIBLE && !isSupport1 && !isSupport2 && !isSupport0) {
                supportLayout.setVisibility(View.VISIBLE);
                refreshInputStatus(lastStatus);
                //10秒后隐藏
                mHandler.sendEmptyMessageDelayed(300, 10000);
            }
        }
    }

    /**
     * Posted on mEmotionPanel instead of hiding right away, so the hide runs on a later pass;
     * showEmotionPanel removes a pending copy so reopening the panel is not undone.
     */
    private Runnable mHideEmotionPanelTask = new Runnable() {
        @Override
        public void run() {
            hideEmotionPanel();
        }
    };

    /**
     * Input states recorded in lastStatus; refreshInputStatus compares against STATUS_HIDE with
     * greater-than, so every showing state must stay above 0.
     */
    private final int STATUS_HIDE = 0;
    private final int STATUS_INPUT = 1;
    private final int STATUS_EMOTICON = 2;
    private final int STATUS_GIFT = 3;
    int lastStatus = STATUS_HIDE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and mentions map are built here, before any view or bridge callback can use
        // them.
        mHandler = new Handler(this);
        mentions = new SparseArray<>();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view lifetime and undone in onDestroyView, because the
        // subscribers touch views and the WebView.
        EventBus.getDefault().register(this);
        TextView suportway1 = (TextView) findView(view, R.id.suportway1);
        TextView suportway2 = (TextView) findView(view, R.id.suportway2);
        // gameInfo must be present in the arguments, as both team names are read from it without a
        // null check.
        suportway1.setText(gameInfo.getHomeName());
        suportway2.setText(gameInfo.getGuestName());
        ImageView homeIcon = (ImageView) findView(view, R.id.homeIcon);
        ImageView guestIcon = (ImageView) findView(view, R.id.guestIcon);
        // Team logos are requested through a resized URL with a height of 100 and a placeholder
        // drawable shown until loading completes or fails.
        GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).a(R.drawable.nodata_events).into(homeIcon);
        GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).a(R.drawable.nodata_events).into(guestIcon);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Toggles the input bar between the gift and btnHb buttons for empty text and the send
        // button for non-empty text; each visibility is set only when it differs, avoiding
        // redundant layout passes.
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
                    if (btnLw.getVisibility() != View.GONE)
                        btnLw.setVisibility(View.GONE);
                    if (btnHb.getVisibility() != View.GONE)
                        btnHb.setVisibility(View.GONE);
                    if (sendLayout.getVisibility() != View.VISIBLE)
                        sendLayout.setVisibility(View.VISIBLE);
                } else {
                    if (btnLw.getVisibility() != View.VISIBLE)
                        btnLw.setVisibility(View.VISIBLE);
                    if (btnHb.getVisibility() != View.VISIBLE)
                        btnHb.setVisibility(View.VISIBLE);
                    if (sendLayout.getVisibility() != View.GONE)
                        sendLayout.setVisibility(View.GONE);
                }
            }
        });


        // Bridge for calls from the chat page: a mention inserts "@nickname " at the cursor and
        // records the user id, the guess panel request is rebroadcast on EventBus, and any other
        // host falls through to the base handler.
        JsHotDog jsHotDog = new JsHotDog(getActivity(), webView) {

            @Override
            public Object hotDogActionFun(@NonNull final JSHotDogInfo info) {
                if ("tyf.chatroomMention".equals(info.getHost())) {
                    // Posted to mHandler so the EditText edit and the map update happen on the
                    // handler's thread; mentionId defaults to 0 and nickname to an empty string
                    // when absent.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int userId = info.getValue("mentionId", 0);
                            String nickName = info.getValue("nickname", "");
                            mentions.put(userId, nickName);
                            String mentionText = String.format("@%s ", nickName);
                            int selectStart = inputTextV.getSelectionStart();
                            inputTextV.getEditableText().insert(selectStart, mentionText);
                        }
                    });
                    return true;
                } else if ("tyf.openGuessPanel".equals(info.getHost())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(info, "tyf.openGuessPanel");
                        }
                    });
                    return true;
                } else {
                    return super.hotDogActionFun(info);
                }
            }
        };
        TyfAppUtils.setupWebView(getActivity(), webView, jsHotDog);
        webView.setBackgroundColor(0x1000000);
        webView.setWebChromeClient(new BaseWebChromeClient(null));
        webView.setWebViewClient(new BaseWebViewClient(null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The page route carries gameId, the literal 14 and chatRoomId in its fragment, for
        // example gameId 7 and room 42 give "#c=7&t=14&rid=42".
        String url = AppHelper.buildH5Url(String.format("/chatroom/plus_chatroom.html#c=%s&t=%s&rid=%s", gameId, 14, chatRoomId));
        url = UrlUtils.appendParams(url, "clientToken=" + AppHelper.getCurrentValue());
        webView.loadUrl(url);
        // A downward drag of at least 50 dp closes the keyboard or emoticon panel; with 3x density
        // the threshold is 150 px, so moving from y 100 to 260 triggers it. Returning false leaves
        // the WebView's own scrolling untouched.
        webView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private float moveY;
            private final float threshold = DensityUtil.dpToPx(getActivity(), 50);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getY();
                        if (downY < moveY && Math.abs(downY - moveY) >= threshold) {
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
        // Back is consumed only when the emoticon or gift panel is open, closing them; otherwise
        // it propagates so normal back handling applies.
        inputTextV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isEmotionPanelShowing() || giftLayout.getVisibility() == View.VISIBLE) {
                        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                        mEmotionPanel.post(mHideEmotionPanelTask);
                        refreshInputStatus(STATUS_HIDE);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });


        // Tapping the field while the keyboard is hidden opens it and hides the panel 301 ms
        // later, so the keyboard is already rising when the panel disappears; returning false lets
        // the EditText still place the cursor.
        inputTextV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!keyboardStateShow) {
                        KeyboardUtil.showKeyboard(getActivity().getCurrentFocus());
                        mEmotionPanel.postDelayed(mHideEmotionPanelTask, 301L);
                        refreshInputStatus(STATUS_INPUT);
                    }
                }
                return false;
            }
        });
        // Reapplies the cached translation because onScrollChanged can fire before inputLayout was
        // injected, in which case it skipped the bar.
        onScrollChanged(scrollY, oldY, maxY);
        // The emoticon and gift fragments receive the room id so their events carry it and pass
        // the room filters in addEmotion and sendGift.
        ChatEmoticonFragment chatEmoticonFragment = new ChatEmoticonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CHATROOM_ID, chatRoomId);
        chatEmoticonFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.emoticonLayout, chatEmoticonFragment, "emoticonFragment").commitAllowingStateLoss();

        ChatGiftFragment chatGiftFragment = new ChatGiftFragment();
        bundle = new Bundle();
        bundle.putInt(EXTRA_CHATROOM_ID, chatRoomId);
        bundle.putBoolean("tempType", true);
        chatGiftFragment.setArguments(bundle);
        // The "giftFragment" tag is looked up and cast by refreshInputStatus, so this transaction
        // must have been committed before the gift panel is toggled.
        getFragmentManager().beginTransaction().replace(R.id.giftContent, chatGiftFragment, "giftFragment").commitAllowingStateLoss();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts both loops immediately; each handler branch queues its own next run 60 seconds
        // later, and onStop removes both so no polling occurs while stopped.
        mHandler.sendEmptyMessage(100);
        mHandler.sendEmptyMessage(200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is told whether the window is active, in step with the WebView's own resume and
        // pause.
        webView.onResume();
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
        // Undoes the registration made in onViewCreated and drops a pending prompt-hide, since
        // both would touch views that are being released.
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(300);
        // The WebView is detached from its parent before destroy so the destroyed view no longer
        // sits in the hierarchy.
        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 100: report room presence every minute, 200: poll room status every minute, 300: hide the support panel
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            // The reported type is 1 when side 1 was chosen, otherwise 2 when side 2 was chosen,
            // otherwise 0; the response is ignored.
            imId = UserSession.getInstance().getUserInfo().getImId();
            boolean isSupport1 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 1), false);
            boolean isSupport2 = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 2), false);
            int type = 0;
            if (isSupport1) type = 1;
            else if (isSupport2) type = 2;
            new MatchChatApi(getActivity()).enterChatRoom(chatRoomId, imId, type, new HttpCallback() {
                @Override
                public void onCallback(Object o) {
                    handleResponse((JSONObject) o);
                }

                public void handleResponse(JSONObject json) {

                }

            });
            mHandler.sendEmptyMessageDelayed(100, 1000 * 60);
        } else if (msg.what == 200) {
            // The view captured now lets isFragmentViewStale discard a response that arrives after
            // the view was replaced or destroyed.
            final View view = getView();
            new MatchChatApi(getActivity()).getChatRoomStatus(chatRoomId, new HttpCallback() {
                @Override
                public void onCallback(Object o) {
                    handleResponse((JSONObject) o);
                }

                public void handleResponse(JSONObject json) {
                    if (TyfAppUtils.isFragmentViewStale(view, ChatFragment.this)) return;
                    if (null != json) {
                        // Status 1 shows the edit bar and re-runs the support prompt check; 0 and
                        // any other value hide the edit bar. A null response leaves everything
                        // unchanged.
                        chatRoomStatus = json.optInt("status");
                        if (chatRoomStatus == 0) {
                            editLayout.setVisibility(View.GONE);
                        } else if (chatRoomStatus == 1) {
                            editLayout.setVisibility(View.VISIBLE);
                            onPageSelected(currentItem, pageSelected);
                        } else {
                            editLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            mHandler.sendEmptyMessageDelayed(200, 1000 * 60);
        } else if (msg.what == 300) {
            // Hiding by timeout marks the prompt as shown, so it is not offered again, and re-runs
            // refreshInputStatus to rescroll with the new layout.
            supportLayout.setVisibility(View.GONE);
            suportwayShow = true;
            refreshInputStatus(lastStatus);
        } else return false;
        return true;
    }

    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(final RoomChatInfo info) {
        try {
            if (null != info && info.roomId == chatRoomId) {
                String msg = StringCodecUtils.encode(info._content, "UTF-8");
                WebViewCompat.evaluateJavascript(webView, "reviceChatroomMessage('" + msg + "')");
            }
        } catch (Exception ex) {
        }
    }

    @Subscriber(tag = "tag.add.ChatRoom.Emoticon")
    public void addEmotion(final ChatroomEmoticon.Emoticon emoticon) {
        if (emoticon._roomId != chatRoomId) return;
        if (emoticon.mode == -100) {
            inputTextV.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.KEYCODE_DEL, KeyEvent.ACTION_DOWN));
        } else if (emoticon.mode == -200) {
            if (UserSession.getInstance().checkLogin(getActivity())) {
                Intent intent = new Intent();
                // Above API 19 the picker uses ACTION_GET_CONTENT, otherwise ACTION_PICK, both
                // limited to image types.
                intent.setAction(Build.VERSION.SDK_INT > 19 ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG);
                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                mEmotionPanel.post(mHideEmotionPanelTask);
                refreshInputStatus(STATUS_HIDE);
            }
        } else if (emoticon.mode == -300) {
            if (UserSession.getInstance().checkLogin(getActivity())) {
                TyfAppUtils.requestCameraPermission(getActivity(), new OnCallback() {
                    @Override
                    public void onReply(Object data) {
                        onCameraResult((Boolean) data);
                    }

                    public void onCameraResult(Boolean cameraGranted) {
                        if (cameraGranted) {
                            startActivityForResult(TyfAppUtils.createCaptureIntent(), FLAG_CAPTURE_IMG);
                        }
                    }
                });
                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                mEmotionPanel.post(mHideEmotionPanelTask);
                refreshInputStatus(STATUS_HIDE);
            }
        } else if (emoticon.mode == 3) {
            sendText(emoticon.code, null, true);
        } else {
            // The code text is inserted at the cursor and covered by a 20 dp square ImageSpan; a
            // code of length 4 inserted at position 10 spans 10 to 14, so the sent text still
            // contains the code.
            GlideHelper.with(this).load(emoticon.imgUrl).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object drawable, Transition transition) {
                    handleReady((Drawable) drawable, transition);
                }

                public void handleReady(Drawable drawable, Transition<? super Drawable> transition) {
                    int start = inputTextV.getSelectionStart();
                    Spannable spannable = inputTextV.getEditableText().insert(start, emoticon.code);
                    int size = DensityUtil.dpToPx(getActivity(), 20);
                    drawable.setBounds(0, 0, size, size);
                    ImageSpan imageSpan = new ImageSpan(drawable, emoticon.code, ImageSpan.ALIGN_BOTTOM);
                    spannable.setSpan(imageSpan, start, start + emoticon.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_CAPTURE_IMG && resultCode == Activity.RESULT_OK) {
            final String path = TyfAppUtils.getCaptureImageFile().getAbsolutePath();
            if (TyfAppUtils.isGifUrl(path)) {
                sendPic(path);
            } else {
                GlideHelper.with(this).m().load(path).diskCacheStrategy(DiskCacheStrategy.b).override(480, 800).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object bitmap, Transition transition) {
                        handleBitmap((Bitmap) bitmap, transition);
                    }

                    public void handleBitmap(final Bitmap bitmap, Transition<? super Bitmap> transition) {
	                    String savePic = TyfAppUtils.saveBitmapToCache(getActivity(), bitmap, path);
	                    sendPic(savePic);
                    }
                });
            }
        } else if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Uri fileUri = data.getData();
                final String path = FileUtils.getPathFromUri(getActivity(), fileUri);
                // An unresolved path produces a toast and nothing is uploaded.
                if (TextUtils.isEmpty(path)) {
                    TyfAppUtils.showToast(getActivity(), "图片没找到");
                } else if (TyfAppUtils.isGifUrl(path)) {
                    sendPic(path);
                } else {
                    GlideHelper.with(this).m().load(path).diskCacheStrategy(DiskCacheStrategy.b).override(480, 800).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object bitmap, Transition transition) {
                            handleBitmap((Bitmap) bitmap, transition);
                        }

                        public void handleBitmap(final Bitmap bitmap, Transition<? super Bitmap> transition) {
	                        String savePic = TyfAppUtils.saveBitmapToCache(getActivity(), bitmap, path);
	                        sendPic(savePic);
                        }
                    });
                }
            }
        }
    }

    /**
     * Content height is in page units, so it is multiplied by the scale to get pixels; a height of
     * 2000 at scale 2.0 scrolls to 4000.
     */
    void webViewScrollYBottom() {
        webView.setScrollY((int) (webView.getContentHeight() * webView.getScale()));
    }

    public boolean isEmotionPanelShowing() {
        return mEmotionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Pending hides are cancelled first, then the soft input mode becomes ADJUST_NOTHING so the
     * keyboard closing does not resize the layout while the panel takes its place.
     */
    public void showEmotionPanel() {
        mEmotionPanel.removeCallbacks(mHideEmotionPanelTask);
        KeyboardUtil.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mEmotionPanel.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
    }

    /**
     * Acts only on a visible panel and restores ADJUST_RESIZE, so the keyboard again resizes the
     * layout.
     */
    public void hideEmotionPanel() {
        if (mEmotionPanel.getVisibility() != View.GONE) {
            mEmotionPanel.setVisibility(View.GONE);
            KeyboardUtil.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    /**
     * Heights of 215 dp or less are ignored; at 3x density the limit is 645 px, so 600 is dropped
     * and 800 is applied. Equal heights skip the layout update.
     */
    public void updateEmotionPanelHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mEmotionPanel.getLayoutParams();
        if (layoutParams == null) return;
        if (layoutParams.height != height) {
            if (height <= DensityUtil.dpToPx(getActivity(), 215)) return;
            layoutParams.height = height;
            mEmotionPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * The emoticon button shows a keyboard icon while the emoticon panel is open; the gift
     * fragment is told its visibility only when the gift layout actually changes.
     */
    void refreshInputStatus(int status) {
        lastStatus = status;
        if (lastStatus == STATUS_EMOTICON) {
            btnEmoticonV.setImageResource(R.drawable.v5_fragment_chatroom_keyboard);
            emoticonLayout.setVisibility(View.VISIBLE);
        } else {
            btnEmoticonV.setImageResource(R.drawable.v5_fragment_chatroom_emoticon);
            emoticonLayout.setVisibility(View.GONE);
        }
        if (lastStatus == STATUS_GIFT) {
            // The cast lookup relies on the gift fragment committed in onActivityCreated under
            // "giftFragment".
            if (giftLayout.getVisibility() != View.VISIBLE) {
                giftLayout.setVisibility(View.VISIBLE);
                ((ChatGiftFragment) getFragmentManager().findFragmentByTag("giftFragment")).setVisibility(View.VISIBLE);
            }
        } else {
            if (giftLayout.getVisibility() != View.GONE) {
                giftLayout.setVisibility(View.GONE);
                ((ChatGiftFragment) getFragmentManager().findFragmentByTag("giftFragment")).setVisibility(View.GONE);
            }
        }
        // Any state other than STATUS_HIDE forces focus into the input field so typed or inserted
        // content lands there.
        if (lastStatus != STATUS_HIDE) {
            if (!inputTextV.isFocused()) {
                inputTextV.setFocusable(true);
                inputTextV.setFocusableInTouchMode(true);
                inputTextV.requestFocus();
                inputTextV.findFocus();
            }
        }
        // Scrolls the chat to the bottom whenever the support prompt is visible or a panel or
        // keyboard is open, since both shrink the visible chat area.
        if (supportLayout.getVisibility() == View.VISIBLE) {
            webViewScrollYBottom();
        } else if (lastStatus > STATUS_HIDE){
            webViewScrollYBottom();
        }
    }

    @Click({R.id.btnEmoticon, R.id.giftLayout, R.id.btnSendText, R.id.suportway1, R.id.suportway2, R.id.btnLw, R.id.btnHb})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giftLayout:
            case R.id.btnLw:
                if (giftLayout.getVisibility() != View.VISIBLE) {
                    showEmotionPanel();
                    refreshInputStatus(STATUS_GIFT);
                } else {
                    KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                    mEmotionPanel.post(mHideEmotionPanelTask);
                    refreshInputStatus(STATUS_HIDE);
                }
                break;
            case R.id.btnHb:
                if (UserSession.getInstance().checkLogin(getActivity())) {
                    String imId = UserSession.getInstance().getUserInfo().getImId();
                    IntentNavigator.from(this).withInt("chatRoomId", chatRoomId).withString("imId", imId).toShell(PopRedBagActivity.class).start();
                    KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                    mEmotionPanel.post(mHideEmotionPanelTask);
                    refreshInputStatus(STATUS_HIDE);
                }
                break;
            case R.id.btnEmoticon:
                if (isEmotionPanelShowing() && emoticonLayout.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showKeyboard(getActivity().getCurrentFocus());
                    refreshInputStatus(STATUS_INPUT);
                    mEmotionPanel.postDelayed(mHideEmotionPanelTask, 301L);
                } else {
                    showEmotionPanel();
                    refreshInputStatus(STATUS_EMOTICON);
                }
                break;
            case R.id.btnSendText:
                sendText();
                break;
            case R.id.suportway1:
            case R.id.suportway2:
                // The choice is sent as the enterChatRoom type and stored under the room's
                // preference key, so onPageSelected no longer offers the prompt and message 100
                // reports the same type.
                final int suportway = v.getId() == R.id.suportway1 ? 1 : 2;

                new MatchChatApi(getActivity()).enterChatRoom(chatRoomId, imId, suportway, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    public void handleResponse(JSONObject json) {

                    }

                });
                AppPres.getInstance().putBoolean(String.format("match_support_%d_%d", chatRoomId, suportway), true);
                supportLayout.setVisibility(View.GONE);
                suportwayShow = true;
                refreshInputStatus(lastStatus);
                break;
        }
    }

	@Subscriber(tag = "tag.send.ChatRoomGift")
	private void sendGift(final ChatRoomGiftInfo gift) {
		if (null == gift || gift._roomId != chatRoomId) return;
		showDialogFragment(false);
		final View view = getView();
		new MatchChatApi(getActivity()).sendGift(chatRoomId, imId, gift._suportway, gift.id, gift._num, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject json) {
                if (TyfAppUtils.isFragmentViewStale(view, ChatFragment.this)) return;
                removeDialogFragment();
                if (null != json) {
                    if ("success".equals(json.optString("result"))) {
                        webViewScrollYBottom();
                        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                        mEmotionPanel.post(mHideEmotionPanelTask);
                        refreshInputStatus(STATUS_HIDE);
                    } else {
                        String msg = json.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), msg);
                    }
                } else {
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }
        });
	}
    /**
     * Maps mentioned user ids to nicknames as inserted from the page; entries are never removed
     * here, so sendText filters them by what the text still contains.
     */
    private SparseArray<String> mentions;
    private void sendText() {
        String text = inputTextV.getText().toString();
        if (!TextUtils.isEmpty(text) && UserSession.getInstance().checkLogin(getActivity())) {
            StringBuilder mentionIds = new StringBuilder();
            for (int i = 0; i < mentions.size(); i++) {
                if (text.contains(String.format("@%s ", mentions.valueAt(i)))) {
                    if (mentionIds.length() > 0) {
                        mentionIds.append(",");
                    }
                    mentionIds.append(mentions.keyAt(i));
                }
            }
            sendText(text, mentionIds.toString(), false);
        } else {
            TyfAppUtils.showToast(getActivity(), "请先输入");
        }
    }

    /**
     * In non-silent mode the field and send button are disabled for the request and the field is
     * cleared on success; silent mode, used by emoticon mode 3, leaves the input untouched.
     */
    private void sendText(final String txt, final String mentionIds, final boolean silentMode) {
        if (!silentMode) {
            inputTextV.setEnabled(false);
            btnSendTextV.setEnabled(false);
        }
        final View view = getView();
        new MatchChatApi(getActivity()).sendTextMessage(chatRoomId, imId, txt, mentionIds, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject json) {
                if (TyfAppUtils.isFragmentViewStale(view, ChatFragment.this)) return;
                if (!silentMode) {
                    inputTextV.setEnabled(true);
                    btnSendTextV.setEnabled(true);
                }
                if (null != json) {
                    if ("success".equals(json.optString("result"))) {
                        webViewScrollYBottom();
                        if (!silentMode)
                            inputTextV.setText(null);
                        // The server's message is wrapped as a RoomChatInfo and posted under
                        // "tag.receive.msg", so receiveMsg shows the sender's own message without
                        // waiting for a push.
                        JSONObject message = json.optJSONObject("message");
                        if (null != message && null != message.optJSONObject("header")) {
                            int roomId = message.optJSONObject("header").optInt("chatroomId");
                            int typeId = message.optJSONObject("header").optInt("typeId");
                            RoomChatInfo info = new RoomChatInfo();
                            info.roomId = roomId;
                            info._typeId = typeId;
                            info._content = message.toString();
                            if (message.optJSONObject("body") != null) {
                                info._txt = message.optJSONObject("body").optString("txt");
                            }
                            EventBus.getDefault().post(info, "tag.receive.msg");
                        }
                    } else {
                        String msg = json.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), msg);
                    }
                } else {
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }


        });
    }

    /**
     * Sends an already uploaded image URL as a chat message; a non-null uploadId tells the page
     * which placeholder started by uploadStart ended, with true on success and false on failure.
     */
    private void sendImgUrl(final String img, final String uploadId) {
        final View view = getView();
        new MatchChatApi(getActivity()).sendImageMessage(chatRoomId, imId, img, null, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject json) {
                if (TyfAppUtils.isFragmentViewStale(view, ChatFragment.this)) return;
                if (null != json) {
                    if ("success".equals(json.optString("result"))) {
                        webViewScrollYBottom();
                        if (null != uploadId)
                        WebViewCompat.evaluateJavascript(webView, "uploadEnd('" + true + "','" + uploadId + "'),'null'");
                        JSONObject message = json.optJSONObject("message");

                        if (null != message && null != message.optJSONObject("header")) {
                            int roomId = message.optJSONObject("header").optInt("chatroomId");
                            int typeId = message.optJSONObject("header").optInt("typeId");
                            RoomChatInfo info = new RoomChatInfo();
                            info.roomId = roomId;
                            info._typeId = typeId;
                            info._content = message.toString();
                            if (null != message.optJSONObject("body")) {
                                info._txt = message.optJSONObject("body").optString("txt");
                            }
                            EventBus.getDefault().post(info, "tag.receive.msg");
                        }
                    } else {
                        String msg = json.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), msg);
                        if (null != uploadId)
                        WebViewCompat.evaluateJavascript(webView, "uploadEnd('" + false + "','" + uploadId + "'),'null'");
                    }
                } else {
                    if (null != uploadId)
                    WebViewCompat.evaluateJavascript(webView, "uploadEnd('" + false + "','" + uploadId + "'),'null'");
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }


        });
    }

    /**
     * The parameter holds a local file path; the flow fetches an upload token, starts a page
     * placeholder, uploads to object storage and then calls sendImgUrl with the stored object's
     * URL.
     */
    private void sendPic(final String objKey) {
        final View view = getView();
        showDialogFragment(true);
        new HttpApi(getActivity()).enqueueJsonObject("/upload/token", new RequestParams().put("mediaType", "image/audio/video"), new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(final JSONObject resultObj) {
                if (isFinishing(view)) return;
                if (resultObj != null && resultObj.optBoolean("success") && resultObj.optJSONObject("data") != null) {
                    // The current time in milliseconds serves as the upload id that pairs
                    // uploadStart with its later uploadEnd.
                    final String uploadId = String.valueOf(System.currentTimeMillis());
                    WebViewCompat.evaluateJavascript(webView, "uploadStart('" + uploadId + "')");
                    JSONObject object = resultObj.optJSONObject("data");
                    String accessKeyId = object.optString("accessKeyId");
                    String accessKeySecret = object.optString("accessKeySecret");
                    String securityToken = object.optString("securityToken");
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                    // The endpoint comes from a system property, with a built-in default when it
                    // is unset; the credentials are the temporary token returned by the token
                    // request.
                    OSS oss = new OSSClient(AppContextHolder.getContext(), System.getProperty(com.taltadex.http.HttpManager.SERVER_PROPERTY, "https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider);
                    SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");
                    // Object keys are image/, a day folder, a millisecond timestamp and .jpg, so
                    // uploads on the same day share one folder.
                    String prefix = sdformat.format(new Date()) + '/';
                    sdformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    String fileName = sdformat.format(new Date());
                    PutObjectRequest put = new PutObjectRequest("antsports-user", "image/" + prefix + fileName + ".jpg", objKey);
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            onPutResult(request, result);
                        }

                        public void onPutResult(final PutObjectRequest request, PutObjectResult result) {
                            // Upload callbacks are posted to mHandler so the result handling
                            // touches views and the WebView on the handler's thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyUploadResult(request, true);
                                }
                            });
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            onPutError(request, clientExcepion, serviceException);
                        }

                        public void onPutError(final PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyUploadResult(request, false);
                                }
                            });
                        }

                        // Skips work once the view is finishing; otherwise dismisses the dialog
                        // and either reports failure to the page or builds the URL from the object
                        // key and sends it.
                        public void notifyUploadResult(PutObjectRequest request, boolean success) {
                            if (isFinishing(view)) return;
                            removeDialogFragment();
                            if (!success) {
                                TyfAppUtils.showReplyToast(getActivity(), (ReplyInfo) null, (Boolean) null);
                                WebViewCompat.evaluateJavascript(webView, "uploadEnd('" + false + "','" + uploadId + "'),'null'");
                            } else {
                                String url = "https://images.example/" + request.getObjectKey();
                                sendImgUrl(url,uploadId);
                            }

                        }
                    });
                } else {
                    // A failed token request dismisses the dialog and shows the server's msg,
                    // falling back to a fixed text when there is no response.
                    removeDialogFragment();
                    String msg = "操作成功";
                    if (resultObj != null) {
                        msg = resultObj.optString("msg");
                    }
                    TyfAppUtils.showToast(getActivity(), msg);
                }
            }
        });
    }
}
