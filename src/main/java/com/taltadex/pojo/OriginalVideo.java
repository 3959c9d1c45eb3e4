package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 原创视频
 */
public class OriginalVideo implements Serializable {
    private int userId; // 作者
    private int copyrightId; // 版权
    private String description;
    private int upCount;
    private int downCount;
    private int playCount;
    /**
     * This class fixes no unit and stores only the number.
     */
    private int videoTime; // 时长
    private Date createTime;

    public int getUserId() {
        return userId;
    }

    public int getCopyrightId() {
        return copyrightId;
    }

    public String getDescription() {
        return description;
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

    public int getVideoTime() {
        return videoTime;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
