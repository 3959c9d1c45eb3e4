package com.taltadex.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 直播频道
 */
public class BroadcastChannel implements Serializable {
    private int id;
    private List<BroadcastResource> resources; // 播放源

    public int getId() {
        return id;
    }

    public List<BroadcastResource> getResources() {
        return resources;
    }
}
