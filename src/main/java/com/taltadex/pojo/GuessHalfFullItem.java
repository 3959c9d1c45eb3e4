/*
 * Holds one bet option: label, odds, bettor and coin counts, and a select flag. Only bet and
 * select have setters; GuessHalfFull.format fills text, odds, joinCount and coinCount by
 * reflection through these exact field names.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class GuessHalfFullItem implements Serializable {

    private String bet; //如 bet_11
    private String text;
    private Float odds;
    private int joinCount;
    private int coinCount;

    private boolean select;

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBet(String bet) {
        this.bet = bet;
    }

    public String getBet() {
        return bet;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public Float getOdds() {
        return odds;
    }

    public String getText() {
        return text;
    }
}
