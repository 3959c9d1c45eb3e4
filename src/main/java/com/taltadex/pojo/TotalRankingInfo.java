/*
 * Holds the home ranking board: an update time as text, the prize for each rank, and today's and
 * yesterday's ranked users with value, prize and trend. Three lookups scan these lists in order
 * and return the first match, or null when the list is null or nothing matches.
 */
package com.taltadex.pojo;

import java.util.List;

/**
 * [首页排行]
 */
public class TotalRankingInfo extends V5Model {
    public String updateTime;
    public List<RankingPrize> rankingPrizes;
    public List<DayRanking> todayTemp;
    public List<DayRanking> yesterday;

    public static class RankingPrize extends V5Model {
        public int sortNumber;
        public String prizeCount;
        public V5Prize prize;
    }

    public static class DayRanking extends V5Model {
        public int sortNumber;
        public V5User user;
        public long rankingValue;
        // 排名金额
        public String prizeCount;
        public V5Prize prize;
        // 昨日排行变化 0：无变化，1：上升，2下降
        public int trend;
    }

    /**
     * Matches on rank number, so duplicate sortNumber entries resolve to the earliest in the list.
     */
    public RankingPrize getRankingPrizeOf(int sortNumber) {
        if (rankingPrizes != null) {
            for (RankingPrize rankingPrize : rankingPrizes) {
                if (rankingPrize.sortNumber == sortNumber) {
                    return rankingPrize;
                }
            }
        }
        return null;
    }

    public DayRanking getUserTodayRanking(int userId) {
        if (todayTemp != null) {
            for (DayRanking ranking : todayTemp) {
                if (ranking.user.getId() == userId) {
                    return ranking;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as the today lookup, run over yesterday's list; a user may appear in one list and
     * not the other.
     */
    public DayRanking getUserYesterdayRanking(int userId) {
        if (yesterday != null) {
            for (DayRanking ranking : yesterday) {
                if (ranking.user.getId() == userId) {
                    return ranking;
                }
            }
        }
        return null;
    }
}
