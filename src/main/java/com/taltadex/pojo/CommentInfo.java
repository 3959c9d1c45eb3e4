/*
 * Comment record that nests replies as further CommentInfo objects in replyList, so a thread is a
 * tree of one type. Every field has a plain getter and setter, and none of them validates or
 * copies, so a list given to setReplyList is held as passed and later changes to it show through.
 * The record names both what was commented on (contentId with contentType) and, for a reply, which
 * comment and which user it answers.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 评论
 */
public class CommentInfo implements Serializable {
    private int id;
    private int userId; // 评论用户ID
    private int portalId; // 门户ID
    private int contentId; // 被评论的内容ID
    private int contentType; // 被评论的内容类型
    /**
     * A plain int, so an absent value reads as 0 rather than null.
     */
    private int commentId; // 回复的评论ID
    /**
     * A boxed Integer, unlike the other int codes, so it can be null when no type was given;
     * unboxing it into an int without a check throws NullPointerException.
     */
    private Integer type; // 评论类型
    private String title; // 标题
    private String subTitle; // 副标题
    private String content; // 评论内容
    private String headImg; // 头像
    private String nickname; // 昵称
    /**
     * Also a plain int that defaults to 0 when the comment is not a reply.
     */
    private int replyUserId; // 回复对象用户ID
    private String replyNickname; // 回复对象昵称
    private int likeCount; // 点赞数
    /**
     * Stored on its own and not computed from replyList, so the two can differ; for example
     * replyCount can be 12 while only 3 replies are loaded.
     */
    private int replyCount; // 回复数
    /**
     * An int flag, compared by number rather than as a boolean.
     */
    private int isHot; // 是否热门
    private Date createTime;
    /**
     * The same type SectionContent uses, so any attached pictures sit in its picList.
     */
    private SectionContentExtParam extParam; // 扩展参数(图片)
    /**
     * Null when no replies are loaded; each element may carry its own replyList.
     */
    private List<CommentInfo> replyList; // 回复列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPortalId() {
        return portalId;
    }

    public void setPortalId(int portalId) {
        this.portalId = portalId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public SectionContentExtParam getExtParam() {
        return extParam;
    }

    public void setExtParam(SectionContentExtParam extParam) {
        this.extParam = extParam;
    }

    /**
     * Returns the held list itself, so a caller that edits it changes this comment's replies.
     */
    public List<CommentInfo> getReplyList() {
        return replyList;
    }

    /**
     * Stores the reference without copying, and null is accepted.
     */
    public void setReplyList(List<CommentInfo> replyList) {
        this.replyList = replyList;
    }
}
