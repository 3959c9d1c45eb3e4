/*
 * Read-only record of one user's guess statistics. It keeps two parallel sets of counts, rates and
 * rankings, one for the week and one for the total. Values are exposed only through getters.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class GuessStat implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay compatible as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 7833970845314517444L;
    private int userId;
    /**
     * Week figures, mirrored by the total figures below. The rates are doubles and the counts and
     * rankings are ints, each defaulting to 0 when not assigned.
     */
    private double weekWinRate;
    private double weekProfitRate;
    private int weekWinCount;
    private int weekCount;
    private int weekLostCount;
    private int weekDrawCount;
    private int weekRanking;
    private int totalCount;
    private double totalWinRate;
    private double totalProfitRate;
    private int totalLostCount;
    private int totalDrawCount;
    private int totalWinCount;
    private int totalRanking;

    /**
     * Static accessor to the constant, named without camel case. It returns the same value for
     * every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getUserId() {
        return userId;
    }

    public double getWeekWinRate() {
        return weekWinRate;
    }

    public double getWeekProfitRate() {
        return weekProfitRate;
    }

    public int getWeekWinCount() {
        return weekWinCount;
    }

    public int getWeekCount() {
        return weekCount;
    }

    public int getWeekLostCount() {
        return weekLostCount;
    }

    public int getWeekDrawCount() {
        return weekDrawCount;
    }

    public int getWeekRanking() {
        return weekRanking;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getTotalWinRate() {
        return totalWinRate;
    }

    public double getTotalProfitRate() {
        return totalProfitRate;
    }

    public int getTotalLostCount() {
        return totalLostCount;
    }

    public int getTotalDrawCount() {
        return totalDrawCount;
    }

    public int getTotalWinCount() {
        return totalWinCount;
    }

    public int getTotalRanking() {
        return totalRanking;
    }
}
