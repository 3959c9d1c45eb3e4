/*
 * Minimal user record in the V5 model family: id, nickname, avatar and level id, readable only
 * through getters.
 */
package com.taltadex.pojo;

/**
 * 用户
 */
public class V5User extends V5Model {
    private int id;
    private String nickname;
    private String headImg;
    private int levelId; // 等级

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getLevelId() {
        return levelId;
    }
}
