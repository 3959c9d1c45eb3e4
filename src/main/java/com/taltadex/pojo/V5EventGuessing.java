/*
 * Describes one event-guessing banner: id, title, picture, a type code, participant count and the
 * event's end time.
 */
package com.taltadex.pojo;

import java.util.Date;

/**
 * 赛事竞猜
 */
public class V5EventGuessing extends V5Model {

    public int id;
    //    banner页名称
    public String title;
    //    banner页图片
    public String bannerPic;
    //50：昨日，60：本赛事，70：进行中
    public int typeId;
    //   参与人数
    public int jionMember;
    //    本赛事截止时间
    public Date lastEndTime;
}
