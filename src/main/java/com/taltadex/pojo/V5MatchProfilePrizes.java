/*
 * Pairs a V5Prize with a sort number and a prize count; V5MatchRankingInfo.getMatchPrizeOf finds
 * the prize by matching that sort number.
 */
package com.taltadex.pojo;

public class V5MatchProfilePrizes extends V5Model {
	
	public boolean _hideDivider;
	
	private V5Prize prize;
	
	private int sortNumber;

	private int prizeCount;
	
	public V5Prize getPrize() {
		return prize;
	}

	public void setPrize(V5Prize prize) {
		this.prize = prize;
	}

	public int getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}

	public int getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

}
