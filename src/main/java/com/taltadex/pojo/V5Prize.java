/*
 * Prize record with id, name, description, image link and description link, plus two helpers that
 * combine the name with a count into a display label.
 */
package com.taltadex.pojo;

/**
 * 奖品
 */
public class V5Prize extends V5Model {
    private int id;
    private String name;
    private String description;
    private String imgurl; // 图片
    private String descUrl; // 说明地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    /**
     * 金币/元宝显示为 数量+名称, 其他显示为 名称x数量
     */
    public String formatName(int count) {
        // Ids 1 and 2 put the count directly before the name with no separator, even for a count
        // of 1; for example, count 50 with name N gives "50N".
        if (id == 1 || id == 2) {
            return String.format("%d%s", count, name);
        }
        // Any other id shows the bare name for a count of 1 or less; a count of 3 gives the name
        // followed by "x3".
        return count > 1 ? String.format("%sx%d", name, count) : name;
    }

    public String formatName2(int count) {
        // Always appends "x" and the count, whatever the id or count; a count of 1 still gives the
        // name followed by "x1".
        return String.format("%sx%d", name, count);
    }
}
