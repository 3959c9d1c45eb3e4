/*
 * Holds ranked entries with rank, value, prize count, three generic params and a user;
 * getUserTodayRanking scans them in order and returns the first entry whose user id matches, or
 * null.
 */
package com.taltadex.pojo;

import java.util.List;

public class Ranking7DayProfileRate extends V5Model {

	public List<Item> todayTemp;

	public class Item extends V5Model {

		/* 排名 */
		public int sortNumber;
//		当前值
		public int rankingValue;

		/* 奖金号数 */
		public int prizeCount;

		public String param1;
		public int param3;
		public String param2;

		public V5User user;

	}

	public Item getUserTodayRanking(int userId) {
		if (todayTemp != null) {
			for (Item item : todayTemp) {
				if (item.user.getId() == userId) {
					return item;
				}
			}
		}
		return null;
	}

}
