/*
 * Holds one schedule date as an unparsed string, with a getter and setter.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 联赛赛程日期
 */
public class LeagueDateInfo implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
