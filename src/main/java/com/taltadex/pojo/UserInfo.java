/*
 * Serializable profile of a user: identity and login type, session token, contact and linked
 * third-party ids, social counters, a nested asset record, recent guessing results, memberships,
 * emoticon packs, and free-form authorize and setting maps. Most scalar fields have a getter and a
 * setter. The three update-description fields, guessStats, members, emoticons and both maps have
 * only getters, so this class's own code never assigns them. Two derived checks read fields
 * directly: isUser tests accountType and isSessionValid tests clientToken.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    private int id;
    private String account; // 帐号
    /**
     * Only the value 1 is tested in this class; isUser treats every other value, including the
     * unset default 0, as a registered account.
     */
    private int accountType; // 帐号类型: 1游客 4微博 6QQ 7淘宝 8微信
    private String password;
    /**
     * isSessionValid depends only on this token, and a null or empty value means no session.
     */
    private String clientToken; // 会话令牌
    private String nickname;
    private String headImg;
    private int sex; // 1男
    private String birthDate;
    private String description;
    private String mobilePhone;
    private int isValidated; // 手机是否已验证
    private String imId; // IM帐号
    private String qqId;
    private String weiboId;
    private String taobaoId;
    private String weixinId;
    private String grouping; // 分组(SVIP)
    private int fansCount;
    private int followCount;
    /**
     * MainActivity builds a preference key from this count and the user id, so a different count
     * reads a different stored date.
     */
    private int continuousLoginDays; // 连续登录天数
    private Date createTime;
    private String updateHeadImgDesc; // 头像修改说明
    private String updateMobilePhoneDesc; // 手机修改说明
    private String updateNicknameDesc; // 昵称修改说明
    private UserAsset userAsset;
    private GuessStats guessStats;
    private List<Member> members;
    private List<Emoticon> emoticons;
    private Map<String, String> authorize; // 第三方帐号
    /**
     * Values are typed Object, so callers must cast each entry themselves; this class does not
     * interpret the keys.
     */
    private Map<String, Object> setting; // 用户设置

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getIsValidated() {
        return isValidated;
    }

    public void setIsValidated(int isValidated) {
        this.isValidated = isValidated;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getTaobaoId() {
        return taobaoId;
    }

    public void setTaobaoId(String taobaoId) {
        this.taobaoId = taobaoId;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getContinuousLoginDays() {
        return continuousLoginDays;
    }

    public void setContinuousLoginDays(int continuousLoginDays) {
        this.continuousLoginDays = continuousLoginDays;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateHeadImgDesc() {
        return updateHeadImgDesc;
    }

    public String getUpdateMobilePhoneDesc() {
        return updateMobilePhoneDesc;
    }

    public String getUpdateNicknameDesc() {
        return updateNicknameDesc;
    }

    public UserAsset getUserAsset() {
        return userAsset;
    }

    public void setUserAsset(UserAsset userAsset) {
        this.userAsset = userAsset;
    }

    public GuessStats getGuessStats() {
        return guessStats;
    }

    public List<Member> getMembers() {
        return members;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public Map<String, String> getAuthorize() {
        return authorize;
    }

    public Map<String, Object> getSetting() {
        return setting;
    }

    /**
     * 是否注册用户(不是游客)
     */
    public boolean isUser() {
        // Compares against guest type 1 only; a freshly constructed UserInfo with accountType 0
        // also counts as a registered user here.
        return accountType != 1;
    }

    public boolean isSessionValid() {
        // TextUtils.isEmpty treats null and "" alike, so both make the session invalid; any
        // non-empty token, such as " ", counts as valid.
        return !TextUtils.isEmpty(clientToken);
    }

    /**
     * Public-field record with no accessors; nothing in this class checks the result codes or the
     * list length.
     */
    public static class GuessStats implements Serializable {
        public List<Integer> standings; // 最近竞猜战绩: 3赢 1走 0输
    }

    /**
     * Only holds the pack id and end time; nothing here compares endTime with the current time.
     */
    public static class Emoticon implements Serializable {
        public int packageId; // 表情包ID
        public Date endTime; // 结束时间
    }

    /**
     * Membership entry with a name and expiry; expiry is stored, not checked, in this class.
     */
    public static class Member implements Serializable {
        public String name; // 会员名称
        public Date endTime; // 到期时间
    }
}
