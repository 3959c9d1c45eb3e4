/*
 * Read-only channel record holding its playback sources and replay settings; resources may be null
 * or empty when no source is listed.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 直播频道
 */
public class BroadcastChannel implements Serializable {
    private int id;
    private List<BroadcastResource> resources; // 播放源
    private int replayFlag; // 是否支持回看
    /**
     * A plain int with no unit conversion; it stays 0 when absent.
     */
    private int replayTime; // 可回看的小时数

    public int getId() {
        return id;
    }

    public List<BroadcastResource> getResources() {
        return resources;
    }

    public int getReplayFlag() {
        return replayFlag;
    }

    public int getReplayTime() {
        return replayTime;
    }
}
