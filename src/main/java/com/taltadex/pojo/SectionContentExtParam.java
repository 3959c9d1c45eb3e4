/*
 * Read-only extra fields shared by SectionContent and CommentInfo: a type code, an address, the
 * author's nickname and type, counts and a picture list.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 内容的扩展参数
 */
public class SectionContentExtParam implements Serializable {
    private int type;
    private String url;
    private String nickname; // 作者昵称
    private int userType; // 作者类型
    private int upCount; // 赞
    private int videoCount; // 视频数
    /**
     * A list of plain address strings; it may be null when no pictures are attached.
     */
    private List<String> picList; // 图片

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserType() {
        return userType;
    }

    public int getUpCount() {
        return upCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public List<String> getPicList() {
        return picList;
    }
}
