/*
 * Stores one reply notification as a row of the U_REPLYMSG_INFO table. It records which post,
 * comment or other content was answered, by whom and to whom, the reply text, the time and whether
 * it has been read. Most fields are read-only here; only _type and markRead have setters.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import com.taltadex.sqlite3.SQLiteModel;

import java.util.Date;

@com.taltadex.sqlite3.Table("U_REPLYMSG_INFO")
public class ReplyMsgInfo extends SQLiteModel{

    private int id;
    private int _type;

    //    信息分类 0：PGC用户回复帖子的，1：topic话题评论，2：文章评论，3：PGC用户回复评论的
    private int contentType;
    //    被回复的内容ID
    private int contentId;
    //    帖子ID
    private int postId;
    //    评论ID
    private int commentId;
    //    用户ID
    private int userId;
    //    回复标题
    private String title;
    //    回复内容
    private String content;
    //    回复头像
    private String headImg;
    //    回复昵称
    private String nickname;
    //    回复对象用户ID
    private int replyUserId;
    //    回复对象昵称
    private String replyNickname;
    //    回复时间
    private Date createTime = new Date();
    //    是否标记已读
    private int markRead;

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public int getMarkRead() {
        return markRead;
    }

    public void setMarkRead(int markRead) {
        this.markRead = markRead;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getPostId() {
        return postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Never returns null or empty: a missing nickname becomes the fixed label 游客, so a caller
     * cannot use this getter to detect that no nickname was stored.
     */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? "游客" : nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    /**
     * Defaults to the time of construction and is returned as the same Date object, not a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }
}
