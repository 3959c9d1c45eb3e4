/*
 * Builds a row that shows one comment as styled text: a nickname header, either "name : " or "name
 * 回复 reply : ", with clickable name spans, then the comment body with face images appended through
 * FaceUtil. All layout happens once in initView, which every constructor calls after storing the
 * data, nickname, face size and mode, so these values must be known at construction; the later
 * setters only store fields. The mode chooses the header rules and text styling in initView, and
 * also the name colour in NicknameSpan, which reads the outer mode when it draws and opens the
 * tapped user's page when clicked.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltadex.app.IntentNavigator;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

@SuppressLint("ViewConstructor")
public class DiscussCommentView extends LinearLayout {

	public static final int MODE_DEF = 0;// 普通模式
	public static final int MODE_DETAIL = 1;// 详情模式
	public static final int MODE_SHOWMAIN = 2;// 指定回复主楼为纯文本模式
	private Context context;
	private TextViewFixTouchConsume content;
	/**
	 * 0 means initView uses 17 dp for face images; any positive value is taken as dp.
	 */
	private int faceSize = 0;// 表情图片大小
	/**
	 * Header text built in initView and set again when detail mode rebuilds the text.
	 */
	private SpannableString spannable = null;
	/**
	 * When the reply target equals this name, the header leaves out the reply part.
	 */
	private String mainNickName;//主楼的昵称
	private CommentInfo commentData;//数据实体
	/**
	 * NicknameSpan also reads this at draw time, so setMode after construction affects span
	 * colours but not the header initView already built.
	 */
	private int Mode = MODE_DEF;// 默认MODE_DEF模式
	

	public DiscussCommentView(Context context, CommentInfo data, String mainNickName) {
		super(context);
		this.context = context;
		this.commentData = data;
		this.mainNickName = mainNickName;
		initView();
	}

	public DiscussCommentView(Context context, CommentInfo data, String mainNickName, int faceSize) {
		super(context);
		this.context = context;
		this.commentData = data;
		this.mainNickName = mainNickName;
		this.faceSize = faceSize;
		initView();
	}
	
	public DiscussCommentView(Context context, CommentInfo data,
			String mainNickName, int faceSize, int mode) {
		super(context);
		this.context = context;
		this.commentData = data;
		this.mainNickName = mainNickName;
		this.faceSize = faceSize;
		this.Mode = mode;
		initView();
	}

	/**
	 * The XML constructor leaves commentData null, so initView only sets orientation and gravity
	 * and creates no text view; clearText and setTextSize therefore need a view built with data.
	 */
	public DiscussCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	/**
	 * Same as the five-argument form but keeps the default face size of 0.
	 */
	public DiscussCommentView(Context context, CommentInfo data,int mode, String mainNickName) {
		super(context);
		this.context = context;
		this.commentData = data;
		this.mainNickName = mainNickName;
		this.Mode = mode;
		initView();
	} 
	
	/**
	 * Stores the data only and does not rebuild the text; clicks on existing spans read user ids
	 * from this new object.
	 */
	public void setDiscussUserDataPojo(CommentInfo data) {
		commentData = data;
	}

	public void setNickName(String nick) {
		mainNickName = nick;
	}

	public void clearText() {
		content.setText("");
	}

	public void setMode(int mode) {
		this.Mode = mode;
	}

	/**
	 * Each call with non-null data creates and adds a new text view.
	 */
	public void initView() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		if (commentData != null) {
			ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			content = new TextViewFixTouchConsume(context);
			content.setMode(Mode);
			content.setTextSize(12);
			content.setGravity(Gravity.CENTER_VERTICAL);
			content.setTextColor(Color.parseColor("#4f4f4f"));
			if (Mode == DiscussCommentView.MODE_DETAIL) {//详情页
				content.setLineSpacing(10, 1.1f);
				content.setTextSize(15);
			}
			// Null or empty names fall back to the guest label, so the equality tests below
			// compare non-null strings; a null mainNickName just compares as unequal.
			String mainName = commentData.getNickname() == null || TextUtils.isEmpty(commentData.getNickname()) ? "游客" : commentData.getNickname();
			String replyName = commentData.getReplyNickname() == null || TextUtils.isEmpty(commentData.getReplyNickname()) ? "游客" : commentData.getReplyNickname();
			
			int startStr = -1;
			String newContent = "";
			if (Mode == DiscussCommentView.MODE_SHOWMAIN){//纯文本模式
				content.setTextColor(Color.parseColor("#ffffff"));
				content.setLineSpacing(DensityUtil.dpToPx(getContext(), 2), 1.0f);
				// The header collapses to "name : " when the commenter replies to themselves,
				// replies to the main post's author, or the target is the guest label; when the
				// body is empty, the subtitle stands in for it and is greyed.
				if (mainName.equals(replyName) || replyName.equals(mainNickName) || replyName.equals("游客")) {
					newContent = mainName + " : ";
					if (TextUtils.isEmpty(commentData.getContent()) && !TextUtils.isEmpty(commentData.getSubTitle())) {
						spannable = new SpannableString(newContent + commentData.getSubTitle());
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#909090")),newContent.length(), spannable.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						spannable = new SpannableString(newContent);
					}
					spannable.setSpan(new NicknameSpan(0), 0, newContent.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					newContent = mainName + " 回复 " + replyName + " : ";
					// For "aaaa 回复 bbbbb : ", startStr is 5: the grey reply word spans 5..7,
					// NicknameSpan(0) covers 0..5, and NicknameSpan(1) runs from 8 to the end,
					// which here also covers any appended subtitle.
					startStr = newContent.indexOf("回复");
					if (TextUtils.isEmpty(commentData.getContent()) && !TextUtils.isEmpty(commentData.getSubTitle())) {
						spannable = new SpannableString(newContent += commentData.getSubTitle());
					} else {
						spannable = new SpannableString(newContent);
					}
					spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#909090")), startStr, startStr + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new AbsoluteSizeSpan(12, true), startStr, startStr + 2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new NicknameSpan(0), 0, startStr,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new NicknameSpan(1), startStr + 3, spannable.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} else {//其他模式
				
				// 例：aaaa 回复 bbbbb 
				/* 当前层用户名字为aaaa，回复的是bbbbb( 或者当前层名字是aaaa，主楼是bbbb ) */
				setBackgroundResource(R.drawable.listview_select_bg_white);
				// Unlike the plain-text mode, a guest reply target still gets the full reply
				// header here.
				if (mainName.equals(replyName) || replyName.equals(mainNickName)) {
					newContent = mainName + " : ";
					spannable = new SpannableString(newContent);
					spannable.setSpan(new NicknameSpan(0), 0, newContent.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					newContent = mainName + " 回复 " + replyName + " : ";
					startStr = newContent.indexOf("回复");
					spannable = new SpannableString(newContent);
					spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
						startStr, startStr + 2,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// The reply word stays at 12 dp even when detail mode sets the rest of the
					// text to 15.
					spannable.setSpan(
						new AbsoluteSizeSpan(12, true),
						startStr, startStr + 2,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new NicknameSpan(0), 0, startStr,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new NicknameSpan(1), startStr + 3,
						spannable.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			
			content.setText(spannable);
			// A link movement method is needed for the ClickableSpans to receive taps.
			content.setMovementMethod(TextViewFixTouchConsume.HighlightLinkMovement.getInstance());
			// appendFaceText adds the comment body after the header, with face images sized in
			// pixels converted from faceSize dp, or from 17 dp by default.
			if (faceSize > 0) {
				FaceUtil.appendFaceText(context, content,commentData.getContent(),DensityUtil.dpToPx(context, faceSize), 
						DensityUtil.dpToPx(context, faceSize));
			} else {
				FaceUtil.appendFaceText(context, content,commentData.getContent(),DensityUtil.dpToPx(context, 17),
						DensityUtil.dpToPx(context, 17));
			}
			content.setGravity(Gravity.CENTER_VERTICAL);
			content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			addView(content, contentParams);
			
			// Detail mode resets the text to the header alone and appends the body again, this
			// time prefixed with the "<br>" marker, so the body from the first append is replaced.
			if (Mode == DiscussCommentView.MODE_DETAIL) {//详情页，处理换行！！！
				String newcontent="<br>"+commentData.getContent();
				content.setText(spannable);
				content.setMovementMethod(TextViewFixTouchConsume.HighlightLinkMovement.getInstance());
				if (faceSize > 0) {
					FaceUtil.appendFaceText(context, content,newcontent,DensityUtil.dpToPx(context, faceSize), 
							DensityUtil.dpToPx(context, faceSize));
				} else {
					FaceUtil.appendFaceText(context, content,newcontent,DensityUtil.dpToPx(context, 17),
							DensityUtil.dpToPx(context, 17));
				}
			}
		}
	}

	/**
	 * The value goes to TextView.setTextSize(float), which treats it as sp.
	 */
	public void setTextSize(int px) {
		this.content.setTextSize(px);
	}

	/**
	 * target 0 stands for the commenter and 1 for the replied-to user.
	 */
	class NicknameSpan extends ClickableSpan implements OnClickListener {
		private int target = 0;

		public NicknameSpan(int target) {
			this.target = target;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// MODE_DETAIL and any unknown mode get the same colour as MODE_DEF; the underline that
			// ClickableSpan draws by default is turned off.
			if(Mode == MODE_DEF){
				ds.setColor(Color.parseColor("#1795bf"));
			}else if (Mode == MODE_SHOWMAIN) {
				ds.setColor(Color.parseColor("#ec6c38"));
			} else {
				ds.setColor(Color.parseColor("#1795bf"));
			}
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {
			// Non-positive ids cause no navigation; each target reads its id from commentData at
			// click time.
			if (target == 0) {
				int userId = commentData.getUserId();
				if (userId > 0) {
					IntentNavigator.from(context)
							.toContent(21, userId)
							.start();
				}
			}
			if (target == 1) {
				int replyUserId = commentData.getReplyUserId();
				if (replyUserId > 0) {
					IntentNavigator.from(context)
							.toContent(21, replyUserId)
							.start();
				}
			}
		}
	}
	
}
