/*
 * Edit screen for community posts and replies. onCreate reads the mode and ids from the intent and
 * registers a receiver that adds picked image paths to chosenImages and the thumbnail grid;
 * onDestroy unregisters it. On submit, a post with images or a card post (talkId set) goes out as
 * a multipart upload, and any other post as a plain CommentService request. Both paths report to
 * the shared posted callback, which re-enables the button and, on success, returns callbackFun as
 * the activity result.
 */
package com.dorvolin.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.activity.comment.CommentService;
import com.dorvolin.activity.comment.FixGridLayout;
import com.dorvolin.activity.comment.HttpMultipartPost;
import com.dorvolin.activity.comment.ImageDisplayer;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.R;

import java.util.ArrayList;

import app.api.request.HttpApi;

/**
 * 圈子发帖 / 回帖编辑页（由 WebFragment 的 openNewTopicEditer、openNewCommentEditer、openNewCardEditer 打开）
 * mode -4 发帖，-6 回复帖子，-3 发名片帖；成功后带回 callbackFun
 * 图片由相册选择页（CommunityImgFileListActivity）广播回来，像 CreateCommentActivity 一样随帖子 multipart 上传
 */
public class CreatePostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as contentType by both submission paths.
     */
    private static final int CONTENT_TYPE_CIRCLE = 2;// 内容类型 2、微圈

    private TextView inputText;
    private Button submitButton;
    /**
     * -4 is the default when the extra is missing; -3 moves the incoming commentId into talkId,
     * and -6 shows the reply hint.
     */
    private int mode;
    private int contentId;// 圈子id
    private int commentId;// 帖子id（回帖）
    private int talkId;// 名片帖的用户id
    private int replyId;// 回复id
    private String callbackFun;
    private FixGridLayout fixGridLayout;
    /**
     * Kept in the same order as the grid's children, because removal finds a path by the
     * thumbnail's child index.
     */
    private final ArrayList<String> chosenImages = new ArrayList<String>();// 选中图片的本地路径

    /**
     * Receives the paths chosen in the album picker; each path is appended to chosenImages and
     * gets a 90dp square thumbnail cell with a cancel listener.
     */
    private final BroadcastReceiver imgChooseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (String path : intent.getStringArrayListExtra("files")) {
                chosenImages.add(path);
                ImageDisplayer item = new ImageDisplayer(CreatePostActivity.this, chosenImages.size() - 1);
                item.setDisplayImageUrl(path);
                item.setOnCancelImageChooseListener(new ImageDisplayer.OnCancelImageChooseListener() {
                    @Override
                    public void onCancelClick(ImageDisplayer view, int position) {
                        // Uses the view's current child index rather than the position given at
                        // creation, because that position goes stale: with images a, b, c,
                        // removing a puts c at index 1 although it was created with 2.
                        chosenImages.remove(fixGridLayout.indexOfChild(view));
                        fixGridLayout.removeView(view);
                    }
                });
                int cellWidth = DensityUtil.dpToPx(CreatePostActivity.this, 90);
                fixGridLayout.addView(item, new ViewGroup.LayoutParams(cellWidth, cellWidth));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_create_comment_layout);
        Intent in = getIntent();
        // Missing extras default to -4 for mode and 0 for the ids; a 0 id is later left out of the
        // request.
        mode = in.getIntExtra("mode", -4);
        contentId = in.getIntExtra("contentId", 0);
        commentId = in.getIntExtra("commentId", 0);
        replyId = in.getIntExtra("replyId", 0);
        // Zeroing commentId keeps the user id from also being sent as commentId, since only ids
        // above 0 are submitted.
        if (mode == -3) {// 名片帖：WebFragment 用 commentId 带来用户id
            talkId = commentId;
            commentId = 0;
        }
        callbackFun = in.getStringExtra("callbackFun");
        String replyUserName = in.getStringExtra("replyUserName");

        inputText = (TextView) findViewById(R.id.inputText);
        if (mode == -6 && !TextUtils.isEmpty(replyUserName)) {
            inputText.setHint("回复 " + replyUserName);
        }
        submitButton = (Button) findViewById(R.id.commentSubmit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.reviewButton).setOnClickListener(this);
        findViewById(R.id.addImageButton).setOnClickListener(this);
        fixGridLayout = (FixGridLayout) findViewById(R.id.fixGridLayout);
        fixGridLayout.setmCellWidth(DensityUtil.dpToPx(this, 88));
        fixGridLayout.setmCellHeight(DensityUtil.dpToPx(this, 64));
        // The grid reports its measured height; posting defers applying it until the current
        // layout pass has finished, then requests a new layout with that height.
        fixGridLayout.setOnLayoutComplete(new FixGridLayout.OnLayoutComplete() {
            @Override
            public void onComplete(final int height, int num) {
                fixGridLayout.post(new Runnable() {
                    public void run() {
                        fixGridLayout.getLayoutParams().height = height;
                        fixGridLayout.requestLayout();
                    }
                });
            }
        });
        // Must stay paired with the unregister call in onDestroy.
        registerReceiver(imgChooseReceiver, new IntentFilter(CommunityImgsActivity.ACTION_IMG_CHOOSE));
        findViewById(R.id.addFaceButton).setVisibility(View.GONE);
        findViewById(R.id.showProgressBar).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.addImageButton:
            startActivity(new Intent(this, CommunityImgFileListActivity.class));
            break;
        case R.id.reviewButton:
            finish();
            break;
        case R.id.commentSubmit:
            // checkLogin handles the not-logged-in case itself; the button stays enabled.
            if (!UserSession.getInstance().checkLogin(this)) {
                return;
            }
            String content = inputText.getText().toString().trim();
            // Empty or whitespace-only text is rejected before the button is disabled, so the user
            // can edit and retry.
            if (content.length() == 0) {
                TyfAppUtils.showToast(AppContextHolder.getContext(), "你还没输入内容哦");
                break;
            }
            // Stays disabled until posted runs, which blocks a double submission; posted
            // re-enables it for both paths.
            submitButton.setEnabled(false);
            // The plain request below passes no talkId, so a card post takes the multipart path
            // even with no images.
            if (!chosenImages.isEmpty() || talkId > 0) {
                uploadWithImages(content);
                break;
            }
            // Text-only post to /comment/save; the outcome comes back through posted.
            CommentService.postComment(this, -1, contentId, -1, -1, -1, commentId, CONTENT_TYPE_CIRCLE, replyId,
                    null, content, -1, "/comment/save", posted);
            break;
        default:
            break;
        }
    }

    /**
     * Shared result handler for both submission paths. A null result, such as one from an empty
     * multipart response, counts as a failure and shows the toast with no message. On success it
     * puts callbackFun into the RESULT_OK intent and closes the screen.
     */
    private final HttpCallback<ReplyInfo> posted = new HttpCallback<ReplyInfo>() {
        @Override
        public void onCallback(ReplyInfo result) {
            submitButton.setEnabled(true);
            if (result == null || !result.isSuccess()) {
                TyfAppUtils.showToast(AppContextHolder.getContext(),
                        "发表失败！" + (result == null ? "" : result.getMsg()));
                return;
            }
            TyfAppUtils.showToast(AppContextHolder.getContext(), "发表成功");
            Intent intent = new Intent();
            intent.putExtra("callbackFun", callbackFun);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /** 带图片的帖子和名片帖：与 CreateCommentActivity 相同，文字参数和图片（pics）一起 multipart 提交到 /comment/save */
    private void uploadWithImages(String content) {
        // Builds the same text fields as the plain path plus talkId. For example, a card post with
        // talkId 57 and no other ids holds clientToken, portalId, contentType "2", talkId "57", an
        // empty title and the content.
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("clientToken", AppHelper.getCurrentValue());
        params.put("portalId", "15");
        params.put("contentType", "" + CONTENT_TYPE_CIRCLE);
        // 同 CommentService.postComment：id 大于 0 才提交
        if (contentId > 0) params.put("contentId", "" + contentId);
        if (commentId > 0) params.put("commentId", "" + commentId);
        if (replyId > 0) params.put("replyId", "" + replyId);
        if (talkId > 0) params.put("talkId", "" + talkId);
        params.put("title", "");
        params.put("content", content);
        // Every chosen local path is uploaded under the same form field name, "pics".
        HttpMultipartPost post = new HttpMultipartPost(new HttpApi(this).buildUrl("/comment/save"),
                chosenImages.toArray(new String[0]), "pics", params);
        post.setCallBackMsg(new HttpMultipartPost.CallBackMsg() {
            @Override
            public void msg(String backJson) {
                // An empty body is mapped to null, which posted treats as a failure.
                posted.onCallback(TextUtils.isEmpty(backJson) ? null : JsonUtil.getGson().fromJson(backJson, ReplyInfo.class));
            }
        });
        // Runs on the parallel executor, so the upload does not wait behind other AsyncTasks on
        // the serial executor.
        AsyncTaskCompat.executeParallel(post);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(imgChooseReceiver);
    }
}
