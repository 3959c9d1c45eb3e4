/*
 * Holds one outcome's odds, bet and text. GuessHalfFullJoin.format() sets these private fields by
 * name through reflection.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class GuessHalfFullJoinItem implements Serializable {
    private Float odds;
    private int bet;
    private String text;

    public int getBet() {
        return bet;
    }

    public Float getOdds() {
        return odds;
    }

    public String getText() {
        return text;
    }
}
