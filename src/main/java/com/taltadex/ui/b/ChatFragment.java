/*
 * Runs a match chat room screen: an H5 chat page in a WebView, a native input bar with emoticon
 * and gift panels, and a prompt for picking a side to support. onCreate builds mHandler,
 * onViewCreated registers on the event bus, and onActivityCreated wires the page, the listeners
 * and two child fragments. Between onStart and onStop the handler repeats an enter-room call and a
 * status query every 60 seconds. Texts, gifts and images go out through MatchChatApi, and sent
 * texts and images are reposted on "tag.receive.msg" so receiveMsg pushes them into the page.
 * lastStatus and refreshInputStatus keep the keyboard, emoticon and gift panels in step.
 */
package com.taltadex.ui.b;

import app.api.request.MatchChatApi;
import app.api.request.HttpApi;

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
import android.text.Spanned;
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
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.load.engine.e;
import com.bumptech.glide.request.target.l;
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
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

/**
 * Fragment hosting one match chat room: the page shows the messages, and native views handle
 * input, panels, uploads and the support prompt.
 */
@EFragment(layout = R.layout.v5_fragment_event_group_chat, inject = true)
public class ChatFragment extends GameFragment implements Handler.Callback {
    public static final String EXTRA_GAME_INFO = "gameInfo";
    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_CHATROOM_ID = "chatRoomId";

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int FLAG_CAPTURE_IMG = 50;
    private static final int FLAG_CHOOSE_IMG = 100;

    @ViewById(R.id.webView)
    WebView webView;
    @ViewById(R.id.btnHb)
    View btnHb;
    @ViewById(R.id.btnLw)
    View btnLw;
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    @Extra(EXTRA_GAME_ID)
    int gameId;
    @Extra(EXTRA_CHATROOM_ID)
    int chatRoomId;
    /**
     * Stays -1 until the first status reply arrives. Only status 1 shows the edit bar and allows
     * the support prompt.
     */
    int chatRoomStatus = -1;
    @ViewById(R.id.btnSendText)
    View btnSendTextV;
    @ViewById(R.id.inputText)
    private EditText inputTextV;

    @ViewById(R.id.emotionPanel)
    View mEmotionPanel;
    @ViewById(R.id.supportLayout)
    View supportLayout;
    @ViewById(R.id.btnEmoticon)
    ImageView btnEmoticonV;
    @ViewById(R.id.sendLayout)
    View sendLayout;
    @ViewById(R.id.inputLayout)
    View inputLayout;
    @ViewById(R.id.editLayout)
    View editLayout;
    @ViewById(R.id.emoticonLayout)
    FrameLayout emoticonLayout;
    @ViewById(R.id.giftLayout)
    FrameLayout giftLayout;
    /**
     * Created in onCreate with this fragment as its callback. It carries the WHAT_ messages and
     * moves bridge and upload callbacks onto the main thread.
     */
    private Handler mHandler;
    /**
     * Read from the session on each enter-room tick. The send calls pass this field, not a fresh
     * session value.
     */
    private String imId;
    private SparseArray<String> mentions;

    /**
     * currentItem and pageSelected are kept so a status reply can replay onPageSelected with the
     * last values.
     */
    int currentItem;
    int scrollY;
    int oldY;
    int maxY;

    /**
     * Updated by onInputStatus. The touch listeners read it to decide whether to open or collapse
     * the keyboard.
     */
    boolean keyboardStateShow;
    /**
     * Set once the support prompt is dismissed, by timeout or by a choice. After that
     * onPageSelected does not show it again for this instance.
     */
    boolean suportwayShow;
    boolean pageSelected;

    /**
     * Posted, or posted with a delay, instead of called directly, so the panel goes away after the
     * keyboard change. showEmotionPanel removes any pending run.
     */
    private Runnable mHideEmotionPanelTask = new Runnable() {
        @Override
        public void run() {
            hideEmotionPanel();
        }
    };

    /**
     * Only records the scroll values; nothing else in this class reacts to them.
     */
    @Override
    public void onScrollChanged(int scrollY, int oldY, int maxY) {
        this.scrollY = scrollY;
        this.oldY = oldY;
        this.maxY = maxY;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    /**
     * A zero-distance scroll, used only to make the page refresh after a fling.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        if (webView != null) {
            webView.scrollBy(0, 0);//主动刷新下h5网页
        }
    }

    /**
     * Opening the keyboard always switches to input status. Closing it collapses only if the last
     * status was input, so closing the keyboard to open the emoticon or gift panel keeps that
     * panel. The null check skips the call when views are not bound.
     */
    @Override
    public void onInputStatus(boolean keyboardStateShow, int previousHeight) {
        this.keyboardStateShow = keyboardStateShow;
        //防止空指针，因此增加多一个 view 的判断
        if (mEmotionPanel != null) {
            if (keyboardStateShow) {//展开键盘
                refreshInputStatus(STATUS_INPUT);
            } else if (!keyboardStateShow && lastStatus == STATUS_INPUT) {
                refreshInputStatus(STATUS_HIDE);
            }
        }
    }

    /**
     * The support prompt shows only when the room status is 1, the prompt was not dismissed, the
     * page is selected, the view is alive, and no side 1 to 3 is saved in prefs. For example, room
     * 42 checks "match_support_42_1" through "_3". The visibility check keeps repeated status
     * polls from re-arming the 10-second hide timer.
     */
    @Override
    public void onPageSelected(int item, boolean tag) {
        this.currentItem = item;
        this.pageSelected = tag;
        if (chatRoomStatus == 1) {
            if (suportwayShow) return;
            if (!tag) return;
            if (supportLayout != null && !isDetached() && !isFinishing()) {
                boolean homeSupported = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 1), false);
                boolean guestSupported = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 2), false);
                boolean thirdSupported = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 3), false);
                if (mHandler != null && supportLayout.getVisibility() != View.VISIBLE && !homeSupported && !guestSupported && !thirdSupported) {
                    supportLayout.setVisibility(View.VISIBLE);
                    refreshInputStatus(lastStatus);
                    mHandler.sendEmptyMessageDelayed(WHAT_HIDE_LAYOUT, 10 * 1000);
                }
            }
        }
    }

    /**
     * The handler binds to the thread running onCreate, which is the main thread, so handleMessage
     * and posted runnables touch views safely.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        mentions = new SparseArray<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This registration pairs with the unregister in onDestroyView.
        super.onViewCreated(view, savedInstanceState);

        // init eventbus for we need receive chat msg.
        EventBus.getDefault().register(this);
        TextView suportway1 = (TextView) findView(view, R.id.suportway1);
        TextView suportway2 = (TextView) findView(view, R.id.suportway2);
        suportway1.setText(gameInfo.getHomeName());
        suportway2.setText(gameInfo.getGuestName());

        ImageView homeIcon = (ImageView) findView(view, R.id.homeIcon);
        ImageView guestIcon = (ImageView) findView(view, R.id.guestIcon);

        GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).a(R.drawable.nodata_events).a(homeIcon);

        GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).a(R.drawable.nodata_events).a(guestIcon);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-empty text hides the gift and red-packet buttons and shows the send layout; empty
        // text reverses this. Each change is guarded so visibility is only set when it differs.
        inputTextV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    if (btnLw.getVisibility() != View.GONE) btnLw.setVisibility(View.GONE);
                    if (btnHb.getVisibility() != View.GONE) btnHb.setVisibility(View.GONE);
                    if (sendLayout.getVisibility() != View.VISIBLE) sendLayout.setVisibility(View.VISIBLE);
                } else {
                    if (btnLw.getVisibility() != View.VISIBLE) btnLw.setVisibility(View.VISIBLE);
                    if (btnHb.getVisibility() != View.VISIBLE) btnHb.setVisibility(View.VISIBLE);
                    if (sendLayout.getVisibility() != View.GONE) sendLayout.setVisibility(View.GONE);
                }
            }
        });
        // Bridge for page calls. Hosts handled here return true. Any other host falls through to
        // the base handler.
        JsHotDog jsHotDog = new JsHotDog(getActivity(), webView) {
            @Override
            public Object hotDogActionFun(@NonNull final JSHotDogInfo info) {
                if ("tyf.chatroomMention".equals(info.getHost())) {
                    // The work is posted to mHandler so the EditText, the mentions map and the
                    // event bus are used on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Records the mention and inserts "@nickname " at the cursor. For id 7
                            // with nickname "Li", the text "@Li " goes in and mentions gets 7 ->
                            // "Li". The trailing space matters, because sendText looks for that
                            // exact pattern.
                            int mentionId = info.getValue("mentionId", 0);
                            String nickname = info.getValue("nickname", "");
                            mentions.put(mentionId, nickname);
                            String textToInsert = String.format("@%s ", nickname);
                            int sel = inputTextV.getSelectionStart();
                            inputTextV.getEditableText().insert(sel, textToInsert);
                        }
                    });
                    return true;
                } else if ("tyf.openGuessPanel".equals(info.getHost())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passed on through the event bus under the same tag, for whatever
                            // panel subscribes to it.
                            EventBus.getDefault().post(info, "tyf.openGuessPanel");
                        }
                    });
                    return true;
                }
                return super.hotDogActionFun(info);
            }
        };
        TyfAppUtils.setupWebView(getActivity(), webView, jsHotDog);
        webView.setBackgroundColor(0x01000000);

        webView.setWebChromeClient(new BaseWebChromeClient(null));
        webView.setWebViewClient(new BaseWebViewClient(null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The hash carries the game id, a fixed t value and the room id. The client token is added
        // as a query parameter.
        String urlChatroom = AppHelper.buildH5Url(String.format("/chatroom/plus_chatroom.html#c=%s&t=%s&rid=%s", gameId, 14, chatRoomId));
        String url = UrlUtils.appendQuery(urlChatroom, "clientToken=" + AppHelper.getCurrentValue());
        webView.loadUrl(url);

        // A downward drag of at least 50dp collapses the keyboard and panels. At density 2 the
        // threshold is 100px, so a press at y=200 followed by a move to y=320 (120px) collapses
        // them. Returning false lets the WebView still scroll.
        webView.setOnTouchListener(new View.OnTouchListener() {
            private final float threshold = DensityUtil.dpToPxFloat(getActivity(), 50);
            private float y, yy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        yy = event.getY();
                        if (y < yy && Math.abs(y - yy) >= threshold) {
                            if (keyboardStateShow || isEmotionPanelShowing()) {
                                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                                mEmotionPanel.post(mHideEmotionPanelTask);
                                refreshInputStatus(0);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Back on the input field is consumed only while the emotion panel or the gift layout is
        // visible. Otherwise back is left to the default handling.
        inputTextV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (isEmotionPanelShowing() || giftLayout.getVisibility() == View.VISIBLE) {
                                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                                mEmotionPanel.post(mHideEmotionPanelTask);
                                refreshInputStatus(0);
                                return true;
                            }
                    }
                }
                return false;
            }
        });

        // If the keyboard is hidden, a tap opens it and the panel is hidden 301ms later, so the
        // panel holds the space until the keyboard takes it. Returning false keeps normal cursor
        // placement.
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
        onScrollChanged(scrollY, oldY, maxY);

        {
            // The tags matter: refreshInputStatus looks up "giftFragment" by tag, so renaming it
            // breaks the gift toggle. commitAllowingStateLoss avoids an exception if state was
            // already saved.
            ChatEmoticonFragment v_fragment_chat_emoticon = new ChatEmoticonFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chatRoomId", chatRoomId);
            v_fragment_chat_emoticon.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.emoticonLayout, v_fragment_chat_emoticon, "emoticonFragment").commitAllowingStateLoss();
        }

        {
            ChatGiftFragment v_fragment_chat_gift = new ChatGiftFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chatRoomId", chatRoomId);
            // Passed to ChatGiftFragment as its "tempType" argument.
            bundle.putBoolean("tempType", true);
            v_fragment_chat_gift.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.giftContent, v_fragment_chat_gift, "giftFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Both loops start at once. Each handled message re-posts itself 60 seconds later, so they run
     * until onStop removes them.
     */
    @Override
    public void onStart() {
        super.onStart();
        mHandler.sendEmptyMessage(WHAT_ENTER_CHATROOM_REPEAT);
        mHandler.sendEmptyMessage(WHAT_QUERY_STATUS_REPEAT);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Tells the page the window is active; onPause sends 'false' before pausing the WebView.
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
        mHandler.removeMessages(WHAT_ENTER_CHATROOM_REPEAT);
        mHandler.removeMessages(WHAT_QUERY_STATUS_REPEAT);
    }

    /**
     * Unregistering here stops receiveMsg and addEmotion from touching a destroyed WebView. The
     * WebView is detached from its parent before destroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销栏目接收 eventbus
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(WHAT_HIDE_LAYOUT);

        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Message codes for handleMessage. Codes 100 and 200 reschedule themselves; 300 fires once, 10
     * seconds after the prompt shows.
     */
    final static int WHAT_HIDE_LAYOUT = 300;
    final static int WHAT_ENTER_CHATROOM_REPEAT = 100;//进入聊天室之后执行的 flag
    final static int WHAT_QUERY_STATUS_REPEAT = 200;//查询聊天室状态之后执行的 flag

    /**
     * Returns false only for codes it does not know, so other messages still get default handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        if (msg.what == WHAT_ENTER_CHATROOM_REPEAT) {
            imId = UserSession.getInstance().getUserInfo().getImId();
            // The saved choice is reported on each enter. Home (1) wins over guest (2), and if
            // neither is saved it sends 0.
            int support = 0;
            boolean homeSupported = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 1), false);
            boolean guestSupported = AppPres.getInstance().getBoolean(String.format("match_support_%d_%d", chatRoomId, 2), false);
            if (homeSupported) {
                support = 1;
            } else if (guestSupported) {
                support = 2;
            } else {
                support = 0;
            }
            new MatchChatApi(getActivity()).enterChatRoom(chatRoomId, imId, support, new HttpCallback() {
                @Override
                public void onCallback(Object object) {
                    JSONObject json = (JSONObject) object;
                    onSupportSubmitted(json);
                }

                public void onSupportSubmitted(JSONObject json) {
                }
            });
            // Re-posted every time, so the server sees the user re-enter the room every 60 seconds
            // while the fragment is started.
            mHandler.sendEmptyMessageDelayed(WHAT_ENTER_CHATROOM_REPEAT, 60 * 1000);
        } else if (msg.what == WHAT_QUERY_STATUS_REPEAT) {
            // The view is captured so a reply that arrives after the view was recreated or
            // destroyed is dropped.
            final View finalView = getView();
            new MatchChatApi(getActivity()).getChatRoomStatus(chatRoomId, new HttpCallback() {
                @Override
                public void onCallback(Object object) {
                    JSONObject json = (JSONObject) object;
                    onRoomStatus(json);
                }

                public void onRoomStatus(JSONObject json) {
                    if (TyfAppUtils.isFragmentViewStale(finalView, ChatFragment.this)) {
                        return;
                    }
                    if (json != null) {
                        // Status 1 shows the edit bar and replays the last page selection so the
                        // support prompt can appear. Status 0 or any other value hides the bar.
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
            mHandler.sendEmptyMessageDelayed(WHAT_QUERY_STATUS_REPEAT, 60 * 1000);
        } else if (msg.what == WHAT_HIDE_LAYOUT) {
            // Hides the prompt for good in this instance, then reapplies lastStatus so the page
            // scrolls to the bottom again.
            supportLayout.setVisibility(View.GONE);
            suportwayShow = true;
            refreshInputStatus(lastStatus);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 接收消息
     */
    @Subscriber(tag = "tag.receive.msg")
    public void receiveMsg(RoomChatInfo chatInfo) {
        try {
            if (chatInfo != null) {
                if (chatInfo.roomId != chatRoomId) {
                    return;
                }
                String _contentBytes = StringCodecUtils.encode(chatInfo._content, "UTF-8");
                WebViewCompat.evaluateJavascript(webView, "reviceChatroomMessage('" + _contentBytes + "')");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 表情数据
     */
    @Subscriber(tag = "tag.add.ChatRoom.Emoticon")
    public void addEmotion(ChatroomEmoticon.Emoticon emotion) {
        if (emotion._roomId != chatRoomId) {
            return;
        }
        if (emotion.mode == -100) {
            // Sends a DEL key-down to the field, so it deletes the character or span before the
            // cursor.
            inputTextV.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.KEYCODE_DEL, KeyEvent.ACTION_DOWN));
        } else if (emotion.mode == -200) {//-200 显示从本地取图片
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                Intent intent = new Intent();
                // Above SDK 19 the generic content picker is used; older versions use ACTION_PICK.
                // Both are limited to image types.
                if (Build.VERSION.SDK_INT > 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_PICK);
                }
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE_IMG);
                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                mEmotionPanel.post(mHideEmotionPanelTask);
                refreshInputStatus(0);
            }
        } else if (emotion.mode == -300) {//-300拍摄发送
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                // The capture intent starts only if the permission callback reports it granted.
                // The keyboard and panels are collapsed right away in either case.
                TyfAppUtils.requestCameraPermission(getActivity(), new OnCallback() {
                    @Override
                    public void onReply(Object reply) {
                        boolean granted = (Boolean) reply;
                        if (granted) {
                            Intent captureIntent = TyfAppUtils.createCaptureIntent();
                            startActivityForResult(captureIntent, FLAG_CAPTURE_IMG);
                        }
                    }
                });
                KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                mEmotionPanel.post(mHideEmotionPanelTask);
                refreshInputStatus(0);
            }
        } else {
            if (emotion.mode == 3) {
                // fromEmoticon true leaves the input text alone and keeps the field enabled during
                // the send.
                sendText(emotion.code, null, true);
            } else {
                final ChatroomEmoticon.Emoticon emoticon = emotion;
                // The insert happens only after the image loads. The code text goes in at the
                // cursor and an ImageSpan covers it. For code "[ok]" inserted at position 4, the
                // span covers 4 to 8, and the drawable is sized 20dp square.
                GlideHelper.with(this).c(emotion.imgUrl).a(new l() {
                    @Override
                    public void onResourceReady(Object o, Transition transition) {
                        Drawable resource = (Drawable) o;
                        int st = inputTextV.getSelectionStart();
                        Spannable spannable = inputTextV.getEditableText().insert(st, emoticon.code);//用于给要显示的表情加标签
                        //设置显示表情的大小
                        int dim = DensityUtil.dpToPx(getActivity(), 20);
                        resource.setBounds(0, 0, dim, dim);
                        spannable.setSpan(new ImageSpan(resource, emoticon.code, ImageSpan.ALIGN_BOTTOM), st, st + emoticon.code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
            }
        }
    }

    /**
     * Both branches keep GIFs as they are. Other images are decoded, saved to a cache file and
     * sent from there. The calls pass 480 and 800.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_CAPTURE_IMG) {
            if (resultCode == Activity.RESULT_OK) {
                // A capture returns no data, so the path comes from the capture file that
                // createCaptureIntent writes to.
                final String filePath = TyfAppUtils.getCaptureImageFile().getAbsolutePath();
                if (TyfAppUtils.isGifUrl(filePath)) {
                    sendPic(filePath);
                } else {
                    GlideHelper.with(this).m().b(filePath).a(e.b).e(480, 800).a(new l() {
                        @Override
                        public void onResourceReady(Object o, Transition transition) {
                            Bitmap resource = (Bitmap) o;
                            String cachePath = TyfAppUtils.saveBitmapToCache(getActivity(), resource, filePath);
                            sendPic(cachePath);
                        }
                    });
                }
            }
        } else if (requestCode == FLAG_CHOOSE_IMG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The gallery URI is turned into a file path. If that fails, the user gets a
                    // toast and nothing is uploaded.
                    final String realPath = FileUtils.getPathFromUri(getActivity(), uri);
                    if (TextUtils.isEmpty(realPath)) {
                        TyfAppUtils.showToast(getActivity(), "图片没找到");
                    } else if (TyfAppUtils.isGifUrl(realPath)) {
                        sendPic(realPath);
                    } else {
                        GlideHelper.with(this).m().b(realPath).a(e.b).e(480, 800).a(new l() {
                            @Override
                            public void onResourceReady(Object o, Transition transition) {
                                Bitmap resource = (Bitmap) o;
                                String cachePath = TyfAppUtils.saveBitmapToCache(getActivity(), resource, realPath);
                                sendPic(cachePath);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Content height is in page units; multiplying by the scale gives view pixels, which puts the
     * scroll position at the very bottom.
     */
    void webViewScrollYBottom() {
        webView.setScrollY((int) (webView.getContentHeight() * webView.getScale()));
    }

    public boolean isEmotionPanelShowing() {
        return mEmotionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * ADJUST_NOTHING is set before the keyboard hides, so the layout does not shrink back and the
     * panel takes the keyboard's space. Removing pending hide tasks stops a delayed hide from
     * closing the panel just opened.
     */
    public void showEmotionPanel() {
        mEmotionPanel.removeCallbacks(mHideEmotionPanelTask);
        KeyboardUtil.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mEmotionPanel.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
    }

    /**
     * ADJUST_RESIZE is restored only when the panel was actually visible, so the soft input mode
     * changes just once per hide.
     */
    public void hideEmotionPanel() {
        if (mEmotionPanel.getVisibility() != View.GONE) {
            mEmotionPanel.setVisibility(View.GONE);
            KeyboardUtil.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Heights of 215dp or less are ignored. At density 3 the limit is 645px, so 600 is ignored and
     * 800 is applied.
     */
    public void updateEmotionPanelHeight(int height) {
        ViewGroup.LayoutParams params = mEmotionPanel.getLayoutParams();
        if (params != null && params.height != height && height > DensityUtil.dpToPx(getActivity(), 215)) {
            params.height = height;
            mEmotionPanel.setLayoutParams(params);
        }
    }

    /**
     * lastStatus holds one of these values; refreshInputStatus is the only place it is written.
     */
    private final int STATUS_HIDE = 0;//隐藏输入面板
    private final int STATUS_INPUT = 1;//输入状态，弹出软键盘
    private final int STATUS_EMOTICON = 2;//展开表情面板，键盘收起
    private final int STATUS_GIFT = 3;//展开礼物面板，键盘收起
    int lastStatus = 0;//最后的状态(0收起，1键盘，2表情，3礼物)

    /**
     * Emoticon status swaps the button icon to a keyboard and shows the emoticon layout; any other
     * status restores it. The gift branch needs "giftFragment" to be attached, or the cast result
     * is null. Any status other than hide gives the input field focus. The page is scrolled to the
     * bottom when the prompt is visible or the status is above 0.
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
            // Both the container and the child fragment are told about the change, and only when
            // the container's visibility actually changes.
            if (giftLayout.getVisibility() != View.VISIBLE) {
                giftLayout.setVisibility(View.VISIBLE);
                ChatGiftFragment fragment = (ChatGiftFragment) getFragmentManager().findFragmentByTag("giftFragment");
                fragment.setVisibility(View.VISIBLE);
            }
        } else {
            if (giftLayout.getVisibility() != View.GONE) {
                giftLayout.setVisibility(View.GONE);
                ChatGiftFragment fragment = (ChatGiftFragment) getFragmentManager().findFragmentByTag("giftFragment");
                fragment.setVisibility(View.GONE);
            }
        }
        if (status != STATUS_HIDE) {
            if (!inputTextV.isFocused()) {
                inputTextV.setFocusable(true);
                inputTextV.setFocusableInTouchMode(true);
                //点击输入框，直接弹出软键盘
                inputTextV.requestFocus();
                inputTextV.findFocus();
            }
        }
        if (supportLayout.getVisibility() == View.VISIBLE) {
            webViewScrollYBottom();
        } else if (status > 0) {
            webViewScrollYBottom();
        }
    }

    /**
     * Clicks on giftLayout (outside the gift content) and on btnLw both toggle the gift panel, so
     * tapping that area closes an open panel.
     */
    @Click({R.id.btnEmoticon, R.id.btnLw, R.id.btnHb, R.id.btnSendText, R.id.suportway1, R.id.suportway2, R.id.giftLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.giftLayout:
            case R.id.btnLw://送礼物
                if (giftLayout.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                    mEmotionPanel.post(mHideEmotionPanelTask);
                    refreshInputStatus(0);
                } else {
                    showEmotionPanel();
                    refreshInputStatus(STATUS_GIFT);

                }
                break;
            case R.id.btnEmoticon://输入法切换表情
                // The emoticon button toggles: if emoticons are showing, it returns to the
                // keyboard and hides the panel 301ms later; otherwise it opens the emoticon panel.
                if (isEmotionPanelShowing() && emoticonLayout.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showKeyboard(getActivity().getCurrentFocus());
                    refreshInputStatus(STATUS_INPUT);
                    mEmotionPanel.postDelayed(mHideEmotionPanelTask, 301);
                } else {
                    showEmotionPanel();
                    refreshInputStatus(STATUS_EMOTICON);
                }
                break;
            case R.id.btnHb://发红包
                // The red-packet screen opens only for a logged-in user. It gets the room id and
                // the current session's IM id.
                if (UserSession.getInstance().isLoggedIn(getActivity())) {
                    String imId = UserSession.getInstance().getUserInfo().getImId();
                    IntentNavigator.from(this).withInt("chatRoomId", chatRoomId).withString("imId", imId).toActivity(PopRedBagActivity.class).start();
                    KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                    mEmotionPanel.post(mHideEmotionPanelTask);
                    refreshInputStatus(STATUS_HIDE);
                }
                break;
            case R.id.btnSendText://发送文本
                sendText();
                break;
            case R.id.suportway1:
            case R.id.suportway2:
                // suportway1 maps to side 1 (home) and suportway2 to side 2 (guest). The choice is
                // sent at once and saved in prefs, so later enter-room ticks report it and
                // onPageSelected stops showing the prompt.
                int suportWay = view.getId() == R.id.suportway1 ? 1 : 2;
                new MatchChatApi(getActivity()).enterChatRoom(chatRoomId, this.imId, suportWay, new HttpCallback() {
                    @Override
                    public void onCallback(Object object) {
                        JSONObject json = (JSONObject) object;
                        onSupportSaved(json);
                    }

                    public void onSupportSaved(JSONObject json) {
                    }
                });
                AppPres.getInstance().putBoolean(String.format("match_support_%d_%d", chatRoomId, suportWay), true);
                supportLayout.setVisibility(View.GONE);
                suportwayShow = true;
                refreshInputStatus(lastStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Receives gifts chosen in the gift fragment. Other rooms are ignored. A dialog stays up until
     * the reply; on success the panels collapse, and on failure resultDes, or a default message
     * when there is no reply, is shown.
     */
    @Subscriber(tag = "tag.send.ChatRoomGift")
    private void sendGift(final ChatRoomGiftInfo giftInfo) {
        if (giftInfo == null) return;
        if (giftInfo._roomId != chatRoomId) return;
        showDialogFragment(false);
        final View finalView = getView();
        new MatchChatApi(getActivity()).sendGift(chatRoomId, imId, giftInfo._suportway, giftInfo.id, giftInfo._num, new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                JSONObject json = (JSONObject) object;
                onGiftSent(json);
            }

            public void onGiftSent(JSONObject json) {
                if (TyfAppUtils.isFragmentViewStale(finalView, ChatFragment.this)) {
                    return;
                }
                removeDialogFragment();
                if (json != null) {
                    if ("success".equals(json.optString("result"))) {
                        webViewScrollYBottom();

                        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                        mEmotionPanel.post(mHideEmotionPanelTask);
                        refreshInputStatus(0);
                    } else {
                        String errorDetail = json.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), errorDetail);
                    }
                } else {
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }

        });
    }

    private void sendText() {
        String text = inputTextV.getText().toString();
        if (!UserSession.getInstance().isLoggedIn(getActivity()) || TextUtils.isEmpty(text)) {
            TyfAppUtils.showToast(getActivity(), "请先输入");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mentions.size(); i++) {
                if (text.contains(String.format("@%s ", mentions.valueAt(i)))) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(mentions.keyAt(i));
                }
            }
            sendText(text, sb.toString(), false);
        }
    }

    /**
     * For typed text, the field and the send button stay disabled until a reply reaches a
     * still-current view. On success the text is cleared, and the returned message is rebuilt as a
     * RoomChatInfo and posted on "tag.receive.msg" so receiveMsg shows it in the page.
     */
    private void sendText(String text, String relatedChatroomUserIds, final boolean fromEmoticon) {
        if (!fromEmoticon) {
            inputTextV.setEnabled(false);
            btnSendTextV.setEnabled(false);
        }
        final View finalView = getView();
        new MatchChatApi(getActivity()).sendTextMessage(chatRoomId, imId, text, relatedChatroomUserIds, new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                JSONObject json = (JSONObject) object;
                onTextSent(json);
            }

            public void onTextSent(JSONObject json) {
                if (TyfAppUtils.isFragmentViewStale(finalView, ChatFragment.this)) {
                    return;
                }
                if (!fromEmoticon) {
                    inputTextV.setEnabled(true);
                    btnSendTextV.setEnabled(true);
                }
                if (json != null) {
                    if ("success".equals(json.optString("result"))) {
                        webViewScrollYBottom();
                        if (!fromEmoticon)
                            inputTextV.setText(null);

                        {
                            JSONObject message = json.optJSONObject("message");
                            if (message != null && message.optJSONObject("header") != null) {
                                // This id comes from the reply header. It must equal this
                                // fragment's room id, or receiveMsg drops the repost.
                                int chatRoomId = message.optJSONObject("header").optInt("chatroomId");
                                int typeId = message.optJSONObject("header").optInt("typeId");
                                RoomChatInfo chatInfo = new RoomChatInfo();
                                chatInfo.roomId = chatRoomId;
                                chatInfo._typeId = typeId;
                                chatInfo._content = message.toString();
                                if (message.optJSONObject("body") != null) {
                                    chatInfo._txt = message.optJSONObject("body").optString("txt");
                                }
                                EventBus.getDefault().post(chatInfo, "tag.receive.msg");
                            }
                        }
                    } else {
                        String errorDetail = json.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), errorDetail);
                    }
                } else {
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }

        });
    }

    /**
     * A null tag means no page upload is open, so no uploadEnd call is made. With a tag, every
     * outcome ends the page upload as true or false. A success is reposted to receiveMsg just like
     * a text.
     */
    private void sendImgUrl(String url, String tag) {
        final View finalView = getView();
        new MatchChatApi(getActivity()).sendImageMessage(chatRoomId, imId, url, null, new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                JSONObject json = (JSONObject) object;
                onImageSent(json);
            }

            public void onImageSent(JSONObject json) {
                if (TyfAppUtils.isFragmentViewStale(finalView, ChatFragment.this)) {
                    return;
                }
                if (json != null) {
                    if ("success".equals(json.optString("result"))) {
                        webViewScrollYBottom();
                        //有tag，才需要处理后续的 uploadEnd 等操作
                        if (tag != null) {
                            WebViewCompat.evaluateJavascript(webView, "uploadEnd('true','" + tag + "'),'null'");
                        }
                        {
                            JSONObject message = json.optJSONObject("message");
                            if (message != null && message.optJSONObject("header") != null) {
                                int chatRoomId = message.optJSONObject("header").optInt("chatroomId");
                                int typeId = message.optJSONObject("header").optInt("typeId");
                                RoomChatInfo chatInfo = new RoomChatInfo();
                                chatInfo.roomId = chatRoomId;
                                chatInfo._typeId = typeId;
                                chatInfo._content = message.toString();
                                if (message.optJSONObject("body") != null) {
                                    chatInfo._txt = message.optJSONObject("body").optString("txt");
                                }
                                EventBus.getDefault().post(chatInfo, "tag.receive.msg");
                            }
                        }
                    } else {
                        String errorDetail = json.optString("resultDes");
                        TyfAppUtils.showToast(getActivity(), errorDetail);
                        //有tag，才需要处理后续的 uploadEnd 等操作
                        if (tag != null) {
                            WebViewCompat.evaluateJavascript(webView, "uploadEnd('false','" + tag + "'),'null'");
                        }
                    }
                } else {
                    //有tag，才需要处理后续的 uploadEnd 等操作
                    if (tag != null) {
                        WebViewCompat.evaluateJavascript(webView, "uploadEnd('false','" + tag + "'),'null'");
                    }
                    TyfAppUtils.showToast(getActivity(), "发送失败");
                }
            }

        });
    }

    /**
     * Three steps: fetch temporary credentials from /upload/token, upload the file with the OSS
     * SDK, then send the public URL as an image message. The dialog shown here is removed when the
     * token request fails or when the upload finishes.
     */
    private void sendPic(String path) {
        final View finalView = getView();
        showDialogFragment(true);
        new HttpApi(getActivity()).enqueueJsonObject("/upload/token", new RequestParams().put("mediaType", "image/audio/video"), new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                JSONObject json = (JSONObject) object;
                onUploadTokenReceived(json);
            }

            public void onUploadTokenReceived(JSONObject json) {
                if (isFinishing(finalView)) {
                    return;
                }

                // The millisecond timestamp tag links uploadStart and uploadEnd for this upload in
                // the page.
                if (json != null && json.optBoolean("success") && json.optJSONObject("data") != null) {
                    //用时间戳作为上传旗标
                    final String tag = String.valueOf(System.currentTimeMillis());
                    //通知页面图片上传开始
                    WebViewCompat.evaluateJavascript(webView, "uploadStart('" + tag + "')");
                    JSONObject authResp = json.optJSONObject("data");
                    String AccessKeyId = authResp.optString("accessKeyId");
                    String AccessKeySecret = authResp.optString("accessKeySecret");
                    String SecurityToken = authResp.optString("securityToken");

                    // The client is built for each upload from the temporary key id, secret and
                    // security token in the reply.
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
                    OSS oss = new OSSClient(AppContextHolder.getContext(), "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider);
                    //构造上传请求
                    String prefix = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
                    // The object key is image/<yyyyMMdd>/<yyyyMMddHHmmssSSS>.jpg. The millisecond
                    // stamp keeps keys apart for uploads made at different times, and .jpg is used
                    // even for GIF files.
                    String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                    final PutObjectRequest put = new PutObjectRequest("media-user", "image/" + prefix + fileName + ".jpg", path);
                    oss.asyncPutObject(put, new OSSCompletedCallback() {
                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                            onUploadFailed((PutObjectRequest) request, clientException, serviceException);
                        }

                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            onUploadSucceeded((PutObjectRequest) request, (PutObjectResult) result);
                        }

                        // The SDK callbacks are posted to mHandler so the dialog, the toast and
                        // the WebView are updated on the main thread.
                        public void onUploadSucceeded(final PutObjectRequest request, PutObjectResult result) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyUploadResult(request, true);
                                }
                            });
                        }

                        public void onUploadFailed(final PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyUploadResult(request, false);
                                }
                            });
                        }

                        // Skipped when the view captured at request time is finishing. Failure
                        // shows a reply toast and ends the page upload as false. Success builds
                        // the URL from the object key and hands it to sendImgUrl with the same
                        // tag.
                        public void notifyUploadResult(PutObjectRequest request, boolean success) {
                            if (isFinishing(finalView)) {
                                return;
                            }
                            removeDialogFragment();
                            if (!success) {
                                TyfAppUtils.showReplyToast(getActivity(), (ReplyInfo) null, (Boolean) null);
                                //通知页面上传失败
                                WebViewCompat.evaluateJavascript(webView, "uploadEnd('false','" + tag + "'),'null'");
                            } else {
                                String url = "https://images.chat.example/" + request.getObjectKey();
                                sendImgUrl(url, tag);
                            }
                        }

                    });
                } else {
                    removeDialogFragment();
                    // Uses the server's msg when there is a reply, otherwise a default failure
                    // text.
                    String msg = json != null ? json.optString("msg") : "操作失败";
                    TyfAppUtils.showToast(getActivity(), msg);
                }
            }
        });
    }
}
