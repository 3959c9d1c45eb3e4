package com.dorvolin.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.activity.comment.CommentService;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.ReplyInfo;
import com.yiisports.app.R;

/**
 * 圈子发帖 / 回帖编辑页（由 WebFragment 的 openNewTopicEditer、openNewCommentEditer、openNewCardEditer 打开）
 * mode -4 发帖，-6 回复帖子，-3 发名片帖；成功后带回 callbackFun
 */
public class CreatePostActivity extends BaseActivity implements View.OnClickListener {
    private static final int CONTENT_TYPE_CIRCLE = 2;// 内容类型 2、微圈

    private TextView inputText;
    private Button submitButton;
    private int mode;
    private int contentId;// 圈子id
    private int commentId;// 帖子id（回帖）或用户id（名片）
    private int replyId;// 回复id
    private String callbackFun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_create_comment_layout);
        Intent in = getIntent();
        mode = in.getIntExtra("mode", -4);
        contentId = in.getIntExtra("contentId", 0);
        commentId = in.getIntExtra("commentId", 0);
        replyId = in.getIntExtra("replyId", 0);
        callbackFun = in.getStringExtra("callbackFun");
        String replyUserName = in.getStringExtra("replyUserName");

        inputText = (TextView) findViewById(R.id.inputText);
        if (mode == -6 && !TextUtils.isEmpty(replyUserName)) {
            inputText.setHint("回复 " + replyUserName);
        }
        submitButton = (Button) findViewById(R.id.commentSubmit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.reviewButton).setOnClickListener(this);
        findViewById(R.id.addImageButton).setVisibility(View.GONE);
        findViewById(R.id.addFaceButton).setVisibility(View.GONE);
        findViewById(R.id.showProgressBar).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reviewButton:
            finish();
            break;
        case R.id.commentSubmit:
            if (!UserSession.getInstance().checkLogin(this)) {
                return;
            }
            String content = inputText.getText().toString().trim();
            if (content.length() == 0) {
                TyfAppUtils.showToast(AppContextHolder.getContext(), "你还没输入内容哦");
                break;
            }
            submitButton.setEnabled(false);
            CommentService.postComment(this, -1, contentId, -1, -1, -1, commentId, CONTENT_TYPE_CIRCLE, replyId,
                    null, content, -1, "/comment/save", new HttpCallback<ReplyInfo>() {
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
                    });
            break;
        default:
            break;
        }
    }
}
