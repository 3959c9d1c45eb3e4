/*
 * Shows one comment in detail: author, time, hot badge, like count, text with emoticon images,
 * optional subtitle and source title, a picture grid and a list of replies. It also lets the user
 * post a reply and open the content the comment belongs to. onCreate works out pixel sizes and
 * links pull-to-refresh to loadInfo. It draws any CommentInfo passed in the intent at once, then
 * starts a refresh. loadInfo fetches the comment by commentId, stores it in info and calls
 * refreshView again, which reuses child views made by earlier passes and hides any left over.
 */
package com.taltadex.ui;

import app.api.request.CommentApi;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvolin.activity.comment.FaceUtil;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.JsPicInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshScrollView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@EActivity(inject = true, layout = R.layout.v4_activity_comment_detail)
@EWindow(title = "详细信息")
public class CommentDetailActivity extends BaseActivity {

    /**
     * Intent extra keys: a CommentInfo under the first lets the screen draw before the network
     * answers, and the id under the second is what loadInfo fetches.
     */
    public static final String EXTRA_COMMENT_INFO = "commentInfo";
    public static final String EXTRA_COMMENT_ID = "commentId";

    /**
     * The comment on screen, replaced by each non-null load result; it stays null until then if
     * the intent carried none, so handlers check it first.
     */
    @Extra(EXTRA_COMMENT_INFO)
    private CommentInfo info;

    /**
     * The only input to getCommentDetail; the id inside info is not used for loading.
     */
    @Extra(EXTRA_COMMENT_ID)
    private int commentId;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshScrollView ptrFrame;

    /**
     * Pixel sizes set once in onCreate: the gap between pictures (4dp), the usable width of the
     * picture area, and the square size of emoticon images (18dp).
     */
    private int picDividerSize;
    private int picLayoutWidth;
    private int faceWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        picDividerSize = DensityUtil.dpToPx(this, 4);
        // Screen width minus 30dp; for example a 1080px screen at density 3 gives 1080 - 90 =
        // 990px.
        picLayoutWidth = DensityUtil.getScreenSize(getWindowManager())[0] - DensityUtil.dpToPx(this, 30);
        faceWidth = DensityUtil.dpToPx(this, 18);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadInfo();
            }
        });

        // Draws the copy passed in first, so the screen is not empty while the request runs.
        if (info != null) {
            refreshView();
        }

        ptrFrame.autoRefresh();
    }

    @Click({ R.id.showTitle, R.id.commentSubmit })
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the text of commentText as a reply to the shown comment, with a progress
            // dialog shown until the callback arrives.
            case R.id.commentSubmit:
                if (info == null) {
                    return;
                }
                TextView commentText = (TextView) findViewById(R.id.commentText);
                showDialogFragment(true);
                new CommentApi(this).saveComment(info.getId(), info.getContentType(), info.getCommentId(), null,
                        info.getTitle(), null, commentText.getText().toString(), null, new HttpCallback() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onCallback(Object json) {
                                onCommentSubmitted((ReplyInfo<Void>) json);
                            }

                            public void onCommentSubmitted(ReplyInfo<Void> reply) {
                                // The response can arrive after the user has left, so the dialog
                                // is removed only while the activity is still alive.
                                if (!isFinishing()) {
                                    removeDialogFragment();
                                }
                            }
                        });
                break;
            // Opens the content this comment was made on, by its type and id.
            case R.id.showTitle:
                if (info != null) {
                    IntentNavigator.from(this).toContent(info.getContentType(), info.getContentId()).start();
                }
                break;
        }
    }

    /**
     * Binds every view from info, so info must be non-null; safe to call repeatedly because
     * existing picture and reply views are reused.
     */
    void refreshView() {
        GlideHelper.with(this)
                .load(TyfAppUtils.buildResizedImageUrl(info.getHeadImg(), -1, 140))
                .placeholder(R.drawable.nodata_userheader).into(((ImageView) findViewById(R.id.headerImg)));
        ((TextView) findViewById(R.id.nickname)).setText(info.getNickname());

        ((LinearLayout) findViewById(R.id.tagLayout)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.createTime)).setText(TyfAppUtils.formatRelativeTime(info.getCreateTime()));
        // The hot badge shows only when isHot is exactly 1.
        findViewById(R.id.hot).setVisibility(info.getIsHot() == 1 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.likeCount)).setText(info.getLikeCount() > 0 ? (info.getLikeCount() + "") : "");
        TextView content = (TextView) findViewById(R.id.content);
        if (TextUtils.isEmpty(info.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            FaceUtil.setFaceText(this, content, info.getContent(), faceWidth, faceWidth);
        }

        // A subtitle that is null or only whitespace counts as absent and hides its whole layout.
        if (info.getSubTitle() != null && !TextUtils.isEmpty(info.getSubTitle().trim())) {
            findViewById(R.id.subTitleLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.subTitle)).setText(info.getSubTitle().trim());
        } else {
            findViewById(R.id.subTitleLayout).setVisibility(View.GONE);
        }

        if (info.getTitle() != null && !TextUtils.isEmpty(info.getTitle().trim())) {
            findViewById(R.id.showTitle).setVisibility(View.VISIBLE);
            // The label prefix is set first in gray (0xFF999999), then the trimmed title is
            // appended in the view's normal color.
            SpannableString src = new SpannableString("来源 : ");
            src.setSpan(new ForegroundColorSpan(0xFF999999), 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.showTitle)).setText(src);
            ((TextView) findViewById(R.id.showTitle)).append(info.getTitle().trim());
        } else {
            findViewById(R.id.showTitle).setVisibility(View.GONE);
        }

        RelativeLayout picLayout = (RelativeLayout) findViewById(R.id.picLayout);
        // The grid is drawn only when the ext params hold a non-empty picture list.
        if (info.getExtParam() != null && info.getExtParam().getPicList() != null && !info.getExtParam().getPicList().isEmpty()) {
            View.OnClickListener picClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // New picture views get id index + 1, so id - 1 is the tapped picture's
                    // position in the gallery; the tag holds the comment whose pictures are
                    // opened.
                    int startIndex = v.getId() - 1;
                    CommentInfo reply = (CommentInfo) v.getTag();
                    ArrayList<JsPicInfo> infoList = new ArrayList<>();
                    for (String url : reply.getExtParam().getPicList()) {
                        JsPicInfo info = new JsPicInfo();
                        info.setUrl(url);
                        infoList.add(info);
                    }
                    IntentNavigator.from(CommentDetailActivity.this).toGallery(infoList, startIndex).start();
                }
            };

            picLayout.setVisibility(View.VISIBLE);
            List<String> picList = info.getExtParam().getPicList();
            int imgNum = picList.size();
            int picWidth;
            // One picture takes half the width; otherwise three fit per row with two gaps, e.g.
            // (990 - 12 * 2) / 3 = 322px at density 3.
            if (imgNum == 1) {
                picWidth = picLayoutWidth / 2;
            } else {
                picWidth = (picLayoutWidth - picDividerSize * 2) / 3;
            }
            // Reuse existing image views, otherwise add new ones in a grid of three per row
            for (int i = 0; i < imgNum; i++) {
                RoundedImageView iv;
                // A view left from an earlier pass keeps its id and position rules; only its size
                // is updated.
                if (i < picLayout.getChildCount()) {
                    iv = (RoundedImageView) picLayout.getChildAt(i);
                    iv.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams previousImgParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    previousImgParams.width = picWidth;
                    previousImgParams.height = picWidth;
                } else {
                    iv = new RoundedImageView(this);
                    // Ids start at 1 so they can serve as anchors in RIGHT_OF and BELOW rules and
                    // as the click index.
                    iv.setId(i + 1);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getResources().getDisplayMetrics()));
                    iv.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(picWidth, picWidth);
                    // The second and third column sit right of the previous picture, whose id
                    // equals i.
                    if (i % 3 != 0) {
                        imgParams.addRule(RelativeLayout.RIGHT_OF, i);
                        imgParams.leftMargin = picDividerSize;
                    }
                    // Row is ceil((i + 1) / 3); for i = 4 that is ceil(5 / 3) = 2, so it goes
                    // below id 3, the last picture of row 1, which has the same height as the row.
                    int row = (int) Math.ceil((i + 1) / 3d);
                    if (row > 1) {
                        imgParams.addRule(RelativeLayout.BELOW, (row - 1) * 3);
                        imgParams.topMargin = picDividerSize;
                    }
                    picLayout.addView(iv, imgParams);
                }
                GlideHelper.with(this)
                        .load(TyfAppUtils.buildResizedImageUrl(picList.get(i), 0, 240))
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(iv);
                iv.setTag(info);
                iv.setOnClickListener(picClickListener);
            }
            // Hides views left from an earlier pass that had more pictures.
            if (imgNum < picLayout.getChildCount()) {
                for (int i = imgNum, k = picLayout.getChildCount(); i < k; i++) {
                    picLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }else {
            picLayout.setVisibility(View.GONE);
        }

        // Replies are drawn as one TextView each, reused across passes like the pictures.
        LinearLayout replyLayout = (LinearLayout) findViewById(R.id.replyLayout);
        if (info.getReplyList() != null && !info.getReplyList().isEmpty()) {
            replyLayout.setVisibility(View.VISIBLE);
            List<CommentInfo> commentList = new ArrayList<>();
            if (info.getReplyList() != null) {
                commentList.addAll(info.getReplyList());
            }

            int commentCount = commentList.size();
            for (int i = 0; i < commentCount; i++) {
                // This local shadows the field: inside the loop info is the reply, and this.info
                // is the comment being shown.
                CommentInfo info = commentList.get(i);
                TextView reComment;
                if (i < replyLayout.getChildCount()) {
                    reComment = (TextView) replyLayout.getChildAt(i);
                } else {
                    reComment = new TextView(this);
                    reComment.setLineSpacing(DensityUtil.dpToPx(this, 2), 1.0f);
                    reComment.setPadding(0, DensityUtil.dpToPx(this, 5), 0, DensityUtil.dpToPx(this, 5));
                    reComment.setTextAppearance(this, R.style.App_TextAppearance_Medium);
                    replyLayout.addView(reComment, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                String divider;
                // When the reply targets the comment's author or the replier's own earlier reply,
                // the gray prefix is just "nickname : "; otherwise it names both sides, replier
                // and target.
                if (this.info.getUserId() == info.getReplyUserId() || info.getUserId() == info.getReplyUserId()) {
                    divider = info.getNickname() + " : ";
                    SpannableString src = new SpannableString(divider);
                    src.setSpan(new ForegroundColorSpan(0xFF999999), 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reComment.setText(src);
                } else {
                    divider = String.format("%s 回复 %s : ", info.getNickname(), info.getReplyNickname());
                    SpannableString src = new SpannableString(divider);
                    src.setSpan(new ForegroundColorSpan(0xFF999999), 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reComment.setText(src);
                }
                // The reply text, with emoticons turned into images, follows the gray prefix.
                FaceUtil.appendFaceText(this, reComment, info.getContent(), faceWidth, faceWidth);
            }
            // Hides reply views left from an earlier pass that had more replies.
            if (commentCount < replyLayout.getChildCount()) {
                for (int i = commentCount, k = replyLayout.getChildCount(); i < k; i++) {
                    replyLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the comment by commentId; the callback ends the refresh animation even when the
     * result is null, and in that case the previous info stays on screen.
     */
    void loadInfo() {
        new CommentApi(this).getCommentDetail(commentId, new HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onCallback(Object json) {
                onCommentLoaded((CommentInfo) json);
            }

            public void onCommentLoaded(CommentInfo info) {
                if (!isFinishing()) {
                    ptrFrame.onRefreshComplete();
                    if (info != null) {
                        CommentDetailActivity.this.info = info;
                        refreshView();
                    }
                }
            }
        });
    }
}
