/*
 * Follow link between a user and a game, mapped onto U_GAME_FOLLOW through the Table annotation
 * and the SQLiteModel base.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.SQLiteModel;

@com.taltadex.sqlite3.Table("U_GAME_FOLLOW")
public class GameFollow extends SQLiteModel {
    private int userId; // 用户ID
    private int gameId; // 比赛ID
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

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
