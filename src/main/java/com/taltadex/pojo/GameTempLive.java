/*
 * Live stream source for a game, with a client-side selection flag. id, name and liveUrl have
 * setters, while srcUrl, isFee and playMode are read-only here.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 比赛的视频直播源
 */
public class GameTempLive implements Serializable {
    private int id;
    private String name; // 名称
    private String liveUrl; // 播放地址
    private String srcUrl; // 来源网页地址
    /**
     * An int flag, compared by number rather than as a boolean.
     */
    private int isFee; // 是否收费
    /**
     * Values other than 1 are not defined in this class.
     */
    private int playMode; // 播放方式, 1为网页播放
    /**
     * Not transient, so Java serialization writes the selection out with the rest of the object.
     */
    private boolean select; // 是否选中(本地)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public int getIsFee() {
        return isFee;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
