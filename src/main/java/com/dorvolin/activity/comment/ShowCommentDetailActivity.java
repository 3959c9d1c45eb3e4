/*
 * Shows one comment with its replies, and lets the user reply to the comment or to one of its
 * replies and like it. The comment either arrives whole as a serializable intent extra or, when
 * only a positive id is given, is fetched and passed to the main thread through the handler, which
 * then builds the views. initView binds the comment to the layout, loads the avatar and attached
 * pictures with Glide, and may request further replies through remainList. The reply target
 * (replyId, replyNickName, replyUserId) is shared state: tapping the main text or a reply sets it,
 * and submitting a reply reads it. doCallBack appends the posted reply locally and resets the
 * target to the main comment.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvolin.activity.comment.CommentToolbarLayout.OnSubmitCallBackListener;
import com.dorvolin.activity.comment.CommentUserLayout.DiscussCommentItemListener;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.BitmapUtil;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@EWindow(title = "详细信息")
@SuppressLint("HandlerLeak")
public class ShowCommentDetailActivity extends BaseActivity implements
		OnClickListener{
	private  KeyboardLayout keyboardLayout;
	/**
	 * Id read from the "commentId" extra. When no comment object is passed and this id is
	 * positive, the comment is fetched by it. initView requests the remaining replies only when it
	 * is zero or less.
	 */
	private int commentId=0;
	/**
	 * Id of the comment or reply that the next submitted reply answers. A value of 0 means unset,
	 * and onSubmit then falls back to the main comment's id.
	 */
	private int replyId=0;
	/**
	 * The nickname and user id of the current reply target are copied into a locally built reply,
	 * so that reply shows whom it answers.
	 */
	private String replyNickName = "游客";
	private int replyUserId=1;
	private CommentInfo commentInfo;
	private CommentToolbarLayout commentToolbar;
	private CommentDetailUserLayout userLayout;
	private View centerContent;
	/**
	 * Container for the attached pictures. recycleBimmap reads its children again to free the
	 * bitmaps scaled for them.
	 */
	private LinearLayout showImgList;
	private View showProgressLayout;
	private FaceViewer faceViewer;
	private ImageView showDiggBg;
	private TextView showDigg;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail_layout1);
		Intent  intent=this.getIntent();
		this.commentInfo=(CommentInfo) intent.getSerializableExtra("commentInfo");
		this.commentId=(int) intent.getIntExtra("commentId", 0);
		// Fetches only when no comment object came with the intent but a positive id did. A
		// fetched result reaches initView later through handler message 18, while a passed object
		// is bound at once.
		if(this.commentInfo==null && commentId>0){
			loadCommentDetail();
		}else{
			this.replyId=this.commentInfo.getId();
			this.replyNickName=this.commentInfo.getNickname();
			this.replyUserId=this.commentInfo.getUserId();
			initView();
		}
		// The keyboard listener is registered on both paths, so it is in place before a fetched
		// comment's views are built.
		initKeyboardLayout();
    }
	/**
	 * 加载评论详情
	 */
	private void loadCommentDetail() {
		// On success the callback only stores the comment and posts message 18, and the views are
		// built in handleMessage on the main thread.
		CommentService.fetchCommentDetail(ShowCommentDetailActivity.this, commentId, new HttpCallback(){
			@Override
			public void onCallback(Object result) {
				onCommentLoaded((CommentInfo) result);
			}
			
			public void onCommentLoaded(CommentInfo comemntInfo) {
				// If the activity is closing, the result is dropped, so no views of a finishing
				// screen are touched.
				if (isFinishing()){return;}
				
				if (comemntInfo == null) {
					// initView has not run yet on this path, so the progress view is looked up
					// here before it is hidden.
					if (showProgressLayout == null) {
						showProgressLayout = findViewById(R.id.showProgressLayout);
					}
					showProgressLayout.setVisibility(View.GONE);
					TyfAppUtils.showToast(ShowCommentDetailActivity.this, "数据加载出错！");
					return;
				}
				
				commentInfo = comemntInfo;
				handler.sendEmptyMessage(18);
			}
		});
	}
	private void initView() {
		if(this.commentInfo!=null){
			this.replyNickName=this.commentInfo.getNickname();
			this.replyUserId=this.commentInfo.getUserId();
			// With a negative commentId and more than two replies, the list is cut down to its
			// first and last entries. For example, five replies leave replies 0 and 4.
			if (this.commentId<0 && this.commentInfo.getReplyList().size()>2) {
				CommentInfo firstComment = this.commentInfo.getReplyList().get(0);
				CommentInfo lastComment = this.commentInfo.getReplyList().get(this.commentInfo.getReplyList().size() - 1);
				List<CommentInfo> list = new ArrayList<CommentInfo>();
				list.clear();
				list.add(firstComment);
				list.add(lastComment);
				this.commentInfo.setReplyList(list);
			}
			//评论头像
			ImageView headerImage = (ImageView) findViewById(R.id.showHeader);
			findViewById(R.id.headerLayout).setOnClickListener(this);
			 //用户昵称
			 TextView nameView = (TextView) findViewById(R.id.showName);
			 //点赞数
			 showDigg = (TextView)findViewById(R.id.showDigg);
			 showDiggBg = (ImageView)findViewById(R.id.showDiggImg);
			 
			 //评论中心内容
			 centerContent = (View) findViewById(R.id.centerContent);
			 centerContent.setOnClickListener(centerContentClickListener);
			 //评论内容
			 TextView contentView = (TextView) findViewById(R.id.showContent);
			 
			 TextView guessInfoView = (TextView) findViewById(R.id.showGuessInfo);
			 TextView timeView = (TextView) findViewById(R.id.showTime);
			 TextView titleView = (TextView) findViewById(R.id.showTitle);
			 TextView titleHeaderView = (TextView) findViewById(R.id.titleHeader);
			 View guessInfoLayout=(View)findViewById(R.id.guessInfoLayout);
			 View digg=(View) findViewById(R.id.diggNumLayout);
			 digg.setOnClickListener(onDiggClickListener);
			
			 titleView.setOnClickListener(this);
			 ImageView userFromView = (ImageView) findViewById(R.id.userFrom);
			 ImageView userHonorView = (ImageView) findViewById(R.id.userHonor);
			 userLayout = (CommentDetailUserLayout) findViewById(R.id.discussCommomList);
			 userLayout.setMainNickName(this.commentInfo.getNickname());
			 showProgressLayout=(View) findViewById(R.id.showProgressLayout);
		     faceViewer = (FaceViewer) findViewById(R.id.faceViewer);
		     commentToolbar=(CommentToolbarLayout) findViewById(R.id.commentToolbar);
			 this.commentToolbar.setSubmitCallBack(submitCallBackListener);
			 this.commentToolbar.setBelongActivity(ShowCommentDetailActivity.this);
			 this.commentToolbar.setShowMode(-1);
			 faceViewer.setToolbar(commentToolbar);
			 this.commentToolbar.setFaceView(faceViewer);
			 this.commentToolbar.setEditHint("回复:"+this.commentInfo.getNickname());
			 this.commentToolbar.hideReviewButton(true);
			// The avatar URL goes through the resize helper, and a default header picture shows
			// until it loads.
			GlideHelper.with(ShowCommentDetailActivity.this)
				.load(TyfAppUtils.buildResizedImageUrl(this.commentInfo.getHeadImg(), -1, 140))
				.placeholder(R.drawable.nodata_userheader)
				.into(headerImage);
		 	
			//评论用户昵称
			nameView.setText(this.commentInfo.getNickname());
		  
			 if(this.commentInfo.getLikeCount()>0){
				 showDigg.setText(this.commentInfo.getLikeCount()+"");
			 }else{
				 showDigg.setVisibility(View.GONE);
			 }
			 // A comment already liked in this app is recorded in CommentContentAdapter's shared
			 // set, so it shows the liked icon from the start.
			 if(CommentContentAdapter.haveDiggComment.contains(this.commentInfo.getId())){
				 showDiggBg.setImageResource(R.drawable.comment_have_digg);
			 }
			
			contentView.setText(this.commentInfo.getContent());
			// Empty text hides the whole central area. That also removes the tap target that makes
			// the main comment the reply target.
			if(TextUtils.isEmpty(this.commentInfo.getContent())){
				centerContent.setVisibility(View.GONE);
			}
			// Emoticons in the text are drawn 22 dp square, converted to pixels for the current
			// screen.
			int faceSize= DensityUtil.dpToPx(this, (float)22);
			FaceUtil.setFaceText(ShowCommentDetailActivity.this, contentView, this.commentInfo.getContent(), faceSize, faceSize);
		   
		    if(this.commentInfo.getSubTitle()
		    		==null||this.commentInfo.getSubTitle().trim().equals("")){
		    	guessInfoLayout.setVisibility(View.GONE);
		    }else{
		    	guessInfoView.setText(this.commentInfo.getSubTitle());
		    	guessInfoView.setVisibility(View.VISIBLE);
		    }
		    
		   
		    timeView.setText(TyfAppUtils.formatRelativeTime(this.commentInfo.getCreateTime()));

		    if (!TextUtils.isEmpty(this.commentInfo.getTitle())) {
				titleView.setText(this.commentInfo.getTitle());
				titleHeaderView.setVisibility(View.VISIBLE);
			}
			
			userLayout.setData(this.commentInfo.getReplyList(),
					12, 15, 22, false);
			userFromView.setVisibility(View.GONE);
			showImgList=(LinearLayout) findViewById(R.id.showImgList);
			  showImgList = (LinearLayout) findViewById(R.id.showImgList);

			  final int imgMargin=DensityUtil.dpToPx(this,6);
			 // Pictures come from the extension parameters. If that object or its list is missing
			 // or empty, the picture container is hidden.
			 if(this.commentInfo.getExtParam()!=null&&this.commentInfo.getExtParam().getPicList()!=null&&this.commentInfo.getExtParam().getPicList().size()>0){
			  LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			   for(int i=0;i<this.commentInfo.getExtParam().getPicList().size();i++){
				   final CatchErrorImageView imageView=new CatchErrorImageView(this);
				   imageView.setPadding(0, 0, 0, imgMargin);
				   imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				   imageView.setImageResource(R.drawable.nodata_banner);
				   showImgList.setGravity(Gravity.CENTER_HORIZONTAL);
				    int [] metrices = DensityUtil.getScreenSize(getWindowManager());
				    // Each picture is fitted to the screen width less 24 dp.
				    final int imageWidth = metrices[0] - DensityUtil.dpToPx(ShowCommentDetailActivity.this, 24);
					GlideHelper.with(ShowCommentDetailActivity.this).asBitmap().load(this.commentInfo.getExtParam().getPicList().get(i))
							.placeholder(R.drawable.nodata_banner)
							.into(new SimpleTarget<Bitmap>(){

								@Override
								public void onResourceReady(Bitmap bitmap,
										Transition<? super Bitmap> transition) {
									// The height keeps the aspect ratio. For example, with a 1008
									// px target a 2016×1000 bitmap gives a ratio of 2.0 and is
									// scaled to 1008×500.
									int bmWidth= bitmap.getWidth();
									int bmHeight= bitmap.getHeight();
									float ratio=Integer.valueOf(bmWidth).floatValue()/Integer.valueOf(imageWidth).floatValue();
									float ratioHeight=Integer.valueOf(bmHeight).floatValue()/ratio;
									bitmap=BitmapUtil.scaleBitmap(bitmap, imageWidth, (int)ratioHeight);
									imageView.setImageBitmap(bitmap);
									// The scaled bitmap is kept as the view's tag, so
									// recycleBimmap can tell it apart from the placeholder and
									// frees only bitmaps set here.
									imageView.setTag(bitmap);
								}
								
							});
				   showImgList.addView(imageView, param);
			   }
			 }else{
				 showImgList.setVisibility(View.GONE);
			 }
			
			// 未指定 commentId 时加载剩余的全部回复
			if(this.commentId<=0)
			remainList(this.commentInfo.getId(), null);
		}
	}
	/**
	 * Requests, from the remain_reply endpoint, the replies of the given comment that are not yet
	 * loaded. A returned list is appended to the existing reply list, the list is redrawn, and its
	 * items are made clickable. Either way the progress view is then hidden and the toolbar shown.
	 */
	public  synchronized void remainList(int commentId, String lastUpdate) {
		CommentService.fetchCommentList(ShowCommentDetailActivity.this,
				-1, -1, -1, -1, -1,
				commentId, -1, -1, null, -1,
				"/comment/remain_reply",
				new HttpCallback() {
					@Override
					public void onCallback(Object result) {
						onRemainReplies((List<CommentInfo>) result);
					}

					public void onRemainReplies(List<CommentInfo> list) {
						if (isFinishing()){return;}

						if (list != null) {
							commentInfo.getReplyList().addAll(list);

							userLayout.setData(commentInfo.getReplyList(),
									12, 15, false);

							userLayout.setCommentItemListener(commentItenListener);
						}
						// Runs even when the list is null, so a failed fetch still ends loading
						// and shows the reply box.
						showProgressLayout.setVisibility(View.GONE);
						commentToolbar.setVisibility(View.VISIBLE);

					}
				});
	}
	/** 评论输入框相关监听事件处理 **/
	private void initKeyboardLayout() {
		keyboardLayout=(KeyboardLayout)this.findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			
			@Override
			public void onKeyBoardStateChange(int state, int extra) {
				// Only state -3 (keyboard shown) and state -2 (keyboard hidden) are forwarded to
				// the handler; other states are ignored.
				switch (state) {
				case -3:
					// 键盘弹出
					handler.sendEmptyMessage(state);
					break;
				case -2:
					// 键盘收起
					handler.sendEmptyMessage(state);
					break;
				default:
					break;
				}
			}

			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showTitle:
			// Opening the commented content needs both a positive content id and a positive
			// content type.
			if (commentInfo!=null && commentInfo.getContentId() > 0 && commentInfo.getContentType() > 0) {
				IntentNavigator.from(this).toContent(commentInfo.getContentType(), commentInfo.getContentId())
										  .start();
			}
			break;
			case R.id.headerLayout:
				int userId=this.commentInfo.getUserId();
				IntentNavigator.from(this).toContent(21, userId).start();
				break;
		}
	
	}
	
	/**************************** 回调参数与监听器 *********************************/
	private OnSubmitCallBackListener submitCallBackListener = new OnSubmitCallBackListener() {
		// An unset target falls back to the main comment. The reply is then saved under the
		// content and the main comment, with replyId as the item answered. The typed content is
		// final so doCallBack can use it to build the local copy.
		public void onSubmit(String result, final String content) {
			if(replyId<=0)
				replyId=commentInfo.getId();
			CommentService.saveComment(ShowCommentDetailActivity.this,
					commentInfo.getContentId(),commentInfo.getContentType(),
					commentInfo.getId(),replyId, commentInfo.getTitle(), content,new HttpCallback() {
				
				@Override
				public void onCallback(Object result) {
					onReplyResult((ReplyInfo) result);
				}
				
				public void onReplyResult(ReplyInfo reply){
					if (isFinishing()) {return;}
					doCallBack(reply,content);
				}
			});
		}
	};
	/**
	 * 实现接口
	 */
	private DiscussCommentItemListener commentItenListener = new DiscussCommentItemListener() {
		@Override
		public void onItemClick(int commentId1Level, int commentId2Level,
				View view) {
			if (commentToolbar != null) {
				// The second-level index is used directly as a position in the main comment's
				// reply list. That reply becomes the target: its id, nickname and user id are
				// stored, the hint is updated and the keyboard opens.
				replyId = commentInfo.getReplyList().get(commentId2Level)
						.getId();
				replyNickName = commentInfo.getReplyList()
						.get(commentId2Level).getNickname();
				replyUserId=commentInfo.getReplyList().get(commentId2Level).getUserId();
				commentToolbar.setEditHint("回复:"+replyNickName);
				commentToolbar.toggleSoftInputMethod(true);
			}
		}
	};
	private OnClickListener centerContentClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Tapping the main text makes the main comment the reply target again.
			replyId = commentInfo.getId();
			replyNickName = commentInfo.getNickname();
			replyUserId=commentInfo.getUserId();
			if (commentToolbar != null) {
				commentToolbar.toggleSoftInputMethod(true);
			}
			
		}
		
	};
	
	/**
	 * 点赞
	 */
	public OnClickListener onDiggClickListener = new OnClickListener() {
		@SuppressLint("UseValueOf")
		@Override
		public void onClick(final View v) {
			// The button stays disabled until the like request answers, so repeated taps don't
			// send several requests. The early return for an already liked comment re-enables it.
			v.setClickable(false);
			final int diggId=commentInfo.getId();
			if(CommentContentAdapter.haveDiggComment.contains(diggId)){
				TyfAppUtils.showToast(AppContextHolder.getContext(), "对不起！您对该评论顶过！");
				v.setClickable(true);
				return;
			}
			CommentService.likeComment(ShowCommentDetailActivity.this,diggId,new HttpCallback() {
				
				@Override
				public void onCallback(Object result) {
					onDiggResult((ReplyInfo) result);
				}
				
				public void onDiggResult(ReplyInfo reply){
					if (isFinishing()) {return;}
					if(reply!=null&&reply.isSuccess()){
						// On success the id is recorded in the shared set and in the store under
						// "mainUser". The count is raised by one locally rather than reloaded.
						CommentContentAdapter.haveDiggComment.add(diggId);
						CommentDiggStore.getInstance().addDigg("mainUser", diggId);//点赞缓存
						int likeCount=commentInfo.getLikeCount();
						commentInfo.setLikeCount(likeCount+1);
						if(!CommentContentAdapter.haveDiggComment.contains(diggId)){
							CommentContentAdapter.haveDiggComment.add(diggId);
						}
						// The count is now at least one, so the count view, which may have been
						// hidden, is shown with the new value along with the liked icon.
						if(commentInfo.getLikeCount()>0){
							 showDigg.setText(commentInfo.getLikeCount()+"");
							 showDigg.setVisibility(View.VISIBLE);
							 showDiggBg.setImageResource(R.drawable.comment_have_digg);
						 }
					}else{
						TyfAppUtils.showToast(ShowCommentDetailActivity.this, "操作失败!");
					}
					v.setClickable(true);
					
				}
			});
		}
	};
	/**
	 * Runs on the main thread. Message 18 builds the views of a fetched comment, while -3 and -2
	 * copy the keyboard state into the toolbar's static flag.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载出页面数据
			case 18:
				// initView must run first, because it assigns showProgressLayout, commentToolbar
				// and userLayout, which the next lines use.
				initView();
				showProgressLayout.setVisibility(View.GONE);
				commentToolbar.setVisibility(View.VISIBLE);
				userLayout.setCommentItemListener(commentItenListener);
				break;
			// 回复框消息处理
			case -3:
				CommentToolbarLayout.iskeyBoardExpand = true;
				commentToolbar.changeShowButtonBg(0);
				break;
			case -2:
				CommentToolbarLayout.iskeyBoardExpand = false;
				break;
			}
		}
	};
	/**
	 * 回复消息处理
	 * @param respMsg 回复结果
	 * @param content 回复内容
	 */
	private void doCallBack(ReplyInfo respMsg,String content){
		// A null result is treated as a network failure. A toast is shown and the toolbar is still
		// given the null result.
		if(respMsg==null){
			TyfAppUtils.showToast(AppContextHolder.getContext(), "网络不给力！请检查一下网络！");
			commentToolbar.setResult(respMsg);
		}
		if(respMsg!=null){
			// A reply is shown only when the server reports success and returns an id. The id
			// string is parsed as an int, and the id is left unset if the string is empty.
			if (respMsg.isSuccess() &&respMsg.getId()!=null) {
				// The local copy takes its nickname, avatar and user id from the logged-in user,
				// and its target from the current reply fields. That lets it appear without
				// reloading the list.
				UserInfo userInfo=UserSession.getInstance().getUserInfo();
				CommentInfo reply = new CommentInfo();
				
				if(!TextUtils.isEmpty(respMsg.getId()))
				reply.setId(Integer.parseInt(respMsg.getId()));
				
				reply.setContent(content);
				reply.setContentId(commentInfo.getContentId());
				reply.setContentType(commentInfo.getContentType());
				reply.setTitle(commentInfo.getTitle());
				reply.setPortalId(15);
				reply.setType(1);
				reply.setLikeCount(0);
				reply.setReplyCount(0);
				reply.setCreateTime(new Date());
				reply.setNickname(userInfo.getNickname());
				reply.setReplyNickname(replyNickName);
				reply.setReplyUserId(replyUserId);
				reply.setHeadImg(userInfo.getHeadImg());
				reply.setUserId(userInfo.getId());
				this.commentInfo.getReplyList().add(reply);
				userLayout.setData(commentInfo.getReplyList(), 12, 15, false);
				if (commentToolbar != null) {
					commentToolbar.setResult(respMsg);
					commentToolbar.dismissFaceView();
					commentToolbar.setEditHint("回复:"+this.commentInfo.getNickname());
				}
				// After a successful reply the target goes back to the main comment, matching the
				// hint just set.
				this.replyId=commentInfo.getId();
				this.replyNickName=commentInfo.getNickname();
			} else {
				if (commentToolbar != null) {
					commentToolbar.setResult(respMsg);
					commentToolbar.setEditHint("回复:"+this.commentInfo.getNickname());
				}
			}
		}
	}
	
	/***
	 * 回收图片
	 */
    private void recycleBimmap() {
		// There is nothing to free if the views were never built, for example when the fetch
		// failed.
		if (showImgList == null) {
			return;
		}
		for (int i = 0; i < showImgList.getChildCount(); i++) {
			if (!(showImgList.getChildAt(i) instanceof ImageView)) {
				continue;
			}
			BitmapDrawable bd = (BitmapDrawable) ((ImageView) showImgList
					.getChildAt(i)).getDrawable();
			if (bd == null) {
				continue;
			}
			Bitmap bm = bd.getBitmap();
			// Skips recycled bitmaps and any bitmap not identical to the view's tag, such as the
			// placeholder drawable.
			if (bm == null || bm.isRecycled() || bm != showImgList.getChildAt(i).getTag()) {
				continue;
			}
			bm.recycle();
		}
	}
	/**
     * 退出页面，调用对象回收 
     */
	@Override
	public void onDestroy() {
		// The picture bitmaps and the emoticon viewer's bitmaps are freed before the base class
		// runs its own teardown.
		recycleBimmap();
		if(this.faceViewer!=null){
			this.faceViewer.recycleBimmap();
		}
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
	}
}
