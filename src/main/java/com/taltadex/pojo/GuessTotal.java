/*
 * Read-only description of one over/under total guess on a game. It holds the line and both sides'
 * odds, lock, confirm and payout state with their timestamps, and per-side coin and join counts.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

public class GuessTotal implements Serializable {
    private int id;
    private int gameId;
    private int everyCoin;
    /**
     * Primitive floats, so missing odds or totals read as 0.0 rather than null.
     */
    private float underOdds;
    private float overOdds;
    private float total;
    private float result;
    /**
     * joinCount, lockMode, isConfirm and isPayout start at 0 on each new instance.
     */
    private int joinCount=0;

    private int lockMode=0;
    private int isConfirm=0;
    private int isPayout=0;
    /**
     * Timestamps stay null until assigned. Callers must handle null for any stage that has not
     * happened yet.
     */
    private Date lockTime;
    private Date resultTime;
    private Date confirmTime;
    private Date payoutTime;
    private int status;
    private Date createTime;

    private String totalText;

    /**
     * Separate coin and join tallies for each side. They are stored as given and not derived from
     * joinCount or everyCoin here.
     */
    private int overCoinCount;
    private int underCoinCount;
    private int overJoinCount;
    private int underJoinCount;

    public int getId() {
        return id;
    }

    public int getGameId() {
        return gameId;
    }

    public int getEveryCoin() {
        return everyCoin;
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

    public float getResult() {
        return result;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getLockMode() {
        return lockMode;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public int getIsPayout() {
        return isPayout;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public Date getResultTime() {
        return resultTime;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public Date getPayoutTime() {
        return payoutTime;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getTotalText() {
        return totalText;
    }

    public int getOverCoinCount() {
        return overCoinCount;
    }

    public int getUnderCoinCount() {
        return underCoinCount;
    }

    public int getOverJoinCount() {
        return overJoinCount;
    }

    public int getUnderJoinCount() {
        return underJoinCount;
    }
}
