/*
 * Shows a pull-to-refresh list of comments for one content item and lets the user post comments,
 * replies and likes. Pages of 18 come from a comment API, and a separately fetched set of hot
 * comments stays pinned at the top. onCreate builds the list and starts the first load. refresh,
 * newList and the broadcast timer all pass their results to startListViewRefresh, which merges
 * them into discussData, moves the paging offset and updates the empty view. Which comment or
 * reply a post targets is kept in static fields shared by every instance; item clicks and the
 * static setters set them, and checkDiscussWhich, save and onClick read them. Most methods need
 * onCreate to have run, since it creates listView and the adapter.
 */
package com.dorvolin.activity.comment;

import app.api.request.CommentApi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppPres;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.OnCallback;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "ValidFragment", "ViewConstructor", "HandlerLeak" })
public class CommentLayout extends LinearLayout implements View.OnClickListener {

	private View contentView;
	private DiscussListView listView;
	private CommentAdapter contentAdapter;
	private int userId;
	// Boxed so it can be null; refresh then sends -1, and save takes the id and type from the
	// selected comment.
	private Integer contentId;
	private int contentType;
	// Recomputed by newList before every request, from flushLastId or 0 for an empty list, so its
	// earlier value is never sent.
	private int commentStartId = 0; // 为刷新做的变量 起始评论Id
	private int usercommentOffset = 0;// 用户评论列表的游标
	// Start index of the next page that refresh(false) requests. A full reload sets it to the list
	// size, and each appended page adds 18 while it is below the total.
	private int mediaCommentOffset = 0;// 媒体下评论列表的游标
	private Integer queryType;
	// Id of the main comment a post answers; -1 means a new top-level comment, and save refuses to
	// post with -1 when there is no content id.
	private int clickCommentId = -1;
	// Id of the specific reply being answered; equal to clickCommentId when answering the main
	// comment itself.
	private int clickReplyId = -1;
	// Largest head id seen in the list or the broadcast queue; newList uses it as the start id for
	// fetching newer comments.
	private int flushLastId = 0;
	private int currentRerlyUserId = 0;
	// Only ever raised, so a smaller total in a later response does not shrink the paging limit.
	private int commentTotalCount = 0;
	private String mediaTitle = "";
	private String replyNickName = "";
	private boolean isUseBuffer = false;
	private CommentToolbarLayout toolbar;
	// True from the start of save until its response or a validation rejection; item clicks are
	// ignored meanwhile so the reply target cannot change mid-post.
	private boolean isSending = false;
	private Button homePageButton;
	private Button discussButton;
	private Button diggButton;

	// Index in discussData of the comment that gets a new reply; seeded from the static selection
	// and corrected by id in the save callback.
	private int mainPosition = 0;

	// Once set through hideViewNoData(true), startListViewRefresh stops toggling the empty view.
	private boolean isHideNoData = false;
	private boolean isInScrollView = false;

	private View viewNoData;
	// 是否设置adapter 有可能外部需要自己设置adapter
	private boolean isSetAdapter = true;
	// 详情列表是否只能 点击跳到评论详情列表
	private boolean isExpandNewWin = true;
	// 评论是否使用广播
	private boolean isBroadCastComment = false;

	// Receives the server's total comment count after each successful refresh.
	private OnCallback<Integer> countListener;

	// Both id-taking constructors call onCreate at once. Java runs field initializers right after
	// super(), so discussData, the handler and the listeners already exist by then.
	public CommentLayout(Context context, int userId, int contentId,
			int contentType) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.contentId = contentId;
		this.contentType = contentType;
		onCreate();
	}

	public CommentLayout(Context context, int userId, int contentId,
			int contentType, boolean isSetAdapter) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.contentId = contentId;
		this.contentType = contentType;
		this.isSetAdapter = isSetAdapter;
		onCreate();
	}

	// Builds no list; setInitData must be called before any method that touches listView.
	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setIsSetAdapter(boolean isSetAdapter) {
		this.isSetAdapter = isSetAdapter;
	}

	public void setIsExpandNewWin(boolean isExpandNewWin) {
		this.isExpandNewWin = isExpandNewWin;
	}

	// Starts a loop on the handler that moves one queued comment from brocastComment into the
	// visible list every duration milliseconds. It also makes newList queue fetched comments
	// instead of showing them. The loop ends only when the hosting Activity is finishing.
	public void startCommentBroadCast(int duration) {
		isBroadCastComment = true;
		// One-element list reused on every tick, so a single comment goes through the normal
		// append path.
		final ArrayList<CommentInfo> buffer = new ArrayList<CommentInfo>();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The context is cast to Activity, so it must be one; the same finishing check
				// guards every network callback in this class.
				if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
					return;
				}
				// Shares the lock with newList's callback, which prepends to the same queue.
				synchronized (brocastComment) {
					if (brocastComment != null && brocastComment.size() > 0) {
						// newList prepends each batch at index 0 and this takes from the tail, so
						// earlier batches drain before later ones, each starting from its last
						// element.
						CommentInfo commentInfo = brocastComment
								.get(brocastComment.size() - 1);
						buffer.add(commentInfo);
						brocastComment.remove(brocastComment.size() - 1);
						// A totalCount of -1 makes startListViewRefresh append without moving the
						// paging offset or the load-more state.
						startListViewRefresh(false, buffer, -1);
						buffer.clear();
					}
				}
				// Reposted whether or not anything was queued; the finishing check above is the
				// only exit.
				handler.postDelayed(this, duration);
			}
		};
		handler.post(runnable);
	}

	// Attaches the adapter when the constructor was told not to.
	public void setAdapter() {
		if (contentAdapter != null) {
			listView.getRefreshableView().setAdapter(contentAdapter);
		}
	}

	// Stores the ids and runs onCreate again, which inflates and adds another child view and
	// starts a fresh load.
	public void setInitData(int userId, Integer queryType, int contentId,
			int contentType) {
		this.queryType = queryType;
		this.userId = userId;
		this.contentId = contentId;
		this.contentType = contentType;
		onCreate();
	}

	public void setInitData(int userId, int contentId, int contentType) {
		setInitData(userId, null, contentId, contentType);
	}

	private Context context;
	// Kind of post: 0 is a new top-level comment, 1 a reply to a main comment, 2 a reply to a
	// reply. It is set by checkDiscussWhich and save, and read in the save callback.
	private static int operationType = 0;

	// Turns the static selection into the post target fields. Example: commentType 2,
	// articalCommentPosition 3 and userCommentposition 1 give clickCommentId = id of
	// discussData[3], clickReplyId and replyNickName from its reply 1, and operationType 2.
	public void checkDiscussWhich() {
		// An empty list clears any stale selection so the indexes below are not used.
		if (discussData.size() == 0) {
			articalCommentPosition = -1;
		}
		if (articalCommentPosition == -1 || commentType == 0) {
			clickCommentId = -1;
			operationType = 0;
		} else {
			// Any mode other than 1 with a reply selected targets that reply; otherwise the main
			// comment is both the comment id and the reply id.
			if (commentType != 1 && userCommentposition >= 0) {
				clickCommentId = discussData.get(articalCommentPosition)
						.getId();
				clickReplyId = discussData.get(articalCommentPosition)
						.getReplyList().get(userCommentposition).getId();
				replyNickName = discussData.get(articalCommentPosition)
						.getReplyList().get(userCommentposition).getNickname();
				operationType = 2;
			} else {
				clickCommentId = discussData.get(articalCommentPosition)
						.getId();
				clickReplyId = clickCommentId;
				replyNickName = discussData.get(articalCommentPosition)
						.getNickname();
				operationType = 1;
			}
		}
	}

	// Static selection mode that onItemClickListener, save, onClick and checkDiscussWhich branch
	// on (0, 1, 2 or 3).
	private static int commentType = 0;
	// Index in discussData of the selected main comment, -1 for none.
	private static int articalCommentPosition = -1;
	// Index of the selected reply within that comment's reply list, or -1.
	private static int userCommentposition = -1;

	@SuppressLint("HandlerLeak")
	public void onCreate() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		// The inflated content fills this container, which takes no focus itself.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = onCreateView(inflater, null);
		addView(view, params);
	}

	// Inflates the list, wires the adapter and listeners, and starts the first page load and the
	// hot-comment load side by side; container is not read.
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		// 绑定视图
		contentView = inflater.inflate(R.layout.fragment_comment, null, false);
		viewNoData = contentView.findViewById(R.id.nodata);
		// Tapping the empty-state image hides it and retries through the list's own pull refresh.
		contentView.findViewById(R.id.nodataImage).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewNoData.setVisibility(View.GONE);
						listView.autoRefresh();
					}
				});
		listView = (DiscussListView) contentView.findViewById(R.id.listView);
		// A CommentContentAdapter over discussData is rebuilt when none exists or the current one
		// is that type. Any other adapter is kept and gets only the two click listeners, not the
		// like listener.
		if (contentAdapter == null || contentAdapter instanceof CommentContentAdapter) {
			contentAdapter = new CommentContentAdapter(context, discussData);
			if (isSetAdapter) {
				listView.getRefreshableView().setAdapter(contentAdapter);
			}
			contentAdapter.setOnCommentItemClickListener(onItemClickListener);
			contentAdapter.setOnItemTitleClickListener(itemTitleClickListener);
			contentAdapter.setDiggClickListener(diggClickListener);

			listView.setBackgroundResource(R.color.comment_list_bg);
		} else {
			if (isSetAdapter) {
				listView.getRefreshableView().setAdapter(contentAdapter);
			}
			contentAdapter.setOnCommentItemClickListener(onItemClickListener);
			contentAdapter.setOnItemTitleClickListener(itemTitleClickListener);
		}
		listView.setEnabled(true);
		// Pulling up for more always appends the next page.
		listView.setPtrHandler(new PtrRefreshListView.PtrHandler2() {

			@Override
			public void onLoadMore(PtrFrameLayout frame, boolean isLoadAll) {
				refresh(false);
			}

		});

        if (isUseBuffer) {
		    long lastLoadTime = AppPres.getInstance().getLong("lastLoadFriendTalkingTime", 0);
		    // Reloads directly only if the last recorded load is in the past and at most 300000 ms
		    // old. For example, 120000 ms ago reloads directly; 400000 ms ago, or a future
		    // timestamp, falls back to autoRefresh.
		    if (System.currentTimeMillis() - lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime <= (5 * 60 * 1000)) {
			    refresh(true);
		    } else {
			    listView.autoRefresh();
		    }
        } else {
            listView.autoRefresh();
        }

		// startListViewRefresh re-pins the hot comments at the top whenever a page arrives.
		loadHotData();

		// Clears the shared selection so a new view does not start in reply mode.
		articalCommentPosition = -1;
		userCommentposition = -1;

		return contentView;
	}

	// Timed refreshing is delegated to the list view with this layout's handler; -1 passes no
	// start id.
	public void startAutoRefresh(boolean rightNow, int which) {
		listView.startAutoRefresh(handler, rightNow, which, -1);
	}

	public void startAutoRefresh(boolean rightNow, int which, int startId) {
		listView.startAutoRefresh(handler, rightNow, which, startId);
	}

	public void stopAutoRefresh() {
		listView.stopAutoRefresh();
	}

	// Bound to the looper of the thread that created the layout. Message 17 fetches newer comments
	// through newList with commentStartId; 19, queued at the end of every startListViewRefresh,
	// calls the completion listener.
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// 17: 拉取新评论 19: 列表刷新完成
			if (msg.what == 17) {
				newList(contentId, contentType, commentStartId, 0,
						0x12, null);
			}
			if (msg.what == 18) {

			}
			if (msg.what == 19) {
				if (onCommentCompleteListener != null) {
					onCommentCompleteListener.onComplete();
				}
			}
		}
	};

	// true reloads the first page and replaces the list; false requests the next 18 from
	// mediaCommentOffset and appends. The lock covers only issuing the request, since the callback
	// runs later.
	public synchronized void refresh(final boolean which) {

		int contentId = this.contentId != null ? this.contentId : -1;
		int startIndex = 0;
		startIndex = which ? 0 : mediaCommentOffset;
		new CommentApi(context).getCommentList(contentId, contentType, -1, startIndex, 0x12, new HttpCallback() {
			@Override
			public void onCallback(Object o) {
				handleResult((ReplyInfo<List<CommentInfo>>) o);
			}

			public void handleResult(ReplyInfo<List<CommentInfo>> reply) {
				if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
					return;
				}
				// A null reply counts as a network failure: the spinner stops and the retry view
				// appears.
				if (reply == null) {
					listView.onRefreshComplete();
					TyfAppUtils.showEmptyView(context, viewNoData, 0, "网络错误!点击刷新!");
					viewNoData.setVisibility(View.VISIBLE);
				} else {
					if (commentTotalCount < reply.getTotalCount()) {
						commentTotalCount = reply.getTotalCount();
					}
					// Passes the largest total seen so far rather than this reply's own total.
					startListViewRefresh(which, reply.getResults(), commentTotalCount);        // 开始更新评论数据
					if (countListener != null) {
						countListener.onReply(reply.getTotalCount());
					}

					if (toolbar != null) {
						toolbar.setCommentNum(reply.getTotalCount());
					}
				}
			}
		});
	}

	// Between calls, discussData holds hotData at the front and then the regular comments. The hot
	// entries are removed first so merging sees only regular comments, and they are put back at
	// index 0 at the end. A totalCount below 0, from newList or the broadcast timer, leaves the
	// paging state alone.
	private synchronized void startListViewRefresh(final boolean which, List<CommentInfo> results, int totalCount) {
		listView.onRefreshComplete();
		discussData.removeAll(hotData);
		if (!which) {
			bufferData.clear();
			// In append mode, collects existing entries whose id reappears in the results: the
			// incoming copy in broadcast mode, the existing copy otherwise.
			for (CommentInfo commentInfo : results) {
				for (CommentInfo discuss : getListData(discussData, 0, discussData.size())) {
					if (commentInfo.getId() == discuss.getId()) {
						if (isBroadCastComment) {
							bufferData.add(commentInfo);
						} else {
							bufferData.add(discuss);
						}
					}
				}
			}
			// Entries whose id is also hot are kept out of the removal set.
			List<CommentInfo> tempHot = new ArrayList<CommentInfo>();
			for (CommentInfo tempInfo : bufferData) {
				for (CommentInfo hot : hotData) {
					if (tempInfo.getId() == hot.getId()) {
						tempHot.add(tempInfo);
					}
				}
			}

			bufferData.removeAll(tempHot);
			// Removes the collected duplicates and then appends the results, so a repeated comment
			// moves to the end. Example: [A(5), B(4)] with results [B'(4), C(3)] becomes [A, B',
			// C] outside broadcast mode.
			discussData.removeAll(bufferData);
			if (totalCount >= 0) {
				discussData = combineList(discussData, -1, results);
			} else {
				discussData = combineList(discussData, -1, results);
			}
			// 接口数据正常的时候 游标才往后移动
			if (!which && totalCount > 0 && mediaCommentOffset < totalCount) {
				// Adds one page (18) only when a positive total is known and the offset is below
				// it. Example with total 40: after a full reload of 18 the offset goes 18, 36, 54,
				// then stops.
				mediaCommentOffset += 0x12;
			}
		} else {
			discussData.clear();
			discussData.addAll(results);
			// A full reload sets the offset to the number of comments received, which is where the
			// next page starts.
			mediaCommentOffset = discussData.size();
		}

		// flushLastId is raised to the id at the head of the broadcast queue and of the regular
		// list, whichever is larger, so newList starts from it.
		if (isBroadCastComment && brocastComment != null && brocastComment.size() > 0 && brocastComment.get(0) != null) {
			if (brocastComment.get(0).getId() > flushLastId) {
				flushLastId = brocastComment.get(0).getId();
			}
		}
		if (discussData != null && discussData.size() > 0) {
			if (discussData.get(0).getId() > flushLastId) {
				flushLastId = discussData.get(0).getId();
			}
		}
		// Mirrors the offset for the load-more decision below.
		start = mediaCommentOffset;
		if (totalCount > 0) {
			// Load more is enabled only while some comments are loaded and fewer than the total:
			// 36 of 40 enables it, 54 of 40 disables it. Totals of 5 or less repeat the check with
			// a different second flag and no footer dividers.
			listView.setPullLoadEnabled((start != 0 && start < totalCount)? true : false, false);
			listView.getRefreshableView().setFooterDividersEnabled(true);
			if (totalCount <= 5) {
				boolean isHaveMoreComment = start != 0 && start < totalCount;
				listView.setPullLoadEnabled(isHaveMoreComment, true);
				listView.getRefreshableView().setFooterDividersEnabled(false);
			}
		}
		// Re-pins the hot comments above the regular ones.
		discussData.addAll(0, hotData);
		contentAdapter.setDiscussData(discussData);
		// The boolean overload of notifyDataSetChanged is used only after a full reload.
		if (which) {
			contentAdapter.notifyDataSetChanged(true);
		} else {
			contentAdapter.notifyDataSetChanged();
		}
		// Unless disabled, shows the sofa empty state when the adapter has nothing to show.
		if (!isHideNoData) {
			viewNoData.setVisibility(contentAdapter.isEmpty() ? View.VISIBLE : View.GONE);
			if (contentAdapter.isEmpty()) {
				TyfAppUtils.showEmptyView(context, viewNoData, R.drawable.comment_sofa, "快来疯两句，你是第一个！");
			}
		}
		// After a full reload the list jumps back to its first row.
		if (which && !contentAdapter.isEmpty()) {
			listView.getRefreshableView().setSelection(0);
		}
		// Queued, so the completion listener runs after the adapter update.
		handler.sendEmptyMessage(19);
	}

	// Shows the no-data view when discussData is empty and hides it otherwise.
	public void hideViewNoData() {
		viewNoData.setVisibility(discussData.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// Only true has an effect: it hides the view and stops later refreshes from showing it again.
	public void hideViewNoData(boolean isNoDataHide) {
		if (isNoDataHide) {
			viewNoData.setVisibility(View.GONE);
			isHideNoData = true;
		}
	}

	// Fetches the remaining replies of one comment and appends them to the reply list of the first
	// entry with the same id; a null or empty result changes nothing.
	private void loadMoreComment(CommentInfo comment) {
		final CommentInfo finalComment = comment;
		CommentService.fetchCommentList(context, -1, -1, -1, -1, -1, comment.getId(), -1, -1, null, -1, "/comment/remain_reply", new HttpCallback() {
			@Override
			public void onCallback(Object o) {
				handleResult((List<CommentInfo>) o);
			}

			public void handleResult(List<CommentInfo> data) {
				if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
					return;
				}
				if (data == null || data.size() <= 0) {
					return;
				}
				for (CommentInfo main : discussData) {
					if (main.getId() == finalComment.getId()) {
						main.getReplyList().addAll(data);
						CommentLayout.this.contentAdapter.setDiscussData(discussData);
						CommentLayout.this.contentAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		});
	}

	// Requests 18 comments using the field contentId and a start id worked out here; mediaId,
	// startId, length and body are not read. In broadcast mode the results are queued for the
	// timer; otherwise they are appended with no paging change.
	public synchronized void newList(final Integer mediaId, final Integer contentType, final Integer startId,
	                                 final int start, final int length, final String body) {
		// The start id is the largest head id recorded, or 0 for an empty list. It is raised to
		// the broadcast queue's head id if that is larger.
		if (discussData != null && discussData.size() > 0) {
			commentStartId = flushLastId;
		} else {
			commentStartId = 0;
		}
		if (isBroadCastComment && brocastComment.size() > 0 && brocastComment.get(0) != null) {
			if (brocastComment.get(0).getId() > commentStartId) {
				commentStartId = brocastComment.get(0).getId();
			}
		}
		CommentService.fetchCommentList(context, -1, contentId, commentStartId,
				start, 0x12, -1, contentType, 0, null, -1, "/comment/new_list",
				new HttpCallback() {
					@Override
					public void onCallback(Object o) {
						handleResult((List<CommentInfo>) o);
					}

					public void handleResult(List<CommentInfo> data) {
						if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
							return;
						}
						// 是否是广播评论 他的评论处理逻辑不一样
						if (isBroadCastComment && data != null) {
							// Drops fetched comments whose id is already queued, then prepends the
							// rest as one batch.
							synchronized (brocastComment) {
								List<CommentInfo> temp = new ArrayList<CommentInfo>();
								for (CommentInfo commentInfo : data) {
									for (CommentInfo discuss : brocastComment) {
										if (commentInfo.getId() == discuss.getId()) {
											temp.add(commentInfo);
										}
									}
								}
								data.removeAll(temp);
								brocastComment.addAll(0, data);
							}
						} else {
							startListViewRefresh(false, data != null ? data : new ArrayList<CommentInfo>(), -1);
						}
					}
				});
	}

	// Validates the text, picks the target from the current selection, and posts title and content
	// with the field ids; the other parameters are not sent. The rejection paths call
	// toolbar.setResult directly, so setToolbar must be called first.
	public synchronized void save(final String discussPortalName, final Integer userId,
	                              final Integer portalId, final Integer dataType, final Integer sourcePortalId,
	                              final Integer sourceDataType, final String title, final String content, String image) {
		isSending = true;
		synchronized (discussData) {
			// Replies need at least 2 characters after trimming: " ok " passes and " o" fails.
			if (commentType != 0 && content.trim().length() < 2) {
				TyfAppUtils.showToast(AppContextHolder.getContext(), "评论别人至少输入两个字的内容哦！");
				toolbar.setResult(null);
				isSending = false;
				return;
			}
			// A new top-level comment needs at least 5 trimmed characters, and is refused when
			// FaceUtil.isFaceOnly accepts it.
			if (articalCommentPosition == -1 || commentType == 0) {
				clickCommentId = -1;
				operationType = 0;
				if (content.trim().length() < 5) {
					TyfAppUtils.showToast(AppContextHolder.getContext(), "当楼主至少输入5个字的内容哦！");
					toolbar.setResult(null);
					isSending = false;
					return;
				}
				if (FaceUtil.isFaceOnly(content.trim())) {
					TyfAppUtils.showToast(AppContextHolder.getContext(), "不允许发纯表情哦！");
					toolbar.setResult(null);
					isSending = false;
					return;
				}
			}
			// Without its own content id, the post attaches to the selected comment's content, so
			// a comment must be selected.
			if (contentId == null || contentId <= 0) {
				if (clickCommentId < 0) {
					TyfAppUtils.showToast(AppContextHolder.getContext(), "请选择回应对象");
					toolbar.setResult(null);
					isSending = false;
					return;
				}
				setContentId(discussData.get(articalCommentPosition).getContentId());
				setContentType(discussData.get(articalCommentPosition).getContentType());
			}
			this.mediaTitle = title;
			mainPosition = articalCommentPosition;
			// Target ids are captured before the request is sent.
			Integer postCommentId = clickCommentId;
			Integer postReplyId = clickReplyId;

			CommentService.saveComment(context, this.contentId, contentType,
					postCommentId, postReplyId, mediaTitle, content,
					new HttpCallback() {
						@Override
						public void onCallback(Object o) {
							handleResult((ReplyInfo) o);
						}

						public void handleResult(final ReplyInfo reply) {
							if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
								return;
							}
							// Cleared on any response, so item clicks work again.
							isSending = false;
							if (reply == null) {
								TyfAppUtils.showToast(AppContextHolder.getContext(), "网络不给力！请检查一下网络！");
							}
							// Only a successful reply that carries an id updates the list locally;
							// the new entry is built from the signed-in user and the posted text.
							if (reply != null && reply.isSuccess() && reply.getId() != null) {
								UserInfo user = UserSession.getInstance().getUserInfo();
								CommentInfo info = new CommentInfo();
								if (!TextUtils.isEmpty(reply.getId())) {
									info.setId(Integer.parseInt(reply.getId()));
								}
								info.setContent(content);
								info.setContentId(CommentLayout.this.contentId);

								info.setContentType(contentType);
								info.setTitle(CommentLayout.this.mediaTitle);
								info.setPortalId(15);
								info.setType(1);
								info.setLikeCount(0);
								info.setReplyCount(0);
								info.setCreateTime(new Date());
								info.setNickname(user.getNickname());
								info.setReplyNickname(replyNickName);
								info.setReplyUserId(currentRerlyUserId);
								info.setHeadImg(user.getHeadImg());
								info.setUserId(user.getId());
								// The parent is found again by clickCommentId because the list may
								// change while the request is in flight; if no match is found, the
								// saved selection index is used.
								if (operationType != 0) {
									for (int i = 0; i < discussData.size(); i++) {
										if (discussData.get(i).getId() == clickCommentId) {
											mainPosition = i;
											break;
										}
									}

									// The new reply goes second when replies exist, keeping the
									// first in place, or first otherwise; a missing list is
									// created, and the reply count goes up by one.
									if (discussData.get(mainPosition).getReplyList() != null) {
										if (discussData.get(mainPosition).getReplyList().size() > 0) {
											discussData.get(mainPosition).getReplyList().add(1, info);
										} else {
											discussData.get(mainPosition).getReplyList().add(0, info);
										}
									} else {
										List<CommentInfo> newList = new ArrayList<CommentInfo>();
										newList.add(info);
										discussData.get(mainPosition).setReplyList(newList);
									}

									int oldCommentCount = discussData.get(mainPosition).getReplyCount();
									discussData.get(mainPosition).setReplyCount(oldCommentCount + 1);
								} else {
									// A new top-level comment is prepended unless its id is
									// already among the first 10 entries, where the hot comments
									// sit.
									boolean isHotIn = false;
									for (CommentInfo i : getListData(discussData, 0, 10)) {
										if (info.getId() == i.getId()) {
											isHotIn = true;
										}
									}
									if (!isHotIn) {
										info.setReplyNickname("");
										discussData.add(0, info);
									}
								}
								contentAdapter.setDiscussData(discussData);
								contentAdapter.notifyDataSetChanged();
							}
							if (toolbar != null) {
								toolbar.setResult(reply);
								toolbar.dismissFaceView();
								toolbar.setEditHint("我来疯两句 ");
							}
							// After a success the shared selection returns to top-level mode.
							if (reply != null && reply.isSuccess()) {
								setCommentType(0);
								articalCommentPosition = -1;
							}
						}
					});
		}
	}

	// Rows given to the adapter, hot first; an append replaces it with a new list, so the adapter
	// is handed it again after each change.
	private ArrayList<CommentInfo> discussData = new ArrayList<CommentInfo>();
	// Scratch list of duplicates that an append removes.
	private ArrayList<CommentInfo> bufferData = new ArrayList<CommentInfo>();
	private ArrayList<CommentInfo> hotData = new ArrayList<CommentInfo>();
	// Fetched comments waiting for the broadcast timer, newest batch at the front.
	private ArrayList<CommentInfo> brocastComment = new ArrayList<CommentInfo>();

	// Flags each hot comment with setIsHot(1), appends it to hotData, and hands the list to the
	// adapter and its size to the list view; any hot comment hides the empty view.
	public synchronized void loadHotData() {
		CommentService.fetchHotComments(context, contentId, contentType, new HttpCallback() {
			@Override
			public void onCallback(Object o) {
				handleResult((List<CommentInfo>) o);
			}

			public void handleResult(final List<CommentInfo> discuss) {
				if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
					return;
				}
				if (discuss == null) {
					return;
				}
				for (CommentInfo main : discuss) {
					main.setIsHot(1);
					hotData.add(main);
				}

				listView.setHotNum(hotData.size());
				contentAdapter.setHotData(hotData);
				contentAdapter.notifyDataSetChanged(true);
				if (hotData.size() > 0) {
					viewNoData.setVisibility(View.GONE);
				}
			}
		});
	}

	private int start = 0;

	// Ignored while a post is sending. position is stored as the selected reply index before
	// branching on the static commentType: mode 1 uses it as an index into discussData, mode 2 as
	// an index into the reply list of the comment at articalCommentPosition.
	private CommentAdapter.OnCommentItemClickListener onItemClickListener = new CommentAdapter.OnCommentItemClickListener() {
		@Override
		public void onItemClick(int position, View view) {
			if (isSending) {
				return;
			}
			userCommentposition = position;
			switch (commentType) {
				case 0: {
					if (toolbar != null && toolbar.getSubmitEnable()) {
						toolbar.setEditHint("我来疯两句");
					}
				}
				break;
				case 1: {
					if (toolbar != null && !toolbar.getSubmitEnable()) {
						toolbar.setDiscussEnable(true);
					}
					if (toolbar != null) {
						toolbar.setEditHint("回复:"
								+ discussData.get(position).getNickname());
						toolbar.toggleSoftInputMethod(true);
					}
					CommentLayout.this.checkDiscussWhich();
				}
				break;
				case 2: {
					if (toolbar != null && !toolbar.getSubmitEnable()) {
						toolbar.setDiscussEnable(true);
					}
					List<CommentInfo> replyInfo = discussData
							.get(articalCommentPosition).getReplyList();
					if (replyInfo != null && replyInfo.size() > 0) {
						CommentInfo replyInfoItem = replyInfo
								.get(userCommentposition);
						currentRerlyUserId = replyInfoItem.getUserId();
						if (toolbar != null) {
							toolbar.setEditHint("回复:"
									+ replyInfoItem.getNickname());
							toolbar.toggleSoftInputMethod(true);
						}
					}
					CommentLayout.this.checkDiscussWhich();
				}
				break;
				// Opens the comment's detail screen when isExpandNewWin is set; otherwise loads
				// its remaining replies inline.
				case 3: {
					CommentInfo commentInfo = discussData
							.get(articalCommentPosition);
					if (isExpandNewWin) {
						IntentNavigator.from(context).toCommentDetail(commentInfo)
								.start();
					} else {
						loadMoreComment(commentInfo);
					}
				}
				default:
					break;
			}

		}
	};

	private CommentAdapter.OnItemTitleClickListener itemTitleClickListener = new CommentAdapter.OnItemTitleClickListener() {
		@Override
		public void onItemClick(int resourceId, int contentType) {
			// Navigates only when both the content type and the id are positive.
			if (contentType > 0 && resourceId > 0) {
				IntentNavigator.from(context)
						.toContent(contentType, resourceId).start();
			}
		}
	};

	private CommentAdapter.OnDiggClickListener diggClickListener = new CommentAdapter.OnDiggClickListener() {
		@Override
		public void onDiggClick(View view, int commentId, int position) {
			// The view stays unclickable until commentDigg finishes and re-enables it.
			view.setClickable(false);
			commentDigg(commentId, position, view);
		}
	};

	// Optimistic like: the count and the shared haveDiggComment set are updated before the request
	// and rolled back on failure. A negative id or position returns at once and resets canDigg and
	// clickability.
	public synchronized void commentDigg(final int commentId, final int position, final View view) {
		if (commentId < 0 || position < 0) {
			CommentContentAdapter.canDigg = true;
			view.setClickable(true);
			return;
		}
		int oldLikeCount = discussData.get(position).getLikeCount();
		discussData.get(position).setLikeCount(oldLikeCount + 1);
		if (!(CommentContentAdapter.haveDiggComment.contains(commentId))) {
			CommentContentAdapter.haveDiggComment.add(commentId);
		}
		contentAdapter.notifyDataSetChanged();
		CommentService.likeComment(context, commentId,
				new HttpCallback() {
					@Override
					public void onCallback(Object o) {
						handleResult((ReplyInfo) o);
					}

					public void handleResult(ReplyInfo reply) {
						if (CommentLayout.this.context != null && ((Activity) CommentLayout.this.context).isFinishing()) {
							return;
						}
						// On success the like is also recorded in CommentDiggStore under
						// "mainUser".
						if (reply != null && reply.isSuccess()) {
							CommentDiggStore.getInstance().addDigg(
									"mainUser", commentId);
							if (!(CommentContentAdapter.haveDiggComment.contains(commentId))) {
								CommentContentAdapter.haveDiggComment
										.add(commentId);
							}
							contentAdapter.notifyDataSetChanged();
						} else {
							TyfAppUtils.showToast(
									CommentLayout.this.context, "操作失败！");
							// The rollback never takes the count below 0.
							if (discussData.get(position).getLikeCount() > 0) {
								discussData
										.get(position)
										.setLikeCount(
												discussData.get(position)
														.getLikeCount() - 1);
							}
							// The Integer cast picks the remove-by-value overload, which matters
							// if the collection is a List.
							if (CommentContentAdapter.haveDiggComment.contains(commentId)) {
								CommentContentAdapter.haveDiggComment
										.remove((Integer) commentId);
							}
							contentAdapter.notifyDataSetChanged();
						}
						// Restored after success or failure alike, but not when the activity is
						// finishing.
						CommentContentAdapter.canDigg = true;
						view.setClickable(true);
					}
				});
	}

	// Returns a new list of orginArray followed by targetList, or with targetList inserted at
	// insertPosition when that is not negative.
	public ArrayList<CommentInfo> combineList(List<CommentInfo> orginArray,
	                                          int insertPosition, List<CommentInfo> targetList) {
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		list.addAll(orginArray);
		if (insertPosition < 0) {
			list.addAll(targetList);
		} else {
			list.addAll(insertPosition, targetList);
		}
		return list;
	}

	// Copies up to limit entries from start, with limit clamped to the list size: size 4 and limit
	// 10 copy 4. Callers here pass start 0.
	public ArrayList<CommentInfo> getListData(List<CommentInfo> targetList,
	                                          int start, int limit) {
		ArrayList<CommentInfo> list;
		if (targetList.size() <= 0) {
			list = new ArrayList<CommentInfo>();
		} else {
			list = new ArrayList<CommentInfo>();
			if (targetList.size() < limit) {
				limit = targetList.size();
			}
			for (int i = start; i < start + limit; i++) {
				list.add(targetList.get(i));
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		if (v == discussButton) {
			if (toolbar.getVisibility() == View.GONE) {
				toolbar.setVisibility(View.VISIBLE);
			}
			clearFocus();
			if (toolbar != null) {
				toolbar.toggleSoftInputMethod(true);
			}
		}
		if (v == homePageButton) {
			// The user to open is userId by default, the selected main comment's author in mode 1,
			// or the selected reply's author in mode 2; it is opened with content type 21.
			int actionId = userId;
			if (commentType == 1 && articalCommentPosition >= 0) {
				actionId = discussData.get(articalCommentPosition).getUserId();
			}
			if (commentType == 2 && articalCommentPosition >= 0 && userCommentposition >= 0) {
				actionId = discussData.get(articalCommentPosition).getReplyList().get(userCommentposition).getUserId();
			}
			IntentNavigator.from(context).toContent(21, actionId).start();
		}
		if (v == diggButton) {
			int commentId = -1;
			// Both branches take the main comment's id, so the like targets the selected main
			// comment, or stays -1 when nothing is selected.
			if (articalCommentPosition != -1 && commentType != 0) {
				if (commentType != 1 && userCommentposition >= 0) {
					commentId = discussData.get(articalCommentPosition)
							.getId();
				} else {
					commentId = discussData.get(articalCommentPosition)
							.getId();
				}
			}
			if (CommentContentAdapter.haveDiggComment.contains(commentId)) {
				TyfAppUtils.showToast(AppContextHolder.getContext(), "你已经顶过啦！");
			} else {
				// The like view comes from the adapter's shared viewList at the selected index.
				View view = CommentContentAdapter.viewList
						.get(articalCommentPosition);
				commentDigg(commentId, articalCommentPosition, view);
			}
		}
	}

	public void clearData() {
		discussData.clear();
	}

	public ListView getDiscussListView() {
		return listView.getRefreshableView();
	}

	public BaseAdapter getDiscussListViewAdapter() {
		return contentAdapter;
	}

	public void setOnCountListener(OnCallback<Integer> countListener) {
		this.countListener = countListener;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setMediaTitle(String mediaTitle) {
		this.mediaTitle = mediaTitle;
	}

	public void setToolbar(CommentToolbarLayout toolbar) {
		this.toolbar = toolbar;
	}

	// Static, so the mode changes for every instance.
	public static void setCommentType(int type) {
		commentType = type;
	}

	public static void setBelongGroup(int belong) {
		articalCommentPosition = belong;
	}

	// listView must exist, so this needs onCreate first.
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		listView.setBackgroundColor(color);
	}

	// Hot comments are counted too, since they are part of discussData.
	public int getCommentNum() {
		return discussData.size();
	}

	public void addHeaderView(View view) {
		listView.getRefreshableView().addHeaderView(view);
	}

	public void setCommentDiscussEnable(boolean able) {

	}

	private OnCommentCompleteListener onCommentCompleteListener;

	public void setOnCommentCompleteListener(
			OnCommentCompleteListener onCommmentCompleteListener) {
		this.onCommentCompleteListener = onCommmentCompleteListener;
	}

	public static interface OnCommentCompleteListener {
		public void onComplete();
	}

	public void setIsInScrollView(boolean isInScrollView) {
		this.isInScrollView = isInScrollView;
	}

	public void setRootDiscussEnable(boolean isAble) {
		if (toolbar != null) {
			toolbar.setDiscussEnable(false);
		}
	}

	// Runs on every touch before the children get it. While the toolbar's text is empty, each
	// touch resets the shared selection to top-level mode, restores the hint and hides the
	// keyboard; typed text keeps the current reply target.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Asks ancestors not to intercept, so an enclosing scroll view does not take the list's
		// gestures.
		if (isInScrollView) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (toolbar != null && TextUtils.isEmpty(toolbar.getText())) {
			CommentLayout.setCommentType(0);
			CommentLayout.setBelongGroup(-1);
			clickReplyId = -1;
			if (toolbar != null) {
				toolbar.setEditHint("我要疯两句");
				toolbar.toggleSoftInputMethod(false);
				toolbar.changeToolShow();
				toolbar.setBackDiscussContent();
			}
		}
		// The event is passed on to the children after the reset.
		return super.dispatchTouchEvent(event);
	}

	public void scrollToTop() {
		listView.getRefreshableView().smoothScrollToPosition(0, 0);
	}

}
