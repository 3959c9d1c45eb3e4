/*
 * Read-only league record with a short name, home page address and keywords string; it carries no
 * id.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 联赛
 */
public class LeagueInfo implements Serializable {
    private String shortName; // 简称
    private String homeUrl; // 主页地址
    private String keywords; // 关键字

    public String getShortName() {
        return shortName;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getKeywords() {
        return keywords;
    }
}
