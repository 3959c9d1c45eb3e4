/*
 * Read-only record of one user's entry in an over/under total guess. It also carries the game's
 * teams, scores, time, status and league, along with the payout state, through getters only.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

public class GuessTotalJoin implements Serializable{
    private int id;
    private int guessId;

    private int userId;
    /**
     * The odds and total are copied onto the entry as primitive floats, so they read 0 when
     * absent.
     */
    private float overOdds;
    private float underOdds;
    private float total;
    private String totalText;
    /**
     * Stake on each side as ints, 0 when nothing was placed on that side.
     */
    private int overBet;
    private int underBet;
    private int betMultiple;
    private int betCoin;
    private int isGuessed;

    /**
     * Payout and notice flags start at 0 for every new instance.
     */
    private int isPayout=0;
    private int isNotice=0;
    private int payoutType;
    private int payoutAmount;
    private Date payoutTime;

    /**
     * Set at construction time, not when the entry is stored.
     */
    private Date createTime=new Date();

    /**
     * Game fields joined onto the entry. They are not linked to any game object, so they are only
     * as current as when this instance was filled.
     */
    private int gameId;
    private String homeName;
    private String guestName;
    private int homeScore;
    private int guestScore;
    /**
     * The full scores are kept separately from homeScore and guestScore. Both pairs are returned
     * as stored, with no reconciliation between them.
     */
    private int homeFullScore;
    private int guestFullScore;
    private Date gameTime;
    private int gameStatus;
    private String leagueName;
    private int profitAmount;

    public int getId() {
        return id;
    }

    public int getGuessId() {
        return guessId;
    }

    public int getUserId() {
        return userId;
    }

    public float getOverOdds() {
        return overOdds;
    }

    public float getUnderOdds() {
        return underOdds;
    }

    public float getTotal() {
        return total;
    }

    public String getTotalText() {
        return totalText;
    }

    public int getOverBet() {
        return overBet;
    }

    public int getUnderBet() {
        return underBet;
    }

    public int getBetMultiple() {
        return betMultiple;
    }

    public int getBetCoin() {
        return betCoin;
    }

    public int getIsGuessed() {
        return isGuessed;
    }

    public int getIsPayout() {
        return isPayout;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public int getPayoutType() {
        return payoutType;
    }

    public int getPayoutAmount() {
        return payoutAmount;
    }

    public Date getPayoutTime() {
        return payoutTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getGameId() {
        return gameId;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getGuestName() {
        return guestName;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public int getHomeFullScore() {
        return homeFullScore;
    }

    public int getGuestFullScore() {
        return guestFullScore;
    }

    public Date getGameTime() {
        return gameTime;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public int getProfitAmount() {
        return profitAmount;
    }
}
