/*
 * Reads and writes comments attached to content identified by contentId and contentType. The
 * detail call and the hot list parse straight into CommentInfo objects, while the paged list and
 * the save call come wrapped in ReplyInfo. Optional arguments are left out when null or empty, so
 * the server sees only the fields the caller set.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.CommentInfo;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

/**
 * 评论
 */
public class CommentApi extends HttpApi {

    public CommentApi(Context context) {
        super(context);
    }

    /**
     * 获取评论
     */
    public void getCommentDetail(int id, final HttpCallback<CommentInfo> callback) {
        String path = "/comment/detail";
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The detail is parsed as a bare CommentInfo, so there is no ReplyInfo success flag to
        // check.
        enqueueTyped(path, params, new TypeToken<CommentInfo>() {}, callback);
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(int contentId, int contentType, Integer type, int start, int limit, HttpCallback<ReplyInfo<List<CommentInfo>>> callback) {
        String path = "/comment/list";
        RequestParams params = new RequestParams();
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        // A null type sends no type field at all, which on the wire differs from sending 0.
        if (type != null) {
            params.put("type", type);
        }

        params.put("start", start);
        params.put("limit", limit);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<List<CommentInfo>>>() {}, callback);
    }

    /**
     * 评论&回复
     */
    public void saveComment(int contentId, int contentType, Integer commentId, Integer replyId, String cmtN, String safN, String content, Integer type, final HttpCallback<ReplyInfo<Void>> callback) {
        String path = "/comment/save";
        RequestParams params = new RequestParams();
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        // commentId and replyId are each added only when non-null, so callers pass null for
        // whichever one they do not need.
        if (commentId != null) {
            params.put("commentId", commentId);
        }
        if (replyId != null) {
            params.put("replyId", replyId);
        }
        // title is always put, even when cmtN is null or empty, unlike subTitle and content, which
        // are skipped on empty input.
        params.put("title", cmtN);
        if (!TextUtils.isEmpty(safN)) {
            params.put("subTitle", safN);
        }
        
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (type != null) {
            params.put("type", type);
        }
        
        enqueueTyped(path, params, new TypeToken<ReplyInfo<Void>>() {}, callback);
    }
    
    
    /**
     * 获取热评列表
     */
    public void getHotComments(int contentId, int contentType, final HttpCallback<List<CommentInfo>> callback) {
        String path = "/comment/hot";
        RequestParams params = new RequestParams();
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        // Hot comments come back as a plain list, with no paging arguments and no ReplyInfo
        // wrapper.
        enqueueTyped(path, params, new TypeToken<List<CommentInfo>>() {}, callback);
    }
   
}
