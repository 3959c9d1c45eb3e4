/*
 * Stores one follow relation as a row of the U_USER_FOLLOW table, with the followed user's name,
 * avatar, fan count and account type. It also holds a subscription status and NoColumn-marked
 * fields for asset, pinyin and verification. Two instances are equal when userId and followId both
 * match, and hashing agrees with that.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.NoColumn;
import com.taltadex.sqlite3.SQLiteModel;

@com.taltadex.sqlite3.Table("U_USER_FOLLOW")
public class UserFollow extends SQLiteModel {

    private int userId;//用户ID

    private int followId;//关注ID

    private String nickname;//用户昵称

    private String headImg;//用户头像；

    private int fansCount;

    private int accountType;

    @NoColumn
    private UserAsset userAsset;

    public int _status = 0;//否订阅状态

    @NoColumn
    public String _pinyin;

    /**
     * 是否认并开启了加V显示  1已认证--
     *                    2未认证--
     *                    0已认证但隐藏
     */
    @NoColumn
    private Integer isValidated;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public UserAsset getUserAsset() {
        return userAsset;
    }

    public void setUserAsset(UserAsset userAsset) {
        this.userAsset = userAsset;
    }

    /**
     * isValidated is an Integer and may be null; unboxing the result into an int without a check
     * throws NullPointerException.
     */
    public Integer getIsValidated() {
        return isValidated;
    }

    public void setIsValidated(Integer isValidated) {
        this.isValidated = isValidated;
    }

    /**
     * Ignores every field except userId and followId, so rows differing only in name or counts
     * still compare equal, for example in a Set.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null) {
            if (this == obj) {
                equals = true;
            } else if (obj instanceof UserFollow) {
                UserFollow that = (UserFollow) obj;
                equals = that.userId == this.userId && that.followId == this.followId;
            }
        }
        return equals;
    }

    /**
     * The product depends only on the two fields equals compares, so equal objects hash alike;
     * collisions are allowed, e.g. 3×4 and 2×6 both give 12, and any zero id gives 0.
     */
    @Override
    public int hashCode() {
        return this.userId * this.followId;
    }
}
