/*
 * Reservation record stored through SQLiteModel in U_RESERVE_INFO, linking a user, portal and
 * channel; every field is read-only here.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.SQLiteModel;

@com.taltadex.sqlite3.Table("U_RESERVE_INFO")
public class ReserveInfo extends SQLiteModel {
    private int id; // 预约ID
    private int userId; // 用户ID
    private int portalId; // 门户ID
    private int channelId; // 频道ID
    private String reserveContent; // 预约内容
    /**
     * Kept as a string rather than a Date, so this class does no parsing or time-zone handling.
     */
    private String reserveTime; // 预约时间

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getPortalId() {
        return portalId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getReserveContent() {
        return reserveContent;
    }

    public String getReserveTime() {
        return reserveTime;
    }
}
