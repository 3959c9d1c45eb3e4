/*
 * Describes one betting option: server-supplied id, type, display name, odds value,
 * betting-allowed flag and outcome, plus two score fields kept locally for scoreline options. It
 * extends V5Model and adds getValuePlus, which formats the odds for display.
 */
package com.taltadex.pojo;

import com.taltadex.app.AppHelper;

/**
 * 赔率选项
 */
public class V5OddsOption extends V5Model {
    private int id;
    private String type; // 选项类型
    private String typeName; // 选项名称
    private float value; // 赔率
    private int active; // 是否可投注
    private int outcome; // 结果
    public int _homeScore; // 比分选项的主队得分(本地)
    public int _guestScore; // 比分选项的客队得分(本地)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public float getValue() {
        return value;
    }

    public int getActive() {
        return active;
    }

    public int getOutcome() {
        return outcome;
    }

    /**
     * 赔率 + 1
     */
    public String getValuePlus() {
        // Adds 1 to the stored odds before formatting through AppHelper.formatNumber; for example,
        // a value of 0.85 is passed on as 1.85.
        return AppHelper.formatNumber(value + 1);
    }
}
