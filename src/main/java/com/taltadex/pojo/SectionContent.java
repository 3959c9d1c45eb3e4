/*
 * Item shown in a section, read-only except for name. It points to the underlying content through
 * contentId and contentType, and carries display data plus an extParam object with author, counts
 * and pictures.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 栏目内容
 */
public class SectionContent implements Serializable {
    /**
     * Separate from contentId: id numbers this entry, and contentId names the content it points
     * to.
     */
    private int id;
    private int contentId; // 内容ID
    private int contentType; // 内容类型
    private String name; // 标题
    private String description;
    private String tags; // 标签
    private String coverUrl; // 封面
    private String url; // 地址
    /**
     * A plain int code compared by number.
     */
    private int displayMode; // 显示方式
    private int commentCount; // 评论数
    private Date createTime;
    /**
     * May be null when the item has no extra parameters.
     */
    private SectionContentExtParam extParam; // 扩展参数

    public int getId() {
        return id;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so name is the one field the client can rewrite after the object arrives.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getTags() {
        return tags;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public SectionContentExtParam getExtParam() {
        return extParam;
    }
}
