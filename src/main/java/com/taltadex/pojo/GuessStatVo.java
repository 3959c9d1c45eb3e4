/*
 * Mutable summary of win, loss and draw counts with two win rates, read and written through plain
 * getter and setter pairs.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class GuessStatVo implements Serializable {

    /**
     * Explicit serial version keeps serialized instances readable while the field layout is
     * compatible.
     */
    private static final long serialVersionUID = 66827408363199593L;

    /**
     * Rates are floats and counts are longs. All default to 0 until set.
     */
    private float lastWinRate;
    private float totalWinRate;
    private long winCount;
    private long lostCount;
    private long drawCount;

    public float getLastWinRate() {
        return lastWinRate;
    }

    public void setLastWinRate(float lastWinRate) {
        this.lastWinRate = lastWinRate;
    }

    public float getTotalWinRate() {
        return totalWinRate;
    }

    public void setTotalWinRate(float totalWinRate) {
        this.totalWinRate = totalWinRate;
    }

    public long getWinCount() {
        return winCount;
    }

    public void setWinCount(long winCount) {
        this.winCount = winCount;
    }

    public long getLostCount() {
        return lostCount;
    }

    public void setLostCount(long lostCount) {
        this.lostCount = lostCount;
    }

    public long getDrawCount() {
        return drawCount;
    }

    public void setDrawCount(long drawCount) {
        this.drawCount = drawCount;
    }

}
