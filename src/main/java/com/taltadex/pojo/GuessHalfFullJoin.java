/*
 * Holds one user's entry in a nine-outcome guess together with the joined game, score and league
 * details, and exposes them only through getters. The nine outcome groups each have an odds, a bet
 * and a text field, named with a shared suffix such as _11 or _x2. format() uses reflection to
 * regroup those triples into a list of GuessHalfFullJoinItem objects, builds the list once and
 * caches it. Renaming any suffixed field, or a field of the item class, breaks that reflective
 * copy at run time rather than at compile time.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

public class GuessHalfFullJoin implements Serializable {
    private int id;
    private int guessId;
    private int userId;
    /**
     * Odds are boxed Float, so an outcome without odds stays null and is copied into its item as
     * null.
     */
    private Float odds_11;
    private Float odds_12;
    private Float odds_1x;
    private Float odds_21;
    private Float odds_22;
    private Float odds_2x;
    private Float odds_x1;
    private Float odds_x2;
    private Float odds_xx;
    /**
     * Bets are primitive ints, so an outcome with no stake reads as 0, never null.
     */
    private int bet_11;
    private int bet_12;
    private int bet_1x;
    private int bet_21;
    private int bet_22;
    private int bet_2x;
    private int bet_x1;
    private int bet_x2;
    private int bet_xx;
    private int betMultiple;
    private int betCoin;
    private String text_11;
    private String text_12;
    private String text_1x;
    private String text_21;
    private String text_22;
    private String text_2x;
    private String text_x1;
    private String text_x2;
    private String text_xx;
    private int isGuessed;
    /**
     * Payout and notice flags start at 0 on every new instance until a different value is
     * assigned.
     */
    private int isPayout=0;
    private int isNotice=0;
    private Date payoutTime;
    /**
     * Stamped with the moment the object is constructed, not the moment it is saved or sent.
     */
    private Date createTime=new Date();
    private Date gameTime;
    private int guestScore;
    private String guestName;
    private String homeName;
    private int homeScore;
    private int gameId;
    private int gameStatus;
    private int homeHalfScore;
    private int guestHalfScore;
    private int profitAmount;
    private int payoutAmount;
    private String leagueName;
    private int guestFullScore;
    private int homeFullScore;
    /**
     * Cache for format(); null until the first call, then holds the same list for the life of the
     * object.
     */
    private ArrayList<GuessHalfFullJoinItem> itemArray;

    public int getId() {
        return id;
    }

    public int getGuessId() {
        return guessId;
    }

    public int getUserId() {
        return userId;
    }

    public Float getOdds_11() {
        return odds_11;
    }

    public Float getOdds_1x() {
        return odds_1x;
    }

    public Float getOdds_12() {
        return odds_12;
    }

    public Float getOdds_x1() {
        return odds_x1;
    }

    public Float getOdds_xx() {
        return odds_xx;
    }

    public Float getOdds_x2() {
        return odds_x2;
    }

    public Float getOdds_21() {
        return odds_21;
    }

    public Float getOdds_2x() {
        return odds_2x;
    }

    public Float getOdds_22() {
        return odds_22;
    }

    public int getBet_11() {
        return bet_11;
    }

    public int getBet_1x() {
        return bet_1x;
    }

    public int getBet_12() {
        return bet_12;
    }

    public int getBet_x1() {
        return bet_x1;
    }

    public int getBet_xx() {
        return bet_xx;
    }

    public int getBet_x2() {
        return bet_x2;
    }

    public int getBet_21() {
        return bet_21;
    }

    public int getBet_2x() {
        return bet_2x;
    }

    public int getBet_22() {
        return bet_22;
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

    public int getGuestFullScore() { return guestFullScore; }

    public int getHomeHalfScore() {
        return homeHalfScore;
    }

    public int getGuestHalfScore() {
        return guestHalfScore;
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

    /**
     * Synchronized so two threads calling at once cannot both build and assign the cached list.
     */
    public synchronized ArrayList<GuessHalfFullJoinItem> format() {
        // Once built, the list is returned as is, so later changes to the odds, bet or text fields
        // are not reflected in it.
        if (itemArray != null)
            return itemArray;
        // Prefixes that, joined with a suffix, must match a declared field here and a field named
        // exactly the prefix in GuessHalfFullJoinItem.
        String[] fieldNames={"bet","odds","text"};
        // This order, not the declaration order above, sets the order of the returned list: index
        // 0 is _11, index 1 is _1x, and index 8 is _22.
        String[] types={"_11","_1x","_12","_x1","_xx","_x2","_21","_2x","_22"};
        // Assigned before the loop, so if reflection throws midway the cache keeps the items added
        // so far and later calls return that partial list.
        this.itemArray = new ArrayList<>();
        try {
            for (String type : types) {
                GuessHalfFullJoinItem item = new GuessHalfFullJoinItem();
                for (String fieldName : fieldNames) {
                    // For example, type "_1x" with fieldName "bet" looks up bet_1x.
                    // getDeclaredField searches only the runtime class itself, not its
                    // superclasses.
                    Field fieldA = this.getClass().getDeclaredField(fieldName + type);
                    fieldA.setAccessible(true);
                    Object v = fieldA.get(this);
                    Field fieldB = item.getClass().getDeclaredField(fieldName);
                    fieldB.setAccessible(true);
                    // For bet, v is a boxed Integer, and Field.set unboxes it into the item's
                    // primitive int field.
                    fieldB.set(item, v);
                }
                itemArray.add(item);
            }
        } catch (Exception e) {
            // Any reflection failure is only printed. The item being built is dropped and the
            // method still returns the list.
            e.printStackTrace();
        }
        // Holds nine items when every lookup succeeds.
        return itemArray;
    }
}
