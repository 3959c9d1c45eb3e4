/*
 * Builds request parameters for the comment endpoints and enqueues them through HttpApi, passing a
 * Gson TypeToken that names the expected reply type. Most calls go through fetchCommentList or
 * postComment, and both leave out a field when it is passed as -1. Both startPolling overloads and
 * stopPolling share one static polling task and its Handler. Starting a new poll therefore cancels
 * the one before it.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.OnCallback;

import app.api.request.HttpApi;

import java.util.List;

public class CommentService {
	private static Handler pollingHandler;
	private static Runnable pollingTask;
	/**
	 * @param id
	 *            评论id
	 * @param contentId
	 *            内容Id
	 * @param lastId
	 *            最新评论id
	 * @param start
	 *            分页开始
	 * @param limit
	 *            每页数量
	 * @param commentId
	 *            评论id
	 * @param contentType
	 *            内容类型 1、新闻 2、微圈 3、赛事 4、竞彩 5、发现 6、精选 7、订单 8、博彩 9.用户关注的评论 10.用户收到点赞的消息
	 * @param replyId
	 *            回复id
	 * @param content
	 *            评论内容
	 * @param url
	 *            请求地址
	 */
    public static void fetchCommentList(Context context, int id, int contentId, int lastId, 
    		int start, int limit, int commentId, int contentType, int replyId,
    		String content, int sort, String url, HttpCallback<List<CommentInfo>> callback) {
        // Each int field is sent only when it is positive, except lastId and sort, which are also
        // sent at 0. For example, id=-1, contentId=12, lastId=0, sort=-1 sends contentId=12,
        // lastId=0 and an empty title.
        RequestParams params = new RequestParams();
        if (id > 0)
            params.put("id", Integer.valueOf(id));
        if (contentId > 0)
            params.put("contentId", Integer.valueOf(contentId));
        if (lastId >= 0)
            params.put("lastId", Integer.valueOf(lastId));
        if (start > 0)
            params.put("start", Integer.valueOf(start));
        if (limit > 0)
            params.put("limit", Integer.valueOf(limit));
        if (commentId > 0)
            params.put("commentId", Integer.valueOf(commentId));
        if (replyId > 0)
            params.put("replyId", Integer.valueOf(replyId));
        // title is always sent, and it is always empty for list requests.
        params.put("title", "");
        if (!TextUtils.isEmpty(content))
            params.put("content", content);
        if (contentType > 0)
            params.put("contentType", Integer.valueOf(contentType));
        if (sort >= 0)
            params.put("sort", Integer.valueOf(sort));

        HttpApi api = new HttpApi(context);
        api.enqueueTyped(url, params, new TypeToken<List<CommentInfo>>() {
        }, callback);
    }
    
    /**
	 * @param id
	 *            评论id
	 * @param contentId
	 *            内容Id
	 * @param lastId
	 *            最新评论id
	 * @param start
	 *            分页开始
	 * @param limit
	 *            每页数量
	 * @param commentId
	 *            评论id
	 * @param contentType
	 *            内容类型 1、新闻 2、微圈 3、赛事 4、竞彩 5、发现 6、精选 7、订单 8、博彩 9.用户关注的评论 10.用户收到点赞的消息
	 * @param replyId
	 *            回复id
	 * @param title
	 *            标题
	 * @param content
	 *            评论内容
	 * @param url
	 *            请求地址
	 */
    public static void postComment(final Context context, int id, int contentId, int lastId,
                                   int start, int limit, int commentId, int contentType, int replyId,
                                   String title, String content, int sort, String url, HttpCallback<ReplyInfo> callback) {
        RequestParams params = new RequestParams();
        // Unlike fetchCommentList, this attaches a no-cache CacheControl to the parameters.
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        if (id > 0)
            params.put("id", Integer.valueOf(id));
        if (contentId > 0)
            params.put("contentId", Integer.valueOf(contentId));
        if (lastId >= 0)
            params.put("lastId", Integer.valueOf(lastId));
        if (start > 0)
            params.put("start", Integer.valueOf(start));
        if (limit > 0)
            params.put("limit", Integer.valueOf(limit));
        if (commentId > 0)
            params.put("commentId", Integer.valueOf(commentId));
        if (replyId > 0)
            params.put("replyId", Integer.valueOf(replyId));
        // A null title is sent as an empty string, so every post carries a title field.
        if (title == null)
            params.put("title", "");
        else
            params.put("title", title);
        if (!TextUtils.isEmpty(content))
            params.put("content", content);
        if (contentType > 0)
            params.put("contentType", Integer.valueOf(contentType));
        if (sort >= 0)
            params.put("sort", Integer.valueOf(sort));
        
        HttpApi api = new HttpApi(context);
        api.enqueueTyped(url, params, new TypeToken<ReplyInfo>() {}, callback);
    }
    
    /**
     * Cancels any running poll on the handler it was posted to. It then posts a new task that
     * first runs after delayTime ms and posts itself again every 10000 ms, until stopPolling or
     * another startPolling removes it. The callback always receives null and runs on the handler's
     * thread.
     */
    public static void startPolling(Handler handler, int delayTime, final OnCallback<Integer> callback) {
    	if(pollingTask != null && pollingHandler != null) {
    		pollingHandler.removeCallbacks(pollingTask);
    	}
    	pollingTask = null;
    	if(pollingTask == null) {
    		pollingHandler = handler;
    		pollingTask = new Runnable() {

				@Override
				public void run() {
					callback.onReply(null);
					handler.postDelayed(this, 10000L);
				}
    			
    		};
    		handler.postDelayed(pollingTask, delayTime);
    	}
    }
    /**
     * Removes the shared task from the handler it was posted to and clears both fields, so calling
     * stopPolling again does nothing.
     */
    public static void stopPolling() {
    	if(pollingTask != null && pollingHandler != null) {
    		pollingHandler.removeCallbacks(pollingTask);
    	}
    	pollingTask = null;
    	pollingHandler = null;
    }
    /**
     * Works like the other overload, but repeats every delay ms instead of every 10000 ms. For
     * example, delayTime=0 and delay=5000 fire at once and then every 5 seconds.
     */
    public static void startPolling(Handler handler, int delayTime, int delay,final OnCallback<Integer> callback) {
    	if(pollingTask != null && pollingHandler != null) {
    		pollingHandler.removeCallbacks(pollingTask);
    	}
    	pollingTask = null;
    	if(pollingTask == null) {
    		pollingHandler = handler;
    		pollingTask = new Runnable() {

				@Override
				public void run() {
					callback.onReply(null);
					handler.postDelayed(this, delay);
				}
    			
    		};
    		handler.postDelayed(pollingTask, delayTime);
    	}
    }
    
    /**
	 * 点赞
	 */
	public synchronized static void likeComment(Context context, int cId,
			HttpCallback<ReplyInfo> callBack) {
		// Every field except commentId is -1 or null, so a like sends only commentId=cId and an
		// empty title.
		postComment(context, -1, -1, -1, -1, -1, cId, -1, -1, null, null, -1, "/comment/like/save", callBack);
	}

	/**
	 * 保存评论
	 * 
	 * @param contextId
	 *            主体id
	 * @param contentType
	 *            主体类型
	 * @param replyId
	 *            回复的评论id
	 * @param commentId
	 *            要回复的评论id
	 */
	public static synchronized void saveComment(Context context, int contextId,
			int contentType, int replyId, int commentId, String title,
			String content, HttpCallback<ReplyInfo> callBack) {
		// The replyId argument fills postComment's commentId slot, and commentId fills its replyId
		// slot. For example, contextId=7, contentType=1, replyId=3, commentId=0 sends contentId=7,
		// contentType=1, commentId=3, and leaves replyId out because it is 0.
		postComment(context, -1, contextId, -1, -1, -1, replyId, contentType, commentId, title, content, -1, "/comment/save", callBack);
	}

	/**
	 * 获取热门评论
	 */
	public static synchronized void fetchHotComments(Context context,
			int contextId, int contentType,
			HttpCallback<List<CommentInfo>> callBack) {
		RequestParams params = new RequestParams();
		params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
		// Unlike the shared builders, this sends contentId and contentType even when they are zero
		// or negative.
		params.put("contentId", Integer.valueOf(contextId));
		params.put("contentType", Integer.valueOf(contentType));
		HttpApi api = new HttpApi(context);
		api.enqueueTyped("/comment/hot", params, new TypeToken<List<CommentInfo>>() {
		}, callBack);
	}
	
	/**
	 * 通过评论id获取评论信息
	 */
	public static synchronized void fetchCommentDetail(Context context, int commentId,
			HttpCallback<CommentInfo> callback) {
		RequestParams params = new RequestParams();
		params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
		// The comment id is sent under the key id.
		params.put("id", Integer.valueOf(commentId));
		
		HttpApi api = new HttpApi(context);
		api.enqueueTyped("/comment/detail", params, 
				new TypeToken<CommentInfo>(){}, callback);
	}
}
