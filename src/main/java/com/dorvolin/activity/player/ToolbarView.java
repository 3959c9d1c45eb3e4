/*
 * A toolbar with back, comment, share and favorite buttons whose visibility follows a
 * PlayerDisplaySettings and whose clicks go first to an optional MyOnClickListener. The content
 * id, type, title and URLs set on it feed the comment screen, the share call and the favorite
 * toggle. The favorite button's drawable comes from the FavoriteInfoCache status and is switched
 * before each add or remove request, then set again from the reply. Back and share cast the
 * context to Activity, so the view must be hosted by an Activity.
 */
package com.dorvolin.activity.player;

import app.api.request.FavoriteApi;
import app.social.cache.FavoriteInfoCache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvolin.activity.comment.CommentShowActivity;
import com.taltadex.app.AppShare;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.FavoriteInfo;
import com.taltadex.pojo.ReplyInfo;
import com.yiisports.app.R;

@SuppressLint("HandlerLeak")
public class ToolbarView extends LinearLayout implements View.OnClickListener {
	private MyOnClickListener click;
	private View btnBack;
	private View btnComment;
	private View btnShare;
	private View btnCollection;
	private int contentId;
	private int contentType;
	private String title;
	private String coverUrl;
	private String shareUrl;
	private Object info;
	private PlayerDisplaySettings builder;

	/**
	 * Returning true consumes the click and skips the toolbar's built-in action for that button.
	 */
	public interface MyOnClickListener {
		boolean onClick(View v);
	}

	/**
	 * A null argument keeps the earlier settings. isShowTitle drives back, isShowSwitch drives
	 * comment, isShowClarity drives share and isShowSeekBar drives collection; comment uses
	 * INVISIBLE so it keeps its layout space.
	 */
	public void setBuilder(PlayerDisplaySettings builder) {
		if (builder == null) {
			return;
		}
		this.builder = builder;

		btnBack.setVisibility(builder.isShowTitle() ? View.VISIBLE : View.GONE);

		btnComment.setVisibility(builder.isShowSwitch() ? View.VISIBLE
				: View.INVISIBLE);
		btnShare
				.setVisibility(builder.isShowClarity() ? View.VISIBLE
						: View.GONE);
		btnCollection
				.setVisibility(builder.isShowSeekBar() ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Refreshes the favorite drawable at once, so call setBuilder first; the refresh is skipped
	 * while the collection button is hidden.
	 */
	public void setContentId(int id, int type) {
		contentId = id;
		contentType = type;

		updateCollection();
	}

	public void setParams(String title, String coverUrl, String shareUrl) {
		this.title = title;
		this.coverUrl = coverUrl;
		this.shareUrl = shareUrl;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	public void setOnClick(MyOnClickListener click) {
		this.click = click;
	}

	/**
	 * Needs a non-null builder, which initView provides. Types 14 and 18 always get the plain
	 * selector; other types show the pressed drawable only when the cache status is 1.
	 */
	private void updateCollection() {
		if (!builder.isShowSeekBar()){
			return;
		}
		if (contentType == 14){
			btnCollection.setBackgroundResource(R.drawable.btn_collection_selector);
			btnCollection.setEnabled(true);
		}else if (contentType == 18){
			btnCollection
					.setBackgroundResource(R.drawable.btn_collection_selector);

			btnCollection.setEnabled(true);
		}else {
			// status 1 means the content is already in the favorites
			btnCollection.setBackgroundResource(FavoriteInfoCache.getInstance()
					.getStatus(contentId, contentType) == 1 ? R.drawable.btn_collection_pressed
					: R.drawable.btn_collection_selector);
			btnCollection.setEnabled(true);
		}
	}

	public ToolbarView(Context context) {
		super(context);
		initView(R.layout.toolbar_activity_theme);
	}

	public ToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(R.layout.toolbar_activity_theme);
	}

	/**
	 * Replaces any earlier layout, which must contain all four button ids or setOnClickListener
	 * throws, and resets the settings to a new PlayerDisplaySettings.
	 */
	public synchronized void initView(int resLayout) {
		removeAllViews();
		addView(View.inflate(getContext(), resLayout, null));

		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnComment = findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);

		btnShare = findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);

		btnCollection = findViewById(R.id.btnCollection);
		btnCollection.setOnClickListener(this);

		setBuilder(new PlayerDisplaySettings());
	}

	@Override
	public void onClick(View v) {
		if (click != null && click.onClick(v)) {
			return;
		}
		// Types 14 and 18 send the collection button to follow and teamFollow; every other type
		// uses the favorite toggle.
		switch (v.getId()) {
		case R.id.btnBack:
			((Activity) getContext()).finish();
			break;
		case R.id.btnShare:
			share();
			break;
		case R.id.btnComment:
			comment();
			break;
		case R.id.btnCollection:
			if (contentType==14){
				follow();
			}else if (contentType==18){
				teamFollow();
			}else {
				collection();
			}
			break;
		}

	}

	public void comment() {
		Intent intent = new Intent(getContext(), CommentShowActivity.class);
		intent.putExtra("contentId", contentId);
		intent.putExtra("contentType", contentType);
		intent.putExtra("contentTitle", title);
		intent.putExtra("covertUrl", coverUrl);
		intent.putExtra("shareUrl", shareUrl);
		getContext().startActivity(intent);
	}

	private void share() {
		// The title "Final" becomes "《Final》  "; a null or empty title gives an empty string.
		String textStr = TextUtils.isEmpty(title) ? "" : "《" + title + "》  ";
		AppShare.create((Activity) getContext()).setText(textStr)
				.setUrl(shareUrl).setImageUrl(coverUrl).setContentId(contentId)
				.setContentType(contentType).share2(null);

	}
	public void teamFollow(){

	}

	private void follow(){

	}
	/**
	 * Statuses 2 and 3 ignore the click; 0 adds a favorite and any other status, such as 1,
	 * removes it.
	 */
	private void collection() {
		int collectStatus = FavoriteInfoCache.getInstance().getStatus(
				contentId, contentType);
		if (collectStatus == 2
				|| collectStatus == 3) {
			return;
		}
		if (collectStatus == 0) {
			// The drawable changes before the request so the click shows at once; a failed add
			// restores the selector.
			btnCollection
					.setBackgroundResource(R.drawable.btn_collection_pressed);

			FavoriteApi api = new FavoriteApi(getContext());
			api.addFavorite(contentId, contentType,
					new HttpCallback() {
						@Override
						public void onCallback(Object result) {
							handleFavoriteResult((ReplyInfo<FavoriteInfo>) result);
						}

						public void handleFavoriteResult(ReplyInfo<FavoriteInfo> result) {
							// A null result counts as failure and is passed to showReplyToast as
							// is.
							if (result != null && result.isSuccess()){
								btnCollection.setBackgroundResource(R.drawable.btn_collection_pressed);
								TyfAppUtils.showToast(getContext(), "已加入收藏夹");

							}else{
								btnCollection.setBackgroundResource(R.drawable.btn_collection_selector);
								TyfAppUtils.showReplyToast(getContext(), result,null);
							}
						}
					});
		} else {
			// 已收藏，点击后变为未收藏
			btnCollection
					.setBackgroundResource(R.drawable.btn_collection_selector);

			// A failed remove puts the pressed drawable back.
			FavoriteApi api = new FavoriteApi(getContext());
			api.removeFavorite(contentId,
					contentType, new HttpCallback() {

						@Override
						public void onCallback(Object result) {
							handleCancelResult((ReplyInfo<Void>) result);
						}

						public void handleCancelResult(ReplyInfo<Void> result) {
							if (result != null && result.isSuccess()){
								btnCollection.setBackgroundResource(R.drawable.btn_collection_selector);
								TyfAppUtils.showToast(getContext(), "已取消收藏");

							}else{
								btnCollection.setBackgroundResource(R.drawable.btn_collection_pressed);
								TyfAppUtils.showReplyToast(getContext(), result,null);
							}
						}
					});
		}
	}

}
