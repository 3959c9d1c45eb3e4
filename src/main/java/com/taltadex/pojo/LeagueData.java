/*
 * Data entry on a league or team page: an id, display name, address and remark, each with a getter
 * and setter.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 联赛/球队页的数据栏目
 */
public class LeagueData implements Serializable {
    private int id;
    private String dataName; // 名称
    private String dataUrl; // 地址
    /**
     * A single string; this class does not split it into separate keywords.
     */
    private String remark; // 备注(关键字)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
