/*
 * Program schedule entry: channelId, name and startTime are read-only, while time is the one
 * settable field and holds display text filled in on the client.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 直播节目
 */
public class BroadcastProgram implements Serializable {
    private int channelId; // 频道ID
    private String programName; // 节目名称
    private Date startTime; // 开始时间
    /**
     * Kept apart from startTime so that formatted text never replaces the Date; it stays null
     * until setTime is called.
     */
    private String time; // 显示的时间(本地)

    public int getChannelId() {
        return channelId;
    }

    public String getProgramName() {
        return programName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
