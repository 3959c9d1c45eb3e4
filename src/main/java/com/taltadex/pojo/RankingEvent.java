package com.taltadex.pojo;

import java.util.Date;

/**
 * [赛事活动]
 */
public class RankingEvent extends V5Model{

    //    排行活动ID
    public int id;
    //    排行活动名称
    public String name;
    //    排行开始时间
    public Date begintime;
    //    排行活动描述
    public String description;
//    banner页图片
    public String bannerPic;
//    是否进入排行：1：是；0：否
    public int isRanked;
}
