/*
 * Read-only entry in a coin history: amount, type code, time and description.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 金币变化记录
 */
public class CoinChange implements Serializable {
    /**
     * A long rather than an int, so amounts are not capped at the int range.
     */
    private long changeCount; // 变化数量
    private int changeType; // 变化类型, 小于0为消耗
    private Date createTime;
    private String description;

    public long getChangeCount() {
        return changeCount;
    }

    public int getChangeType() {
        return changeType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
