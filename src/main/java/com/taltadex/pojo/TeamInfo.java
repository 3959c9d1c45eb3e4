/*
 * Read-only team profile: id, short Chinese name, logo and background images, city, home ground
 * and its capacity, and head coach.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 球队
 */
public class TeamInfo implements Serializable {
    private int id;
    private String cnShortName; // 中文简称
    private String logoPath;
    private String bgPicUrl; // 背景图
    private String city;
    private String homeName; // 主场
    /**
     * An int count that stays 0 when not provided.
     */
    private int capacity; // 容纳人数
    private String headCoach; // 主教练

    public int getId() {
        return id;
    }

    public String getCnShortName() {
        return cnShortName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public String getCity() {
        return city;
    }

    public String getHomeName() {
        return homeName;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getHeadCoach() {
        return headCoach;
    }
}
