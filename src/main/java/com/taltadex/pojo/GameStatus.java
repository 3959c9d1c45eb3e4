/*
 * Holds a status update for one match: status, start time, scores, status text, handicap, odds,
 * support and bet figures, two odds flags and the in-play time. It has getters only, and its field
 * names and odds element type match fields of GameInfo.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class GameStatus {

	private int id;
	private int gameStatus;
	private Date startTime;
	private int homeScore;
	private int guestScore;
	private String statusDesc;
	/**
	 * Primitive float, so an absent handicap reads 0.0 here, while GameInfo keeps a nullable
	 * Float.
	 */
	private float handicap;
	private String handicapText;
	private int extType;
	/**
	 * Elements are GameInfo.Odds inner-class instances, each linked to an enclosing GameInfo.
	 */
	private List<GameInfo.Odds> oddsList;
	private int homeSupports;
	private int guestSupports;
	private int betAmount;
	private int joinCount;

	private int homeHalfScore;
	private int guestHalfScore;

	private int homeFullScore;
	private int guestFullScore;

	private int isLiveOdds;
	private String currentTime; //滚球当前时间

	private int isStandardOdds;
	

	public int getId() {
		return id;
	}

	/**
	 * Returns the stored list, which may be null.
	 */
	public List<GameInfo.Odds> getOddsList() {
		return oddsList;
	}

	public int getExtType() {
		return extType;
	}

	public int getGameStatus() {
		return gameStatus;
	}

	public Date getStartTime() {
		return startTime;
	}

	public float getHandicap() {
		return handicap;
	}

	public String getHandicapText() {
		return handicapText;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public int getHomeSupports() {
		return homeSupports;
	}

	public int getGuestSupports() {
		return guestSupports;
	}

	public int getJoinCount() {
		return this.joinCount;

	}

	public int getBetAmount() {
		return this.betAmount;

	}

    public int getIsLiveOdds() {
        return isLiveOdds;
    }

    public int getIsStandardOdds() {
        return isStandardOdds;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public int getHomeHalfScore() {
        return homeHalfScore;
    }

    public int getGuestHalfScore() {
        return guestHalfScore;
    }

    public int getHomeFullScore() {
        return homeFullScore;
    }

    public int getGuestFullScore() {
        return guestFullScore;
    }
}
