/*
 * Follow link between a user and a circle, mapped onto the U_CIRCLE_FOLLOW table through the Table
 * annotation and its SQLiteModel base.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.SQLiteModel;

@com.taltadex.sqlite3.Table("U_CIRCLE_FOLLOW")
public class CircleFollow extends SQLiteModel {
    private int userId; // 用户ID
    private int circleId; // 圈子ID
    /**
     * Public and outside the getter/setter pairs, unlike the two ids.
     */
    public int _status; // 关注状态

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }
}
