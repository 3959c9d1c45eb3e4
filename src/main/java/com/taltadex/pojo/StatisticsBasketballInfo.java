package com.taltadex.pojo;

/**
 * 篮球统计比赛实体类
 */
public class StatisticsBasketballInfo{
    /* 队名 */
    public String teamName;
    /*队名LOGO */
    public String logoUrl;
    /* 一节得分 */
    public int _1stScore;
    /* 二节得分 */
    public int _2ndScore;
    /* 三节得分 */
    public int _3rdScore;
    /* 四节得分 */
    public int _4thScore;
    /* 加时节得分 */
    public int otScore;
    /* 总得分 */
    public int totalScore;
}
