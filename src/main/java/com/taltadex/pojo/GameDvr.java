/*
 * Read-only recording or highlight entry for a game: title, playable video address, source page
 * and cover image, each may be null when absent.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 比赛录像/集锦
 */
public class GameDvr implements Serializable {
    private String title;
    private String videoUrl; // 视频地址
    private String srcUrl; // 来源地址
    private String coverUrl; // 封面

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
