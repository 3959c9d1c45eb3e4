/*
 * Holds one match's state: status text, two team scores, start and update dates, two integer IDs,
 * and two lists of V5OddsBeforeGame, each with its own status string. Each accessor stores or
 * returns the value or reference unchanged, with no checks, copies or conversions, so the two
 * lists are never merged or compared here.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class V5OddsInfo extends V5Model {

	/**
	 * 
	 * 字符串 比赛阶段
	 */
	private String gameStatus;
	/**
	 * 
	 * 整形 雷达ID[对阵模型存在与否]
	 */
	private int gameid;
	/**
	 * 
	 * 整形 主队得分
	 */
	private int homeScore;
	/**
	 * 
	 * 整形 客队得分
	 */
	private int awayScore;
	/**
	 * 
	 * 日期 比赛开始时间
	 */
	private Date matchtime;
	/**
	 * 
	 * 日期 数据更新时间
	 */
	private Date updatetime;
	/**
	 * 
	 * 字符串 赔率状态
	 */
	private String oddStatus;
	/**
	 * 
	 * 整型 雷达竞技ID
	 */
	private int radarid;
	/**
	 * 
	 * 对象数组 赔率
	 */
	private List<V5OddsBeforeGame> oddList;
	/**
	 * 
	 * 字符串 滚球赔率状态
	 */
	private String liveOddStatus;
	/**
	 * 
	 * 对象数组 滚球赔率
	 */
	private List<V5OddsBeforeGame> liveoddList;
	
	public String getGameStatus() {
		return gameStatus;
	}
	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}
	public int getGameid() {
		return gameid;
	}
	public void setGameid(int gameid) {
		this.gameid = gameid;
	}
	/**
	 * Scores are plain ints with no range check; until they are set they read as 0.
	 */
	public int getHomeScore() {
		return homeScore;
	}
	public void setHomeScore(int homeScore) {
		this.homeScore = homeScore;
	}
	public int getAwayScore() {
		return awayScore;
	}
	public void setAwayScore(int awayScore) {
		this.awayScore = awayScore;
	}
	public Date getMatchtime() {
		return matchtime;
	}
	public void setMatchtime(Date matchtime) {
		this.matchtime = matchtime;
	}
	public Date getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}
	public String getOddStatus() {
		return oddStatus;
	}
	public void setOddStatus(String oddStatus) {
		this.oddStatus = oddStatus;
	}
	public int getRadarid() {
		return radarid;
	}
	public void setRadarid(int radarid) {
		this.radarid = radarid;
	}
	/**
	 * Returns the stored list itself rather than a copy, so a caller's changes show up here; it is
	 * null until set.
	 */
	public List<V5OddsBeforeGame> getOddList() {
		return oddList;
	}
	public void setOddList(List<V5OddsBeforeGame> oddList) {
		this.oddList = oddList;
	}
	public String getLiveOddStatus() {
		return liveOddStatus;
	}
	public void setLiveOddStatus(String liveOddStatus) {
		this.liveOddStatus = liveOddStatus;
	}
	/**
	 * Kept apart from oddList and read the same way: the caller gets the stored reference, which
	 * may be null.
	 */
	public List<V5OddsBeforeGame> getLiveoddList() {
		return liveoddList;
	}
	public void setLiveoddList(List<V5OddsBeforeGame> liveoddList) {
		this.liveoddList = liveoddList;
	}
	
	
}
