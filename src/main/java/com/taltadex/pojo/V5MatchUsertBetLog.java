/*
 * Holds a game ID, an update time and a list of bet entries, each with a time, text and user.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class V5MatchUsertBetLog extends V5Model {
	public int gameId;
	public Date updateTime;

	public List<UserBet> userBetList;

	public class UserBet extends V5Model {
		public Date createTime;
		public String txt;
		public V5User user;
	}
}
