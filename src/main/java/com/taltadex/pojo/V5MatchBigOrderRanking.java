/*
 * Holds one ranked bet row with field, odds, stake, sort number and user, plus two helpers that
 * turn odds into numbers.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import com.taltadex.app.AppHelper;

import java.math.BigDecimal;

public class V5MatchBigOrderRanking extends V5Model {

	public int fieldId;
	//竞猜子字段(特别注意fieldid的竞猜fieldtypeid都是1)，目前分为让球，大小球，独赢三项。标识符如下：1-大小盘，3-独赢
	public String fieldTypeId;
	public String fieldTypeName;

	public int oddsId;
	public int oddsTypeId;
	public String oddsTypeName;
	public float oddsValue;
	
	public String ovalue;
	public long   coinNum;
	public int sortNumber;
	public int islive;
	
	public V5User user;
	
	/**
	 * A null or empty ovalue is written back as "0" before parsing, and text that Float.valueOf
	 * cannot parse throws NumberFormatException.
	 */
	public float getOvalueFloatValue() {
		if(TextUtils.isEmpty(ovalue)){
			ovalue = "0";
		}
		return Float.valueOf(ovalue);
	}
	
	/**
	 * Float.toString keeps 0.7f as "0.7", so adding 1 and cutting down to two places gives 1.70,
	 * not the 1.69 its exact binary value would give.
	 */
	public String getOddsValuePlus() {
		return AppHelper.formatNumber(new BigDecimal(Float.toString(oddsValue)).add(new BigDecimal(1)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue());
	}
}
