/*
 * Builds a comment row with a clickable name header above the comment body. The header also names
 * the reply target when that name differs from both the commenter's name and the main nick name.
 * setData stores the comment, the main nick name and a size, then rebuilds the children through
 * initView, so it can be called again on a reused view. Tapping a name span opens a content screen
 * for that user's id, read from the stored comment at click time.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.IntentNavigator;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

public class DiscussCommentLayoutView extends LinearLayout {

	private TextViewFixTouchConsume showName;
	private TextView showContent;
	private Context context;
	private CommentInfo commentData;
	private String mainNickName;
	private int faceSize = 0;
	public DiscussCommentLayoutView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * A faceSize of zero or less falls back to 17 dp in initView.
	 */
	public void setData(CommentInfo data,String mainNickName,int faceSize){
		this.commentData = data;
		this.mainNickName = mainNickName;
		this.faceSize = faceSize;
		initView();
	}
	
	private void initView(){
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.listview_select_bg_white);
		// Clearing children first keeps repeated setData calls from stacking rows; a null comment
		// leaves the row empty but still styled.
		removeAllViews();
		if(commentData == null){
			return;
		}
		ViewGroup.LayoutParams mlayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		showName = new TextViewFixTouchConsume(context);
		showName.setTextSize(15f);
		
		showContent = new TextView(context);
		showContent.setTextSize(15f);
		showContent.setPadding(0, 10, 0, 0);
		showContent.setTextColor(Color.parseColor("#4f4f4f"));
		
		
		// Both names fall back to the same fixed default when empty, so two missing names compare
		// equal and take the single-name branch.
		String nickName = "游客";
		String replyNickName = "游客";
		if(!TextUtils.isEmpty(commentData.getNickname())){
			nickName = commentData.getNickname();
		}
		
		if(!TextUtils.isEmpty(commentData.getReplyNickname())){
			replyNickName = commentData.getReplyNickname();
		}
		
		if(!nickName.equals(replyNickName) && !replyNickName.equals(mainNickName) ){
			String moduleText = nickName+" 回复 "+ replyNickName + " : ";
			// For "A" and "B" the text is "A 回复 B : " and index is 2: the marker covers 2..4 in
			// grey at 12 dp, span 0 covers "A ", and span 1 starts at 5, past the marker and its
			// trailing space, covering "B : ".
			int index = moduleText.indexOf("回复");
			sp = new SpannableString(nickName+" 回复 "+ replyNickName + " : ");
			
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), index, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(12, true), index, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			sp.setSpan(new UserClickableSpan(0), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new UserClickableSpan(1), index + 3, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{
			String moduleText = nickName+" : ";
			sp = new SpannableString(nickName+" : ");
			sp.setSpan(new UserClickableSpan(0), 0, moduleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		showName.setText(sp);
		// The movement method is what lets the ClickableSpans receive taps.
		showName.setMovementMethod(TextViewFixTouchConsume.HighlightLinkMovement.getInstance()); 
		int textSize = 0;
		// The dp size is converted to pixels and passed as both size arguments.
		if(faceSize > 0){
			textSize = DensityUtil.dpToPx(context,  faceSize);
		}else{
			textSize = DensityUtil.dpToPx(context, 17);
		}
		
		
		FaceUtil.appendFaceText(context,showContent, commentData.getContent(), textSize, textSize);
		addView(showName,mlayoutParams);
		addView(showContent,mlayoutParams);
	}
	
	
	

	/**
	 * Holds the most recently built header text and is replaced on every initView call.
	 */
	private SpannableString sp = null;
	
	/**
	 * Type 0 targets the commenter's user id and type 1 the reply target's; any other value does
	 * nothing on click.
	 */
	class UserClickableSpan extends ClickableSpan {
		
		private int type;
		
		public UserClickableSpan(int type){
			this.type = type;
		}
	 
		 @Override
    	public void updateDrawState(TextPaint ds) {
    	ds.setColor(Color.parseColor("#1795bf"));
	        ds.setUnderlineText(false);
    	}
	
			@Override
			public void onClick(View widget) {
				// Ids of zero or below are ignored, so no screen opens.
				if(type == 0){
					int userId = commentData.getUserId();
					if(userId > 0){
						IntentNavigator.from(context).toContent(21, userId).start();
					}
				}
				if(type == 1){
					int replyUserId = commentData.getReplyUserId();
					if(replyUserId > 0){
						IntentNavigator.from(context).toContent(21, replyUserId).start();
					}
					
				}
			}
	 }
}
