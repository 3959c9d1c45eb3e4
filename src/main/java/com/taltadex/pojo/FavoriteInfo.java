/*
 * Favorite link between a user and a content item, stored through SQLiteModel in the
 * U_FAVORITE_INFO table named by the Table annotation.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.SQLiteModel;

@com.taltadex.sqlite3.Table("U_FAVORITE_INFO")
public class FavoriteInfo extends SQLiteModel {
    private int userId; // 用户ID
    private int contentId; // 内容ID
    /**
     * Paired with contentId, the same id-and-type pair that CommentInfo and SectionContent carry.
     */
    private int contentType; // 内容类型
    /**
     * Public and outside the accessor pairs, so it is read and written directly.
     */
    public int _status; // 收藏状态

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
