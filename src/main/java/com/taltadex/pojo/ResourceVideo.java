/*
 * Read-only video source: an address plus an int resolution code; ComplexContent holds a list of
 * these.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 视频播放源
 */
public class ResourceVideo implements Serializable {
    private String videoUrl;
    private int resolution; // 清晰度

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getResolution() {
        return resolution;
    }
}
