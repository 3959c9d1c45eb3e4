/*
 * Read-only detail record for a video or a picture set, holding text metadata, attribution,
 * counters and two media lists. Because pictureList and videoList both live in one class, either
 * list may be null or empty, and readers must check before iterating.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 视频/图集内容详情
 */
public class ComplexContent implements Serializable {
    private int id;
    private String title;
    private String description;
    private String area; // 地区
    private String tags; // 标签
    private String coverUrl; // 封面
    private String shareUrl; // 分享地址
    private String srcSite; // 来源网站
    private String srcUrl; // 来源地址
    private String copyright; // 版权
    private String copyrightLogo; // 版权图标
    /**
     * Stored as ten times the score, so 8.5 arrives as 85. Divide as a float for display, since
     * integer division 85 / 10 gives 8.
     */
    private int grade; // 评分(x10)
    private int upCount; // 赞
    private int downCount; // 踩
    /**
     * Each counter is a separate stored int and none is derived from another.
     */
    private int playCount; // 播放数
    private Date createTime;
    private List<ResourcePicture> pictureList; // 图片
    private List<ResourceVideo> videoList; // 视频

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getArea() {
        return area;
    }

    public String getTags() {
        return tags;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSrcSite() {
        return srcSite;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCopyrightLogo() {
        return copyrightLogo;
    }

    public int getGrade() {
        return grade;
    }

    public int getUpCount() {
        return upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Returns the held list directly; edits made by a caller change this object.
     */
    public List<ResourcePicture> getPictureList() {
        return pictureList;
    }

    /**
     * Returns the held list directly, the same as getPictureList.
     */
    public List<ResourceVideo> getVideoList() {
        return videoList;
    }
}
