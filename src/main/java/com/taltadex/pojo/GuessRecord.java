/*
 * Carries one guess record's game, odds and stake data as public fields, with helpers that derive
 * numbers from the odds and from the ovalue string.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import com.taltadex.app.AppHelper;

import java.math.BigDecimal;
import java.util.Date;

public class GuessRecord extends V5Model {
    public String homeName;
    public String guestName;
    public Date createTime;
    public long betAmount;
    public int oddsTypeId;
    public String oddsTypeName;
    public String fieldTypeId;
    public float odds;
    public String ovalue;
    public String fieldTypeName;
    public int islive;
    public Long profitAmount;

    public int gameItemId;

    public int isCanceled;

    public String getOddsValuePlus() {
        // Goes through String.valueOf so the decimal is built from the float's printed form rather
        // than its binary expansion. It then adds 1 and truncates to two places: odds 0.857f gives
        // 1.857, which becomes 1.85.
        BigDecimal bdOdds = new BigDecimal(String.valueOf(odds)).add(new BigDecimal(1)).setScale(2, BigDecimal.ROUND_DOWN);
        return AppHelper.formatNumber(bdOdds.doubleValue());
    }

    public float getOvalueFloatValue() {
        // TextUtils.isEmpty is true for both null and "". Either case writes "0" back into the
        // field, so the object is changed by this getter.
        if (TextUtils.isEmpty(ovalue)) {
            ovalue = "0";
        }
        // A non-numeric ovalue makes Float.valueOf throw NumberFormatException.
        return Float.valueOf(ovalue);
    }
}
