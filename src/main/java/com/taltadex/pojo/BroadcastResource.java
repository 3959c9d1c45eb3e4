/*
 * Read-only description of one playback source: stream address, protocol, attribution, origin and
 * resolution, each exposed only through a getter.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 频道播放源
 */
public class BroadcastResource implements Serializable {
    private String resName; // 名称
    private String resUrl; // 播放地址
    /**
     * A raw int code; this class gives its values no meaning.
     */
    private int streamProtocol; // 流协议
    private String copyright; // 版权
    private String copyrightLogo; // 版权图标
    private String srcUrl; // 来源地址
    private String srcSite; // 来源网站
    /**
     * Also a raw int code, compared by number wherever it is read.
     */
    private int resolution; // 清晰度

    public String getResName() {
        return resName;
    }

    public String getResUrl() {
        return resUrl;
    }

    public int getStreamProtocol() {
        return streamProtocol;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCopyrightLogo() {
        return copyrightLogo;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getSrcSite() {
        return srcSite;
    }

    public int getResolution() {
        return resolution;
    }
}
