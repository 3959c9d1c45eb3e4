package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 比赛的电视直播
 */
public class GameTvLive implements Serializable {
    private int channelId; // 频道ID
    private String name; // 名称

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
