/*
 * Bet record with stake, play name, name and profit; the private odds field is readable only as
 * odds plus one, formatted by AppHelper.
 */
package com.taltadex.pojo;

import com.taltadex.app.AppHelper;

public class GuessEventRecord extends V5Model {
	/**
	 * 	下注金额
	 */
	public int betAmount;
	
	/**
	 * 单位赔率
	 */
	private float odds;
	
	/**
	 * 玩法名称
	 */
	public String fieldName;
	
	/**
	 * 名称
	 */
	public String name;

	/**
	 * 赔率－本金/金额 （实际赢得的额度）
	 */
	public Integer profitAmount;
	
	/**
	 * 赔率 + 1
	 */
	public String getOddsPlus(){
		// Odds of 0.85 are passed on as 1.85.
		return AppHelper.formatNumber(odds + 1);
	}
}
