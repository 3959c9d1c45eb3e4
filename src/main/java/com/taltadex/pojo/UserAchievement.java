/*
 * Holds a user's achievement stats: entries with type id and name, period, value, unit and update
 * time, plus an overall update time.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

/**
 * 用户成就
 */
public class UserAchievement extends V5Model {
    public int userId;
    public List<Data> datas;
    public Date updateTime;


    public class Data extends V5Model {
        public int typeId;
        public String typeName;
        public String statPeriod;
        public int value;
        public String unitName;
        public Date updateTime;
    }
}
