/*
 * Holds one money-ranking row: a user, a long ranking value and a sort number, with plain
 * accessors; _hideDivider is a public flag with no accessor.
 */
package com.taltadex.pojo;

public class V5MatchMoneyRanking extends V5Model {

	public boolean _hideDivider;
	
	private V5User user;
	
	private long rankingValue;
	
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

	public int getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}


}
