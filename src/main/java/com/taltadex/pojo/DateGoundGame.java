/*
 * Games for one day: a date string paired with that day's list of games, read-only.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天的比赛
 */
public class DateGoundGame implements Serializable {
    private String date;
    private List<GameInfo> list;

    public String getDate() {
        return date;
    }

    public List<GameInfo> getList() {
        return list;
    }
}
