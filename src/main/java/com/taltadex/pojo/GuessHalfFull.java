/*
 * Holds one guessing market for a game: nine outcome options, each with odds, a label, a bettor
 * count and a coin count, plus totals, lock mode, status and its lock, result, confirm and payout
 * times and flags. format turns each option's four suffixed fields into one GuessHalfFullItem by
 * reflection, so names here and in GuessHalfFullItem form a contract: key plus suffix, such as
 * odds_x2 to odds.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class GuessHalfFull implements Serializable{

    /**
     * Integer fields without an initializer stay null until filled, and unboxing such a getter's
     * result into an int throws NullPointerException; joinCount, lockMode, isConfirm and isPayout
     * start at 0 instead.
     */
    private Integer id;
    private Integer gameId;
    private Integer joinCount= 0;
    private Integer everyCoin;
    private Integer lockMode= 0;

    /**
     * Boxed odds may be null; format copies a null through and its sort then ranks that option
     * last.
     */
    private Float odds_11;
    private Float odds_1x;
    private Float odds_12;
    private Float odds_x1;
    private Float odds_xx;
    private Float odds_x2;
    private Float odds_21;
    private Float odds_2x;
    private Float odds_22;
    private String result;

    private Integer status;

    private Date createTime;
    private Date lockTime; // 锁定时间
    private Date resultTime;     // 公布时间
    private Date confirmTime;    // 复核时间
    private Integer isConfirm= 0; // 是否已复核
    private Date payoutTime;     // 派奖时间
    private Integer isPayout= 0;   // 是否已经派奖

    private String text_11; //主|主
    private String text_1x; //主|和
    private String text_12; //主|客
    private String text_x1; //和|主
    private String text_xx; //和|和
    private String text_x2; //和|客
    private String text_21; //客|主
    private String text_2x; //客|和
    private String text_22; //客|客

    // 用户下注个数
    private int joinCount_11;
    private int joinCount_1x;
    private int joinCount_12;
    private int joinCount_x1;
    private int joinCount_xx;
    private int joinCount_x2;
    private int joinCount_21;
    private int joinCount_2x;
    private int joinCount_22;

    // 投币个数
    private int coinCount_11; //主|主
    private int coinCount_1x; //主|和
    private int coinCount_12; //主|客
    private int coinCount_x1; //和|主
    private int coinCount_xx; //和|和
    private int coinCount_x2; //和|客
    private int coinCount_21; //客|主
    private int coinCount_2x; //客|和
    private int coinCount_22; //客|客


    /**
     * No-argument constructor; the field initializers supply the 0 defaults and other fields start
     * null or 0.
     */
    public GuessHalfFull() {

    }




    /*
     * 通过反射把每个投注项的字段拷贝到列表项；order 为 true 时按下注人数降序排列
     */
    public ArrayList<GuessHalfFullItem> format(boolean order) {

        // Each key plus a suffix names a field here, and the key alone names the matching field in
        // GuessHalfFullItem; the pair must also have assignable types: int to int, Float to Float,
        // String to String.
        final String[] keys = new String[] {"coinCount", "joinCount", "odds", "text"};
        // Suffix order sets the list's order when order is false, and the order among equal counts
        // when it is true, because Collections.sort keeps equal elements in place.
        final String[] bets = new String[] {"_11", "_1x", "_12", "_x1", "_xx", "_x2", "_21", "_2x", "_22"};

        ArrayList<GuessHalfFullItem> items = new ArrayList<>();

        try {

            for (String bet: bets) {
                GuessHalfFullItem item = new GuessHalfFullItem();
                // Label is "bet" plus the suffix, for example bet_x2.
                item.setBet("bet"+bet);

                for (String key: keys) {
                    // getDeclaredField sees only fields declared on the exact runtime class, so on
                    // a subclass instance it throws NoSuchFieldException.
                    Field field = this.getClass().getDeclaredField(key + bet);
                    field.setAccessible(true);
                    Object value = field.get(this);

                    Field f2 = item.getClass().getDeclaredField(key);
                    f2.setAccessible(true);
                    // field.get boxes an int count as Integer and Field.set unboxes it into the
                    // item's int field; the counts here are int so they are never null.
                    f2.set(item, value);

                }
                // An item joins the list only after all four keys were copied.
                items.add(item);
            }


        } catch (Exception e) {
            // Any reflection failure lands here and ends both loops: the list returned holds only
            // the options finished before the failing one, possibly none, and the caller sees no
            // exception.
            e.printStackTrace();
        }


        if (order) {
            Collections.sort(items, new Comparator<GuessHalfFullItem>() {
                @Override
                public int compare(GuessHalfFullItem o1, GuessHalfFullItem o2) {
                    // An option with null odds scores -1, below any count of 0 or more: counts 5
                    // and 3 with odds, and 9 without, sort as 5, 3, 9.
                    Integer s1 = o1.getOdds() != null ? o1.getJoinCount() : -1;
                    Integer s2 = o2.getOdds() != null ? o2.getJoinCount() : -1;
                    // Comparing s2 to s1 reverses natural order, giving the descending sort.
                    return s2.compareTo(s1);
                }
            });
        }

        return items;



    }




    public Integer getId() {
        return id;
    }

    public Integer getGameId() {
        return gameId;
    }

    public Integer getEveryCoin() {
        return everyCoin;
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

    public String getResult() {
        return result;
    }

    /**
     * Market total, stored on its own; it is not summed from the nine per-option counts.
     */
    public Integer getJoinCount() {
        return joinCount;
    }

    public Integer getLockMode() {
        return lockMode;
    }

    public Integer getIsConfirm() {
        return isConfirm;
    }

    public Integer getIsPayout() {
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

    public Integer getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getText_11() {
        return text_11;
    }

    public String getText_1x() {
        return text_1x;
    }

    public String getText_12() {
        return text_12;
    }

    public String getText_x1() {
        return text_x1;
    }

    public String getText_xx() {
        return text_xx;
    }

    public String getText_x2() {
        return text_x2;
    }

    public String getText_21() {
        return text_21;
    }

    public String getText_2x() {
        return text_2x;
    }

    public String getText_22() {
        return text_22;
    }

    public int getCoinCount_11() {
        return coinCount_11;
    }

    public int getCoinCount_1x() {
        return coinCount_1x;
    }

    public int getCoinCount_12() {
        return coinCount_12;
    }

    public int getCoinCount_x1() {
        return coinCount_x1;
    }

    public int getCoinCount_xx() {
        return coinCount_xx;
    }

    public int getCoinCount_x2() {
        return coinCount_x2;
    }

    public int getCoinCount_21() {
        return coinCount_21;
    }

    public int getCoinCount_2x() {
        return coinCount_2x;
    }

    public int getCoinCount_22() {
        return coinCount_22;
    }

    public int getJoinCount_11() {
        return joinCount_11;
    }

    public int getJoinCount_1x() {
        return joinCount_1x;
    }

    public int getJoinCount_12() {
        return joinCount_12;
    }

    public int getJoinCount_x1() {
        return joinCount_x1;
    }

    public int getJoinCount_xx() {
        return joinCount_xx;
    }

    public int getJoinCount_x2() {
        return joinCount_x2;
    }

    public int getJoinCount_21() {
        return joinCount_21;
    }

    public int getJoinCount_2x() {
        return joinCount_2x;
    }

    public int getJoinCount_22() {
        return joinCount_22;
    }
}
