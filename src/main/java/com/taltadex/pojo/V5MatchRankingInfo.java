/*
 * Bundles an update time with four lists: prizes keyed by sort number, profile rankings, money
 * rankings and big-order rankings. Getters and setters pass the list references through unchanged,
 * so a null stays null and callers share the stored list. getMatchPrizeOf is the only method that
 * reads a list, using matchProfilePrizes to map a rank to its prize.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class V5MatchRankingInfo extends V5Model {
	
	private Date updateTime;
	
	private List<V5MatchProfilePrizes> matchProfilePrizes;
	
	private List<V5MatchProfileRanking> matchProfileRanking;
	
	private List<V5MatchMoneyRanking> matchMoneyRanking;

	private List<V5MatchBigOrderRanking> matchBigOrderRanking;
	
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	
	/**
	 * Scans in list order and returns the first entry whose sort number matches. With sort numbers
	 * 1, 2 and 3, asking for 2 gives the second entry's prize, while asking for 4 gives null, as
	 * does a null list.
	 */
	public V5Prize getMatchPrizeOf(int sortNumber) {
		if(matchProfilePrizes != null){
			for(V5MatchProfilePrizes profilePrizes : matchProfilePrizes){
				if(profilePrizes.getSortNumber() == sortNumber){
					return profilePrizes.getPrize();
				}
			}
		}
		return null;
	}
	
	public List<V5MatchProfilePrizes> getMatchProfilePrizes() {
		return matchProfilePrizes;
	}

	public void setMatchProfilePrizes(List<V5MatchProfilePrizes> matchProfilePrizes) {
		this.matchProfilePrizes = matchProfilePrizes;
	}

	public List<V5MatchProfileRanking> getMatchProfileRanking() {
		return matchProfileRanking;
	}

	public void setMatchProfileRanking(
			List<V5MatchProfileRanking> matchProfileRanking) {
		this.matchProfileRanking = matchProfileRanking;
	}

	public List<V5MatchMoneyRanking> getMatchMoneyRanking() {
		return matchMoneyRanking;
	}

	public void setMatchMoneyRanking(List<V5MatchMoneyRanking> matchMoneyRanking) {
		this.matchMoneyRanking = matchMoneyRanking;
	}

	public List<V5MatchBigOrderRanking> getMatchBigOrderRanking() {
		return matchBigOrderRanking;
	}

	public void setMatchBigOrderRanking(
			List<V5MatchBigOrderRanking> matchBigOrderRanking) {
		this.matchBigOrderRanking = matchBigOrderRanking;
	}
	
	

}
