/*
 * Carries a user's ranking prizes: an update time and a list of prize items, each tying a user id
 * and item id to a prize, count, creation time and the ranking that earned it. Item is mapped to
 * the U_RANKING_PRIZE_ITEM table, where only userId and _itemId lack the NoColumn mark. Ranking
 * identifies its board by rankTypeId, which is compared with the TYPE_ constants.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.NoColumn;
import com.taltadex.sqlite3.SQLiteModel;

import java.util.Date;
import java.util.List;

/**
 * [用户奖金详情]
 */
public class RankingPrizeInfo extends V5Model {

    public Date updateTime;
    public List<Item> rankingPrizes;

    @com.taltadex.sqlite3.Table("U_RANKING_PRIZE_ITEM")
    public class Item extends SQLiteModel {
//        用户ID
        public int userId;
//        用户奖金表Id
        public int _itemId;

        @NoColumn
        public V5Prize prize;
        @NoColumn
        public int prizeCount;

        @NoColumn
        public Date createTime;

        @NoColumn
        public Ranking ranking;

    }

    public class Ranking extends V5Model {
        // 排行榜类型（rankTypeId），启动时按类型显示领奖页（MainActivity）；其他类型显示排行榜名称
        public static final int TYPE_MATCH = 1;         // 单场竞猜盈利榜，specialkey 为比赛ID
        public static final int TYPE_DAY_PROFIT = 2;    // 每日盈利榜，specialkey 为日期
        public static final int TYPE_DAY_RECHARGE = 3;  // 每日充值榜，specialkey 为日期

        //        排行榜ID
        public int rankTypeId;
        //        排行榜名称
        public String rankingName;
        //        当前值
        public long rankingValue;
        //        自定义key
        public String specialkey;
        //        活动Id
        public int itemId;
        //        排名
        public int sortNumber;

    }
}
