/*
 * Holds one ranking row that joins a user, a long ranking value, a prize with its count, and a
 * sort number. Its setters store the references they are given and its getters hand those same
 * references back, with no checks. The public _hideDivider flag has no getter or setter.
 */
package com.taltadex.pojo;

public class V5MatchProfileRanking extends V5Model {

	public boolean _hideDivider;
	
	private V5User user;
	
	private long rankingValue;

	private V5Prize prize;
	
	private int prizeCount;
	
	private int sortNumber;

	public V5User getUser() {
		return user;
	}

	public void setUser(V5User user) {
		this.user = user;
	}

	public long getRankingValue() {
		return rankingValue;
	}

	public void setRankingValue(long rankingValue) {
		this.rankingValue = rankingValue;
	}

	public V5Prize getPrize() {
		return prize;
	}

	public void setPrize(V5Prize prize) {
		this.prize = prize;
	}

	public int getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

	public int getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}


}
