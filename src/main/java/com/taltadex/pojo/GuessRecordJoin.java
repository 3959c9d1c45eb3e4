/*
 * Per-game summary of guess records: league and team names, status, two score pairs, a start time,
 * and profit as a nullable total.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 竞猜记录按比赛汇总
 */
public class GuessRecordJoin implements Serializable {
    private int gameId;
    private String leagueName;
    private String homeName;
    private String guestName;
    private int gameStatus;
    private int homeScore;
    private int guestScore;
    /**
     * homeFullScore/guestFullScore are stored apart from homeScore/guestScore, and neither pair is
     * derived from the other here.
     */
    private int homeFullScore;
    private int guestFullScore;
    private Date startTime;
    /**
     * A boxed Integer, so a missing profit stays null instead of reading as 0; unboxing it without
     * a null check throws NullPointerException.
     */
    private Integer profitAmount; // 盈利

    public int getGameId() {
        return gameId;
    }

    /**
     * The only setter, so gameId is the one field the client can change.
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getGuestName() {
        return guestName;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public int getHomeFullScore() {
        return homeFullScore;
    }

    public int getGuestFullScore() {
        return guestFullScore;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Integer getProfitAmount() {
        return profitAmount;
    }
}
