/*
 * Serializable snapshot of a user's balances: coin and ingot counts, VIP level id, total recharge
 * in yuan and the medal award list. Only getters are declared, so nothing in this class sets the
 * fields.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资产
 */
public class UserAsset implements Serializable {
    private long coinCount; // 金币
    private long ingotCount; // 元宝
    private int vipLevelId; // VIP等级
    private float charges; // 累计充值(元)
    private List<MedalAward> medalAwardList; // 勋章

    public long getCoinCount() {
        return coinCount;
    }

    public long getIngotCount() {
        return ingotCount;
    }

    public int getVipLevelId() {
        return vipLevelId;
    }

    public float getCharges() {
        return charges;
    }

    public List<MedalAward> getMedalAwardList() {
        return medalAwardList;
    }
}
