/*
 * Read-only advert record: a target string and an int type code, exposed through getters only.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertInfo implements Serializable {
    private String url; // 地址
    private int type; // 类型: 1网页 3应用内动作

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
