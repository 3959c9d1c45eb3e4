/*
 * Bottom comment toolbar that shows either a create-comment button or an edit box with face panel,
 * submit and share buttons, depending on showMode. A submit click checks the text and uses the
 * static isSendClick flag to block repeat submits. It then hands the text to the attached
 * CommentLayout and OnSubmitCallBackListener, and the host reports the outcome through setResult,
 * which clears the flag, hides the progress bar and restores the layout. Switching between
 * keyboard and face panel goes through toggleSoftInputMethod and the face button, with a Handler
 * posting delayed focus and layout changes. Callers must call setFaceView before the face-related
 * paths, since several of them use faceViewer without a null check.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppShare;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;
import com.umeng.socialize.UMShareListener;
import com.yiisports.app.R;

@SuppressLint("HandlerLeak")
public class CommentToolbarLayout extends LinearLayout implements OnClickListener, TextToolbar {

    private OnSubmitCallBackListener submitCallBack;
    /**
     * Static, so every toolbar instance shares this flag. It is set to 1 when a submit click
     * passes the guard, and goes back to 0 on failed validation, failed login, setResult or
     * initView.
     */
    public static int isSendClick = 0;
    private String discussContent = "";
    private Button commentSubmit;
    private ImageButton btn_return;
    // 是否输入软键盘
    public static boolean iskeyBoardExpand = false;
    private ImageButton btn_face;
    private ImageButton btn_submit;
    private EditText edit_text;
    private ProgressBar showProgressBar;
    private ImageButton btnShare;
    private TextView commentNumText;// 评论条数
    private Activity belongActivity;
    /**
     * Changed through setDiscussEnable and setSubmitEnable; while false, a submit click only shows
     * a toast asking the user to pick a comment target.
     */
    private boolean submitEnable = true;
    private String contentTitle;
    private int contentId;
    private int contentType;
    private View showEditTextView;// 输入框布局
    private View showCreateCommentButtonView;// 创建评论按钮布局
    private TextView createCommentButton;// 创建评论按钮

    /**
     * -3：默认是-2 -2：按钮显示，-1：编辑框显示 -4为其他新闻评目
     */
    public static final int SHOW_BUTTON = -2;
    public static final int SHOW_EDITTEXT = -1;
    public static final int MODE_DEFAULT = -3;
    public static final int MODE_EVENT_COMMENT = -4;
    /**
     * Still MODE_DEFAULT when the constructors call initView, so construction always inflates
     * discuss_toolbar; setShowMode later only switches visibility through changeToolShow.
     */
    private int showMode = MODE_DEFAULT;

    // 标题，地址等
    private String coverURL;
    private String shareURL;

    private FaceViewer faceViewer;

    private InputMethodManager imm;

    private Context context;

    private CommentLayout fragment;

    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; while true, show and hide ignore new
     * requests.
     */
    private boolean isAnimStart = false;

    /**
     * In event-comment mode Enter keeps its default handling; otherwise Enter hides the keyboard
     * and clicks the submit button.
     */
    private OnKeyListener editTextKeyListener = new OnKeyListener() {// 点击软键盘的回车事件

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {// 点击软键盘的回车事件

            if (showMode == MODE_EVENT_COMMENT) {
                return false;
            }

            // There is no check of the key action, so one press runs this for both the down and
            // the up event. Once the first click has set isSendClick to 1, the second submit click
            // returns early.
            if (event.getKeyCode() == 66 /* KeyEvent.KEYCODE_ENTER */) {
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
                if (btn_submit != null) {
                    btn_submit.performClick();
                }
                return true;
            }
            return false;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                faceViewer.setVisibility(View.VISIBLE);
            }
            if (msg.what == 1) {
                requestFocus();
                edit_text.requestFocus();
            }
            if (msg.what == 2) {
                // arg1 stays 0 when the sender does not set it, and changeToolShow has no case for
                // 0, so nothing changes.
                int showMode = msg.arg1;
                changeToolShow(showMode);
            }

        }
    };

    public CommentToolbarLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommentToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 设置显示模式
     *
     * @param showMode {@link #SHOW_BUTTON},{@link #SHOW_EDITTEXT},{@link #MODE_DEFAULT}
     */
    public void setShowMode(int showMode) {
        // Only visibility changes here; the inflated layout is chosen by initView.
        this.showMode = showMode;
        changeToolShow(showMode);
    }

    // 获取控件
    public void initView() {
        // Clears earlier children so a repeated call does not stack two toolbars.
        removeAllViews();
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Event-comment layout with a back button and a text Button for submit; this branch does
        // not look up btn_submit, btn_face or btnShare, which is why later code null-checks them.
        if (showMode == MODE_EVENT_COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.event_comment_toolbar, null);
            addView(view, layoutParams);
            setFocusable(true);
            iskeyBoardExpand = false;
            btn_return = (ImageButton) view.findViewById(R.id.review);
            edit_text = (EditText) view.findViewById(R.id.commentText);
            showProgressBar = (ProgressBar) view.findViewById(R.id.showProgressBar);
            commentSubmit = (Button) view.findViewById(R.id.commentSubmit1);
            commentSubmit.setOnClickListener(this);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.discuss_toolbar, null);
            showEditTextView = view.findViewById(R.id.showEditTextView);
            showCreateCommentButtonView = view.findViewById(R.id.showCreateCommentButtonView);
            createCommentButton = (TextView) view.findViewById(R.id.createCommentButton);

            edit_text = (EditText) view.findViewById(R.id.commentText);
            btn_face = (ImageButton) view.findViewById(R.id.showFace);
            btn_submit = (ImageButton) view.findViewById(R.id.commentSubmit);
            showProgressBar = (ProgressBar) view.findViewById(R.id.showProgressBar);
            btnShare = (ImageButton) view.findViewById(R.id.btnShare);
            commentNumText = (TextView) view.findViewById(R.id.commentNumText);

            btnShare.setOnClickListener(this);
            edit_text.setOnClickListener(this);
            btn_face.setOnClickListener(this);
            btn_submit.setOnClickListener(this);
            addView(view, layoutParams);
            setFocusable(true);
            iskeyBoardExpand = false;
            // A fresh layout starts with no pending submission.
            isSendClick = 0;

        }
        edit_text.setOnKeyListener(editTextKeyListener);
        createCommentButton.setOnClickListener(this);
        if (btn_return != null) {
            btn_return.setOnClickListener(this);
        }
        // Swaps the submit icon between submit1 for empty text and submit2 for any text.
        // Whitespace-only text counts as text here, though onClick rejects it.
        edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (btn_submit != null) {
                    if (s == null || s.toString().equals("")) {
                        btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit1);
                    } else {
                        btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit2);
                    }
                }
            }
        });
    }

    public void setBelongActivity(Activity belongActivity) {
        this.belongActivity = belongActivity;
    }

    /**
     * 设置编辑框提示文字
     *
     * @param hint
     */
    public void setEditHint(String hint) {
        // A null or empty hint leaves the current hint in place.
        if (!TextUtils.isEmpty(hint)) {
            edit_text.setHint(hint);
        }
    }

    /**
     * 获取输入文字
     *
     * @return
     */
    public String getText() {
        return edit_text.getText().toString();
    }

    public void setCommentNum(int num) {
        // A count of 0 or less hides the counter, while setCommentNum(12) shows it with the text
        // "12"; nothing happens when the layout has no counter view.
        if (commentNumText != null && num > 0) {
            commentNumText.setVisibility(View.VISIBLE);
            commentNumText.setText(num + "");
        } else if (commentNumText != null && num <= 0) {
            commentNumText.setVisibility(View.GONE);
        }
    }

    public void setDiscussEnable(boolean b) {
        // 如果标签为空，则不允许发表评论
        if (btn_submit != null) {
            // Submitting is allowed only when the caller enables it and no submission is pending;
            // both branches show the same idle icon.
            if (b && isSendClick == 0) {
                btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit1);
                setSubmitEnable(true);
            } else {
                btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit1);
                setSubmitEnable(false);
            }
        }
    }

    /**
     * 改变输入框弹出样式
     */
    public void changeShowButtonBg(int value) {
        // 0 restores the face icon and hides the panel if shown, 1 shows the keyboard icon; any
        // other value does nothing.
        if (value == 0) {
            btn_face.setImageResource(R.drawable.comment_chat_toolbar_face1);
            if (faceViewer.isShown()) {
                faceViewer.setVisibility(View.GONE);
            }
        }
        if (value == 1) {
            btn_face.setImageResource(R.drawable.comment_chat_toolbar_key1);
        }
    }

    /**
     * 设置当前评论新闻的标题
     *
     * @param contentTitle
     */
    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    /**
     * 设置当前评论的id
     *
     * @param contentId
     */
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * 设置当前评论类型
     *
     * @param contentType
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * 设置当前评论内容的缩略图
     *
     * @param imgURL
     */
    public void setConverURL(String imgURL) {
        this.coverURL = imgURL;
    }

    /**
     * 设置当前新闻的URL,用于分享
     *
     * @param url
     */
    public void setShareURL(String url) {
        this.shareURL = url;
    }

    /**
     * 为1时隐藏评论条数和分享按钮
     *
     * @param type
     */
    public void hideCollectButton(int type) {
        if (type == 1) {

            if (commentNumText != null) {
                commentNumText.setVisibility(View.GONE);
            }
            if (btnShare != null) {
                btnShare.setVisibility(View.GONE);
            }
        }
    }

    public void dismissFaceView() {
        // Hides the panel if visible, then hides the keyboard only if iskeyBoardExpand says it is
        // up.
        if (faceViewer != null && faceViewer.isShown()) {
            faceViewer.setVisibility(View.GONE);
            btn_face.setImageResource(R.drawable.comment_chat_toolbar_face1);
        }
        toggleSoftInputMethod(false);
    }

    /**
     * 获取焦点
     */
    private void inputRequestFocus() {

        // The layout and the edit box are made focusable, including in touch mode, before
        // requestFocus, since a view that is not focusable does not take focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.requestFocus();
        edit_text.setFocusable(true);
        edit_text.setFocusableInTouchMode(true);
        edit_text.requestFocus();
        edit_text.requestFocusFromTouch();
    }

    public void setSubmitEnable(boolean enable) {
        submitEnable = enable;
    }

    public boolean getSubmitEnable() {
        return submitEnable;
    }

    /**
     * 设置表情所在的布局
     *
     * @param faceViewer
     */
    public void setFaceView(FaceViewer faceViewer) {
        this.faceViewer = faceViewer;
    }

    public void setFragment(CommentLayout fragment) {
        this.fragment = fragment;
    }

    public void hideReviewButton(boolean isHide) {
        if (isHide) {
            if (btn_return != null) {
                btn_return.setVisibility(View.GONE);
            }
            // Converts 5 dp to pixels for the left padding of the edit-box view, so
            // showEditTextView must exist, as it does in the default layout.
            int padding = DensityUtil.dpToPx(context, 5f);
            showEditTextView.setPadding(padding, 0, 0, 0);
        }
    }

    public void dismissActivity() {
        // setBelongActivity must have been called first.
        belongActivity.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.commentSubmit:
            case R.id.commentSubmit1:
                // Checks run in this order: a target is enabled, no submission is pending, the
                // text is not empty, the text is not blank, the user is logged in. Each rejection
                // after the guard resets isSendClick to 0. Only a call that reaches submitComment
                // leaves it at 1 until setResult.
                if (!getSubmitEnable()) {
                    TyfAppUtils.showToast(context, "请选择评论对象！");
                    return;
                }
                if (isSendClick == 0) {
                    // 连续点击提交按钮，只允许点击一次
                    isSendClick = 1;
                } else {
                    return;
                }
                discussContent = edit_text.getText().toString();

                if (TextUtils.isEmpty(discussContent)) {
                    TyfAppUtils.showToast(context, "请输入评论内容!");
                    isSendClick = 0;
                    return;
                }

                // Catches whitespace-only input such as "   ", which TextUtils.isEmpty treats as
                // non-empty.
                if (discussContent.trim().length() == 0) {
                    TyfAppUtils.showToast(context, "请输入评论内容!");
                    isSendClick = 0;
                    return;
                }

                // When checkLogin returns false, the flag is cleared so a later tap is not
                // blocked.
                if (UserSession.getInstance().checkLogin(context)) {
                    showSubmitProgress(true);// 发表评论中...
                    submitComment(fragment, discussContent);
                } else {
                    isSendClick = 0;
                }
                break;

            case R.id.showFace: {
                // Panel up with the keyboard down closes the panel and opens the keyboard. Panel
                // down with the keyboard up swaps to the panel. Any other state shows the panel
                // and hides the keyboard. The icon is face1 when the keyboard is the target and
                // key1 when the panel is.
                if (faceViewer != null) {
                    // 点击表情，切换显示
                    if (faceViewer.isShown() && !iskeyBoardExpand) {
                        // 关闭表情
                        btn_face.setImageResource(R.drawable.comment_chat_toolbar_face1);
                        faceViewer.setVisibility(View.GONE);
                        toggleSoftInputMethod(true);

                    } else if (!faceViewer.isShown() && iskeyBoardExpand) {
                        // 打开表情
                        btn_face.setImageResource(R.drawable.comment_chat_toolbar_key1);
                        faceViewer.setVisibility(View.VISIBLE);
                        toggleSoftInputMethod(false);
                    } else {
                        // 显示表情
                        btn_face.setImageResource(R.drawable.comment_chat_toolbar_key1);
                        toggleSoftInputMethod(false);
                        faceViewer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

            case R.id.commentText:
                // Tapping the edit box closes the face panel; faceViewer must be set.
                if (faceViewer.isShown()) {
                    faceViewer.setVisibility(View.GONE);
                }
                break;

            case R.id.createCommentButton: {
                if (UserSession.getInstance().checkLogin(context)) {
                    // Opens CreateCommentActivity with the current content id, type and title as
                    // extras; nothing happens when checkLogin returns false.
                    Intent intent = new Intent(context, CreateCommentActivity.class);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("contentType", contentType);
                    intent.putExtra("title", contentTitle);
                    context.startActivity(intent);
                }
                break;
            }
            case R.id.btnShare: {
                share();
                break;
            }

            case R.id.review:
                // In event mode the back button slides the toolbar out; otherwise it finishes the
                // owning activity if one was set.
                if (showMode == MODE_EVENT_COMMENT) {
                    hide(null);
                } else {
                    if (belongActivity != null) {
                        belongActivity.finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置评论发表结果
     */
    public void setResult(ReplyInfo replyInfo) {
        // Cleared first so every outcome, including a null reply, unblocks the submit button.
        isSendClick = 0;
        showSubmitProgress(false);
        if (replyInfo != null) {
            if (replyInfo.isSuccess()) {
                TyfAppUtils.showToast(AppContextHolder.getContext(), "发表成功！");
                if (faceViewer != null) {
                    faceViewer.setVisibility(View.GONE);
                }
                if (fragment != null) {
                    fragment.hideViewNoData();
                }
                edit_text.setText("");
                // The mode is restored through the handler. MODE_DEFAULT and SHOW_BUTTON go back
                // to the create-comment button (-2), and SHOW_EDITTEXT stays on the edit box (-1).
                // In MODE_EVENT_COMMENT arg1 stays 0, which changeToolShow ignores.
                Message msg = new Message();
                msg.what = 2;
                if (showMode == MODE_DEFAULT || showMode == SHOW_BUTTON) {
                    msg.arg1 = -2;
                }
                if (showMode == SHOW_EDITTEXT) {
                    msg.arg1 = -1;
                }
                handler.sendMessage(msg);
            } else {
                TyfAppUtils.showToast(AppContextHolder.getContext(), "发表失败！" + replyInfo.getMsg());
                // On failure the edit box stays open (-1 is SHOW_EDITTEXT), and the submit2 icon
                // comes back when text remains, so the user can send again.
                changeToolShow(-1);
                if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                    if (btn_submit != null) {
                        btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit2);
                    }
                }
            }
        } else {
            // A null reply restores only the icon; the layout mode is left as it was.
            if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                if (btn_submit != null) {
                    btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit2);
                }
            }
        }
    }


    /**
     * When true, setBackDiscussContent in SHOW_EDITTEXT hides the whole toolbar and face panel.
     */
    private boolean scrollHide = false;

    public void setIsScrollHide(boolean scrollHide) {
        this.scrollHide = scrollHide;
    }

    public void setBackDiscussContent() {
        Message msg = new Message();
        msg.what = 2;
        // For SHOW_EDITTEXT and MODE_EVENT_COMMENT arg1 stays 0, so the posted message changes no
        // layout.
        if (showMode == MODE_DEFAULT || showMode == SHOW_BUTTON) {
            msg.arg1 = -2;
        }
        if (showMode == SHOW_EDITTEXT && scrollHide) {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
            if (faceViewer.getVisibility() == VISIBLE) {
                faceViewer.setVisibility(GONE);
            }
        }

        handler.sendMessage(msg);
    }

    public void setSubmitCallBack(OnSubmitCallBackListener callBack) {
        submitCallBack = callBack;
    }

    public void submitComment(CommentLayout fragment, String content) {
        if (fragment != null) {
            // Only the title and content are passed; the remaining arguments are null or -1. The
            // progress bar stays shown until setResult is called.
            fragment.save(null, -1, -1, -1, -1, -1, contentTitle, content, null);
        }
        if (submitCallBack != null) {
            submitCallBack.onSubmit(contentTitle, content);
        }
    }

    public void changeToolShow() {
        // Reapplies the stored mode and then hides the face panel.
        changeToolShow(showMode);
        if (faceViewer != null && faceViewer.getVisibility() == View.VISIBLE) {
            faceViewer.setVisibility(View.GONE);
        }
    }

    private void changeToolShow(int showMode) {
        // SHOW_EDITTEXT shows the edit box, while SHOW_BUTTON and MODE_DEFAULT show the
        // create-comment button. MODE_EVENT_COMMENT slides the toolbar out if it is visible. Any
        // other value, such as 0, changes nothing.
        switch (showMode) {
            case CommentToolbarLayout.SHOW_EDITTEXT:
                showCreateCommentButtonView.setVisibility(View.GONE);
                showEditTextView.setVisibility(View.VISIBLE);
                break;
            case CommentToolbarLayout.SHOW_BUTTON:
            case CommentToolbarLayout.MODE_DEFAULT:
                showCreateCommentButtonView.setVisibility(View.VISIBLE);
                showEditTextView.setVisibility(View.GONE);
                break;
            case CommentToolbarLayout.MODE_EVENT_COMMENT:
                // 其他新闻点击布局外关闭评论按钮，使用show和hide方法。
                if (getVisibility() == VISIBLE) {
                    hide(null);
                }
                break;
        }
    }

    public void toggleSoftInputMethod(boolean flag) {
        // Fetches the InputMethodManager again when the edit box is not its active view.
        if (!imm.isActive(edit_text)) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Opens only when the keyboard is believed closed. It shows the edit box and the toolbar,
        // requests focus, toggles the keyboard and requests focus again 500 ms later through
        // message 1. toggleSoftInput flips the keyboard state rather than forcing it open, and
        // this method does not set iskeyBoardExpand to true.
        if (flag && !iskeyBoardExpand) {
            changeToolShow(CommentToolbarLayout.SHOW_EDITTEXT);
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            inputRequestFocus();
            btn_face.setImageResource(R.drawable.comment_chat_toolbar_face1);
            imm.toggleSoftInput(0, 0);
            handler.sendEmptyMessageDelayed(1, 500);
            if ((faceViewer != null) && faceViewer.isShown()) {
                faceViewer.setVisibility(View.GONE);
            }
        }
        // Closes only when the flag says the keyboard is up, then clears the flag.
        if (!flag && iskeyBoardExpand) {
            imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
            iskeyBoardExpand = false;
        }
    }

    /**
     * Called by submitComment with the current title and the submitted text.
     */
    public interface OnSubmitCallBackListener {
        void onSubmit(String contentTitle, String discussContent);
    }

    private void share() {
        String title = contentTitle;
        // getContext() must be an Activity, or this cast throws ClassCastException; the share is
        // sent with no result listener.
        AppShare.create((Activity) getContext()).setText(title)//
                .setUrl(shareURL)//
                .setImageUrl(coverURL)//
                .setContentId(contentId)//
                .setContentType(contentType)//
                .share2((UMShareListener) null);
    }

    /**
     * While submitting, the submit controls become INVISIBLE rather than GONE, so they keep their
     * space in the layout; afterwards the icon resets to submit1.
     */
    private void showSubmitProgress(boolean show) {
        if (show) {
            showProgressBar.setVisibility(View.VISIBLE);
            if (btn_submit != null) {
                btn_submit.setVisibility(View.INVISIBLE);
            }
            if (commentSubmit != null) {
                commentSubmit.setVisibility(View.INVISIBLE);
            }
        } else {
            showProgressBar.setVisibility(View.GONE);
            if (btn_submit != null) {
                btn_submit.setImageResource(R.drawable.comment_chat_toolbar_submit1);
                btn_submit.setVisibility(View.VISIBLE);
            }
            if (commentSubmit != null) {
                commentSubmit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 改变创建评论按钮状态
     *
     * @param enable true为可点击，false为置灰
     */
    public void setCreateCommentButtonEnable(boolean enable) {
        // The enabled state changes only while the create-comment button view is visible; calls
        // made while the edit box is shown have no effect.
        if (enable) {
            if (showCreateCommentButtonView.getVisibility() == View.VISIBLE) {
                createCommentButton.setEnabled(true);
            }
        } else {
            if (showCreateCommentButtonView.getVisibility() == View.VISIBLE) {
                createCommentButton.setEnabled(false);
            }
        }
    }

    public void onPause() {
        // Hides the keyboard, then forces the shared flag to false and resets the panel and icon
        // even if toggleSoftInputMethod did nothing; faceViewer must be set.
        toggleSoftInputMethod(false);
        faceViewer.setVisibility(View.GONE);
        iskeyBoardExpand = false;
        btn_face.setImageResource(R.drawable.comment_chat_toolbar_face1);
    }

    @Override
    public EditText getEditText() {
        return edit_text;
    }


    public void show(final OnCallback<Void> callback) {
        // Plays bottom_switch_in and sets VISIBLE only when it ends, after the callback runs; a
        // call made while a show or hide animation is running is ignored.
        if (!isAnimStart) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_switch_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimStart = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (callback != null) {
                        callback.onReply(null);
                    }
                    CommentToolbarLayout.this.setVisibility(VISIBLE);
                    isAnimStart = false;
                }
            });
            startAnimation(anim);
        }
    }

    public void hide(final OnCallback<Void> callback) {
        // Works like show with switch_out; the view becomes GONE when the animation ends, after
        // the callback.
        if (!isAnimStart) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.switch_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimStart = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (callback != null) {
                        callback.onReply(null);
                    }
                    CommentToolbarLayout.this.setVisibility(GONE);
                    isAnimStart = false;
                }
            });
            startAnimation(anim);
        }
    }
}
