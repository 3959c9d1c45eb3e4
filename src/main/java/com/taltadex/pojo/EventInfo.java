/*
 * Activity record held in public fields, including a coin cost for a draw, a join count and its
 * prize list.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

/**
 * 活动对象
 */
public class EventInfo {

    public int id;
    public String eventName;
    /**
     * Start and end times are strings, while createTime here and in EventPrize is a Date.
     */
    public String startTime;
    public String endTime;
    public int targetType;
    public String targetDesc;
    public String description;
    public int status;
    public Date createTime;
    public String eventUrl;
    public String prizeDesc;
    public int drawCoin;
    public String picUrl;
    public int joinCount;
    public List<EventPrize> prizeList;

    /**
     * Non-static inner class, so an EventPrize can only be created through an enclosing EventInfo
     * instance.
     */
    public class EventPrize {

        public int id;
        public int eventId;
        public int prizeLevel;
        public String prizeName;
        public int prizeAmount;
        public String description;
        public int probability;
        public String picUrl;
        public int prizeCount;
        public int drawCount;
        public int payoutCount;
        public Date createTime;
        public int prizeType;

    }

}
