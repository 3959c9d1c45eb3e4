/*
 * Selectable league entry for a filter list; _follow is a public client-side flag that is toggled
 * directly rather than through accessors.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 赛事筛选项(联赛)
 */
public class FilterLotteryInfo implements Serializable {
    private int leagueId;
    private String name;
    /**
     * Defaults to false, so a new entry starts unselected.
     */
    public boolean _follow; // 是否选中(本地)

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
