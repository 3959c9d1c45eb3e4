/*
 * Read-only shop item: id, name, price, type code and picture address.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 商城商品
 */
public class ItemInfo implements Serializable {
    private int id;
    private String itemName; // 名称
    /**
     * An int, so only whole units can be stored and no fractional price fits.
     */
    private int itemPrice; // 价格(元宝)
    private int itemType; // 类型
    private String picUrl; // 图片

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemPrice() {
        return itemPrice;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
