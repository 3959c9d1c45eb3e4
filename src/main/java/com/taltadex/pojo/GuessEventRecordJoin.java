/*
 * Joined bet record holding title, bet time, event and type ids, and profit.
 */
package com.taltadex.pojo;

import java.util.Date;

public class GuessEventRecordJoin extends V5Model {
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 下注时间
	 */
	public Date firstPlanClearTime;
	
	/**
	 * 赛事ID
	 */
	public int eventId;
	
	/**
	 * typeid
	 */
	public int typeId;
	
	/**
	 * 赔率－本金/金额 （实际赢得的额度）
	 */
	public Integer profitAmount;
}
