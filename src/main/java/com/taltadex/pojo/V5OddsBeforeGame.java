/*
 * Holds one betting market: status flags, counts, the ovalue text and a list of V5OddsOption, plus
 * public underscore fields that carry display state. getOptionsGroup splits the options into three
 * lists by comparing two scores parsed from each option's type. While it does so, it writes those
 * scores back into the options themselves. getOvalueFloatValue parses ovalue and first replaces an
 * empty value with "0"; the other accessors store and return values unchanged.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class V5OddsBeforeGame extends V5Model {

	public boolean _showTitle = true;

	public int _oddsType;// 0:让球 1:大小 2:独赢
	
	public int _outcomeId = -1;//赔率ID
	
	public String _description;//描述
	
	/**
	 * 0:表示有1组投注，1:表示有2组投注
	 */
	public int _groupLenght = 0;
	
	private int id;
	/**
	 * 
	 * 是否有效
	 */
	private int active;
	/**
	 * 
	 * 0:正常 1:取消
	 */
	private int cancel;
	/**
	 * 
	 * 0:未开奖 1:已开奖
	 */
	private int cleared;
	/**
	 * 
	 * 添加时间
	 */
	private Date createTime;
	/**
	 * 
	 * 参与金额
	 */
	private long jionCoin;
	/**
	 * 
	 * 参与人数
	 */
	private int jionMember;
	/**
	 * 
	 * 乐观优化
	 */
	private int lo_oddid;
	/**
	 * 
	 * 是否抽水
	 */
	private int needConfirm;
	/**
	 * 
	 * 赔率
	 */
	private String ovalue;
	/**
	 * 
	 * 类型
	 */
	private int typeId;
	/**
	 * 
	 * 类型名称
	 */
	private String typename;
	
	/**
	 * 选项
	 */
	private List<V5OddsOption> options;
	/**
	 * When non-null, getOptionsGroup returns this list as it is and skips all parsing and sorting.
	 */
	List<List<V5OddsOption>> groupList;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getCancel() {
		return cancel;
	}
	public void setCancel(int cancel) {
		this.cancel = cancel;
	}
	public int getCleared() {
		return cleared;
	}
	public void setCleared(int cleared) {
		this.cleared = cleared;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public long getJionCoin() {
		return jionCoin;
	}
	public void setJionCoin(long jionCoin) {
		this.jionCoin = jionCoin;
	}
	public int getJionMember() {
		return jionMember;
	}
	public void setJionMember(int jionMember) {
		this.jionMember = jionMember;
	}
	public int getLo_oddid() {
		return lo_oddid;
	}
	public void setLo_oddid(int lo_oddid) {
		this.lo_oddid = lo_oddid;
	}
	public int getNeedConfirm() {
		return needConfirm;
	}
	public void setNeedConfirm(int needConfirm) {
		this.needConfirm = needConfirm;
	}
	public String getOvalue() {
		return ovalue;
	}
	/**
	 * A null or empty ovalue is overwritten with "0", so later getOvalue calls also return "0";
	 * text that Float.valueOf cannot parse throws NumberFormatException.
	 */
	public float getOvalueFloatValue() {
		if(TextUtils.isEmpty(ovalue)){
			ovalue = "0";
		}
		return Float.valueOf(ovalue);
	}
	public void setOvalue(String ovalue) {
		this.ovalue = ovalue;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}

	public List<V5OddsOption> getOptions() {
		return options;
	}
	public void setOptions(List<V5OddsOption> options) {
		this.options = options;
	}

	/**
	 * When groupList is null, it yields three lists in order: home ahead, level, guest ahead. Any
	 * of them may be empty, and all three are empty when options is null or empty.
	 */
	public List<List<V5OddsOption>> getOptionsGroup() {
		if(this.groupList != null){
			return this.groupList;
		}
		// built fresh on each call; the field is not assigned here
		List<List<V5OddsOption>> groupList = new ArrayList<List<V5OddsOption>>();
		
		List<V5OddsOption> group1 = new ArrayList<V5OddsOption>();
		List<V5OddsOption> group2 = new ArrayList<V5OddsOption>();
		List<V5OddsOption> group3 = new ArrayList<V5OddsOption>();
		groupList.add(group1);
		groupList.add(group2);
		groupList.add(group3);
		
		if(options != null && !options.isEmpty()){
			for(V5OddsOption option : options){
				// Both ':' and '-' act as separators, so "2:1" and "2-1" both give home 2 and
				// guest 1. Parts after the second are ignored. A null type, fewer than two parts,
				// or a part that is not an integer throws and ends the whole call.
				String type = option.getType().replaceAll(":", "-");
				String[] results = type.split("-");
				option._homeScore = Integer.valueOf(results[0]);
				option._guestScore = Integer.valueOf(results[1]);
				// For example, "3:1" goes to group1, "1:1" to group2 and "0:2" to group3.
				if(option._homeScore > option._guestScore){
					group1.add(option);
				}else if(option._homeScore == option._guestScore){
					group2.add(option);
				}else{
					group3.add(option);
				}
				
			}
		}
		
		// Orders by home score, then by guest score, both ascending, so "2:1", "1:0", "2:0" become
		// "1:0", "2:0", "2:1".
		Collections.sort(group1, new Comparator<V5OddsOption>() {

			@Override
			public int compare(V5OddsOption lhs, V5OddsOption rhs) {
				if (lhs._homeScore < rhs._homeScore) {
					return -1;
				} else if (lhs._homeScore == rhs._homeScore) {
					if (lhs._guestScore < rhs._guestScore) {
						return -1;
					} else if (lhs._guestScore == rhs._guestScore) {
						return 0;
					}
				}
				return 1;
			}
		});

		// Home equals guest in this group, so comparing guest scores alone gives "0:0", "1:1",
		// "2:2".
		Collections.sort(group2, new Comparator<V5OddsOption>() {

			@Override
			public int compare(V5OddsOption lhs, V5OddsOption rhs) {
				if (lhs._guestScore < rhs._guestScore) {
					return -1;
				} else if (lhs._guestScore == rhs._guestScore) {
					return 0;
				}
				return 1;
			}

		});

		// Uses the same order as group1, so "0:2", "1:3", "0:1" become "0:1", "0:2", "1:3".
		Collections.sort(group3, new Comparator<V5OddsOption>() {

			@Override
			public int compare(V5OddsOption lhs, V5OddsOption rhs) {
				if (lhs._homeScore < rhs._homeScore) {
					return -1;
				} else if (lhs._homeScore == rhs._homeScore) {
					if (lhs._guestScore < rhs._guestScore) {
						return -1;
					} else if (lhs._guestScore == rhs._guestScore) {
						return 0;
					}
				}
				return 1;
			}
		});
		return groupList;
	}
	
	
}
