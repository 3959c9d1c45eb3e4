package com.taltadex.pojo;

import java.util.Date;

/**
 * 用户是否免费抽奖.
 */
public class UserFreeDraw extends V5Model {
    /**免费抽奖不扣除积分  true 等于免费抽奖 false 等于收费抽奖*/
    public boolean freeDraw;
    /**上次抽奖时间，为空等于第一次抽奖*/
    public Date freeDrawTime;
}
