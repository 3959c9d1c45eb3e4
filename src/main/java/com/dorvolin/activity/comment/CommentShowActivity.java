/*
 * Shows the comment list for one content item, whose id, type, title and share links come from the
 * launching intent's extras. initView adds a CommentLayout list to the container and links it with
 * the toolbar and the emoji viewer. It also starts the list's auto-refresh and listens for comment
 * counts, which the options menu shows. Keyboard show and hide codes from KeyboardLayout go
 * through the handler, which updates a static flag on the toolbar. The lifecycle methods stop the
 * refresh on pause, restart it on later resumes and release data on destroy.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltadex.app.BaseActivity;
import com.taltadex.util.OnCallback;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;

@SuppressLint("HandlerLeak")
public class CommentShowActivity extends BaseActivity {

	/**
	 * Counts onResume calls, so the first resume right after onCreate can be told apart from a
	 * return to this screen.
	 */
	private int entryTimes = 0;// 进入次数

	private KeyboardLayout keyboardLayout;// 根布局

	private int contentId;// 内容ID
	private int contentType;// 内容类型
	private String contentTitle;// 内容标题
	private String covertUrl;// 分享图标URL
	private String shareUrl;// 分享URL
	private ViewGroup commentFragmentLayout;
	private CommentLayout commentFragment;// 帖子列表片段
	private CommentToolbarLayout commentToolbar;// 工具栏
	private FaceViewer faceViewer;// 表情片段

	/**
	 * Set by the count callback; while it is 0 or less, the menu shows no count item.
	 */
	int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("疯评");
		setContentView(R.layout.discuss_news_layout);
		initView();
		initKeyboardLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// For example, a count of 37 adds a disabled, always-visible item with id 1 showing "37评"
		// in red.
		if (totalCount > 0) {
			SpannableString str = new SpannableString(totalCount + "评");
			str.setSpan(new ForegroundColorSpan(0xFFE54211), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			menu.add(Menu.NONE, 1, Menu.NONE, str)
					.setEnabled(false)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	private void initKeyboardLayout() {// 初始化键盘界面
		keyboardLayout = (KeyboardLayout) this
				.findViewById(R.id.keyboardLayout);
		KeyboardLayout.onKybdsChangeListener kbdlistener = new KeyboardLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state, int key) {
				// Only -3 and -2 are forwarded, as the message's what code, and every other state
				// is ignored.
				switch (state) {
				case -3:// 键盘弹出
					handler.sendEmptyMessage(state);
					break;
				case -2:// 键盘收起
					handler.sendEmptyMessage(state);
					break;
				default:
					break;
				}
			}
		};
		keyboardLayout.setOnkbdStateListener(kbdlistener);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Assumes the intent has extras, because a null Bundle would throw here; an absent int key
		// reads as 0.
		Bundle extras = this.getIntent().getExtras();
		contentId = extras.getInt("contentId");// 内容ID
		contentType = extras.getInt("contentType");// 内容类型
		contentTitle = extras.getString("contentTitle");// 内容标题
		covertUrl = extras.getString("covertUrl");// 分享图标URL
		shareUrl = extras.getString("shareUrl");// 分享URL

		// 初始化帖子列表布局
		commentFragmentLayout = (ViewGroup) this
				.findViewById(R.id.comment_fragment_layout);
		commentFragment = new CommentLayout(this,
				0, contentId, contentType);

		commentFragment.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		// Inserting at index 0 puts the list before the container's other children, and weight 1.0
		// lets it take the leftover space.
		commentFragmentLayout.addView(commentFragment, 0);

		// 初始化工具栏
		commentToolbar = (CommentToolbarLayout) this
				.findViewById(R.id.commentToolbar);
		commentToolbar.setBelongActivity(this);
		// These nine types switch the toolbar to show mode -1, and other types keep its default
		// mode.
		if (contentType == 2 || contentType == 5 || contentType == 6
				|| contentType == 1 || contentType == 4 || contentType == 7
				|| contentType == 8 || contentType == 9 || contentType == 12)
			commentToolbar.setShowMode(-1);

		faceViewer = (FaceViewer) findViewById(R.id.faceViewer);
		faceViewer.setToolbar(commentToolbar);
		commentFragment.setToolbar(commentToolbar);

		commentFragment.setContentId(contentId);
		commentFragment.setContentType(contentType);
		commentToolbar.setFragment(commentFragment);
		commentToolbar.setFaceView(faceViewer);
		commentToolbar.setContentId(contentId);
		commentToolbar.setContentType(contentType);
		commentToolbar.setContentTitle(contentTitle);
		commentToolbar.setShareURL(shareUrl);
		commentToolbar.setConverURL(covertUrl);

		// Type 22 passes 2 and every other type passes 1.
		if (contentType == 22) {
			commentToolbar.hideCollectButton(2);
		} else
			commentToolbar.hideCollectButton(1);

		// Loads the liked comment ids of "mainUser" into a static field of the adapter, which all
		// adapter instances share.
		CommentContentAdapter.haveDiggComment = CommentDiggStore.getInstance()
				.getDiggedCommentIds("mainUser");
		SetAutoFlush(true, 10000);// 开启自动刷新
		commentFragment.setOnCountListener(new OnCallback() {
			
			@Override
			public void onReply(Object t) {
				// Expects an Integer, so any other payload throws here. invalidateOptionsMenu
				// makes onCreateOptionsMenu rebuild the menu with the new count.
				updateTotalCount((Integer)t);
			}

			public void updateTotalCount(Integer cnt) {
				totalCount = cnt;
				invalidateOptionsMenu();
			}
		});
	}

	private void SetAutoFlush(boolean on, int delaytime) {
		commentFragment.startAutoRefresh(on, delaytime);
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -3:// 键盘弹出
				// The keyboard flag is static, so every toolbar instance sees it.
				CommentToolbarLayout.iskeyBoardExpand = true;
				commentToolbar
						.changeShowButtonBg(0);
				break;
			case -2:// 键盘收起
				CommentToolbarLayout.iskeyBoardExpand = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The post-increment makes the first call see 0 and skip. Later resumes restart, with
		// delay 100, the refresh that onPause stopped.
		if(entryTimes++ != 0 && commentFragment != null)// 从其他界面返回重新刷新
			commentFragment.startAutoRefresh(true, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (commentFragment != null)
			commentFragment.stopAutoRefresh();
		if (commentToolbar != null)
			commentToolbar.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the fields without null checks, so it relies on initView having run in onCreate.
		commentFragment.clearData();
		commentFragment.stopAutoRefresh();
		faceViewer.recycleBimmap();
	}
}
