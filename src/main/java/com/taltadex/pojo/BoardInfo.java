/*
 * Board record that pairs server fields, each with a getter and setter, with three public
 * underscore fields used only on the client. Those public fields are not transient, so Java
 * serialization writes them out with the rest of the object. Through _items one BoardInfo can
 * stand for a row holding other boards, and since the element type is BoardInfo itself, the
 * nesting can go deeper.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目(联赛板块)
 */
public class BoardInfo implements Serializable {
    private int id;
    private String boardName; // 名称
    private int boardType; // 类型
    private String json; // 扩展参数
    private String logoPath; // 图标
    /**
     * Kept as an int flag rather than a boolean, so callers compare against a number.
     */
    private int offSeason; // 是否休赛期
    private int recommendFlag; // 推荐标记
    /**
     * An int that defaults to 0 until the client assigns it.
     */
    public int _type; // 列表项类型(本地)
    public boolean _follow; // 是否已关注(本地)
    /**
     * Null until assigned. A row holder and its items share one type, so code walking _items must
     * not assume the items lack their own _items.
     */
    public List<BoardInfo> _items; // 一行中的栏目(本地)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public int getBoardType() {
        return boardType;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public int getOffSeason() {
        return offSeason;
    }

    public void setOffSeason(int offSeason) {
        this.offSeason = offSeason;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }
}
