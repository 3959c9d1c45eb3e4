/*
 * Carries one match as the app holds it: ids, status, scores, team names and logos, text details,
 * links, TV and temporary live lists and betting figures, plus small holder classes for odds,
 * teams, users, support shares and ranking prizes. Several getters merge two possible sources so
 * callers see one value: a nested Team wins over the flat home and guest fields, odds is read
 * before oddsList, and id falls back to gameId. The team setters write only the flat fields, so a
 * value just set can stay hidden behind a nested one. Unset live lists come back as fresh empty
 * lists rather than null.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Table(name = "S_GAME_INFO")
public class GameInfo implements Serializable {
    /**
     * Fixed stream id for Java serialization; a serialized instance whose class carries a
     * different value fails to load with InvalidClassException, so keep it unless old serialized
     * copies may be dropped.
     */
    private static final long serialVersionUID = 1510996052651460351L;


    /**
     * Read through getId, which returns gameId instead while this is 0.
     */
    private int id;
    private int gameId;
    private int userId;
    private int extId;
    private int extType;
    private int itemId;
    private String itemName;
    private int itemType;
    private int chatroomId;
    private int groupId;

    private int leagueId;
    private int gameStatus;
    private int subStatus;
    /**
     * Flat team fields such as homeId and guestId are returned only while the matching homeTeam or
     * guestTeam object is null.
     */
    private int homeId;
    private int guestId;

    private int gamePoint;
    private int homeScore; //主队得分
    private int guestScore; //客队得分

    /**
     * Half and full scores are stored apart from homeScore and guestScore; no method here derives
     * one pair from another.
     */
    private int homeHalfScore;
    private int guestHalfScore;

    private int homeFullScore;
    private int guestFullScore;


    private int grade;
    private int topFlag;
    private int hotLevel;
    private int recommendHome;
    private int recommendChannel;
    private int followCount;
    private int isFee; //是否需要购买
    private String gameName;
    private String leagueName;
    private String gameSeason;
    private String gameRound;
    private String gamePlace;
    private String keywords;
    private String oddsUrl;
    private String statUrl;
    private String shareUrl;
    private String remark;
    private String statusDesc; //赛事状态描述
    private String shortDesc;
    /**
     * When non-empty, wins over gameRound in getGameRound.
     */
    private String roundType;
    private String homeRank;
    private String guestRank;
    private String referee;
    private String lotteryTypes;
    private String lotteryDesc;
    private String anchors;
    private String preview;
    private String homeInjuries;
    private String guestInjuries;
    private String weatherDesc;

    private String logoPath; //icon
    private String homeName;
    private String guestName;
    private String homePicUrl;
    private String guestPicUrl;

    private String liveUrl;
    /**
     * Kept as a String, unlike startTime, updateTime and createTime, which are Date values.
     */
    private String endTime;

    /**
     * Boxed so it can be null when absent; unboxing it into a float then throws
     * NullPointerException.
     */
    private Float handicap;  // 盘口
    private String handicapText; //让球盘口

    private int tvLive; //电视直播
    private int tempLive; //临时直播

    private int joinCount;
    private String flag;
    private int radarId;

	/**
	 * Package-visible and deprecated; only getTeamList and setTeamList touch it, and the getter
	 * returns null when unset.
	 */
	@Deprecated List<GameTeam> teamList;

    private List<GameTvLive> tvLiveList;
    private List<GameTempLive> tempLiveList;
    private List<LeagueData> dataList;

    /**
     * Public fields can be set without setters; among them only odds and oddsList are read by
     * methods of this class.
     */
    public List<User> betUsers; //谁在下注名字列表
    private int betAmount; //投币
    private int isLiveOdds;
    private int isStandardOdds;
    private String currentTime; //滚球当前时间
    private Team homeTeam;
    private Team guestTeam;
    public int postNum; //帖子数目
    public List<RankingPrize> profileRankingPrizes; //参赛者的榜单和排名
    /**
     * odds and oddsList hold the same data under two names; setOdds fills both with one list and
     * getOdds prefers odds.
     */
    public List<Odds> odds;
    public BetSuport betSuport;
    public List<Odds> oddsList;
    private int homeSupports = 0, guestSupports = 0;



    /**
     * Date objects are stored and returned by reference, so changing one obtained from a getter
     * changes this object.
     */
    private Date startTime;
    private Date updateTime;
    private Date createTime;


    /**
     * Non-static inner class: each instance keeps a hidden link to a GameInfo, is created as
     * info.new Odds(), and Java serialization writes that GameInfo along with it. Team, User,
     * BetSuport and RankingPrize are built the same way.
     */
    public class Odds implements Serializable {
        public int typeId;
        public float ovalue;
    }

    /**
     * Returns odds if set, else oddsList, which may also be null; with odds null and oddsList
     * holding [a, b] the result is [a, b].
     */
    public List<Odds> getOdds() {
        return this.odds != null ? this.odds : this.oddsList;
    }

    /**
     * Points both fields at the same list object, so edits through either show through the other;
     * passing null clears both and getOdds then returns null.
     */
    public void setOdds(List<Odds> odds) {
        this.odds = odds;
        this.oddsList = odds;
    }

    /**
     * Linear scan for the first entry with this typeId, checking odds before oddsList, and null
     * when neither has it. If odds holds types 1 and 3 and oddsList holds 2, a lookup of 2 misses
     * odds and finds the entry in oddsList; after setOdds both scans walk the same list.
     */
    public Odds getOddsOf(int typeId) {
        if (this.odds != null) {
            for (Odds o : this.odds) {
                if (o.typeId == typeId) return o;
            }
        }

        if (this.oddsList != null) {
            for (Odds o : this.oddsList) {
                if (o.typeId == typeId) return o;
            }
        }

        return null;
    }

    /**
     * When homeTeam or guestTeam is set, its id, name and logo replace the flat fields in the
     * matching getters.
     */
    public class Team implements Serializable {
        public int id;
        public String name;
        public String logo;
    }

    public class User implements Serializable {
        public int Id;
        public String nickname;
        public String headImg;
        public int levelId;
    }

    public class BetSuport implements Serializable {
        public float home;
        public float guest;
    }

    public class RankingPrize implements Serializable {
        public int prizeCount;
        public int sortNumber;
        public V5Prize prize;
    }


    /**
     * Falls back to gameId when id is 0: with id 0 and gameId 42 it returns 42, with id 7 it
     * returns 7. getGameId returns gameId alone.
     */
    public int getId() {
        return this.id != 0 ? this.id : this.gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public int getGameId() {
        return gameId;
    }


    /**
     * homeTeam.id when homeTeam is set, else the flat homeId; getGuestId and the name and picture
     * getters follow the same rule.
     */
    public int getHomeId() {
        return this.homeTeam != null ? this.homeTeam.id : this.homeId;
    }

    /**
     * Writes only the flat field, so while homeTeam is set getHomeId keeps returning homeTeam.id;
     * the other flat team setters act the same way.
     */
    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public int getGuestId() {
        return this.guestTeam != null ? this.guestTeam.id : this.guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getExtId() {
        return extId;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public String getGameName() {
        return gameName;

    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameSeason() {
        return gameSeason;

    }

    public void setGameSeason(String gameSeason) {
        this.gameSeason = gameSeason;
    }

    /**
     * First non-empty of roundType and gameRound, else the empty string, so it never returns null:
     * roundType null and gameRound "R5" gives "R5".
     */
    public String getGameRound() {

        return !TextUtils.isEmpty(roundType) ? roundType : (!TextUtils.isEmpty(gameRound) ? gameRound : "");
    }

    public void setGameRound(String gameRound) {
        this.gameRound = gameRound;
    }

    public String getGamePlace() {
        return gamePlace;
    }

    public void setGamePlace(String gamePlace) {
        this.gamePlace = gamePlace;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public int getGamePoint() {
        return gamePoint;
    }

    public void setGamePoint(int gamePoint) {
        this.gamePoint = gamePoint;
    }

    public String getHomeName() {
        return this.homeTeam != null ? this.homeTeam.name : this.homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getGuestName() {
        return this.guestTeam != null ? this.guestTeam.name : this.guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public void setGuestScore(int guestScore) {
        this.guestScore = guestScore;
    }

    public String getHomeRank() {
        return homeRank;
    }

    public void setHomeRank(String homeRank) {
        this.homeRank = homeRank;
    }

    public String getGuestRank() {
        return guestRank;
    }

    public void setGuestRank(String guestRank) {
        this.guestRank = guestRank;
    }

    public String getOddsUrl() {
        return oddsUrl;
    }

    public void setOddsUrl(String oddsUrl) {
        this.oddsUrl = oddsUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public Float getHandicap() {
        return handicap;
    }

    public void setHandicap(Float handicap) {
        this.handicap = handicap;
    }

    public int getTvLive() {
        return tvLive;
    }

    public void setTvLive(int tvLive) {
        this.tvLive = tvLive;
    }

    public int getTempLive() {
        return tempLive;
    }

    public void setTempLive(int tempLive) {
        this.tempLive = tempLive;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public int getRecommendHome() {
        return recommendHome;
    }

    public void setRecommendHome(int recommendHome) {
        this.recommendHome = recommendHome;
    }

    public int getRecommendChannel() {
        return recommendChannel;
    }

    public void setRecommendChannel(int recommendChannel) {
        this.recommendChannel = recommendChannel;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getHotLevel() {
        return hotLevel;
    }

    public void setHotLevel(int hotLevel) {
        this.hotLevel = hotLevel;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * While gameStatus is 2 and currentTime is non-empty, joins statusDesc and currentTime with
     * one space, so "A" and "B" give "A B"; otherwise returns statusDesc unchanged. String.format
     * renders a null statusDesc as the text null in the joined form.
     */
    public String getStatusDesc() {
        return this.gameStatus == 2 && !TextUtils.isEmpty(this.currentTime) ? String.format("%s %s", this.statusDesc, this.currentTime) : this.statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getHandicapText() {
        return handicapText;
    }

    public void setHandicapText(String handicapText) {
        this.handicapText = handicapText;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * Uses homeTeam.logo whenever homeTeam is set, even if that logo is null; the name getters
     * behave the same with a null name.
     */
    public String getHomePicUrl() {
        return this.homeTeam != null ? this.homeTeam.logo : this.homePicUrl;
    }

    public void setHomePicUrl(String homePicUrl) {
        this.homePicUrl = homePicUrl;
    }

    public String getGuestPicUrl() {
        return this.guestTeam != null ? this.guestTeam.logo : this.guestPicUrl;
    }

    public void setGuestPicUrl(String guestPicUrl) {
        this.guestPicUrl = guestPicUrl;
    }

    /**
     * May return null, unlike the live list getters below.
     */
    public List<GameTeam> getTeamList() {
        return this.teamList;

    }

    /**
     * Read-only here: isFee has no setter in this class.
     */
    public int getIsFee() {
        return this.isFee;

    }

    public void setTeamList(List<GameTeam> teamList) {
        this.teamList = teamList;
    }

    /**
     * Returns a new empty list on each call while the field is null; that list is not stored, so
     * items added to it are lost. getTempLiveList works the same way.
     */
    public List<GameTvLive> getTvLiveList() {
        return this.tvLiveList != null ? this.tvLiveList : new ArrayList<GameTvLive>();
    }

    public void setTvLiveList(List<GameTvLive> tvLiveList) {
        this.tvLiveList = tvLiveList;
    }

    public List<GameTempLive> getTempLiveList() {
        return this.tempLiveList != null ? this.tempLiveList : new ArrayList<GameTempLive>();
    }

    public void setTempLiveList(List<GameTempLive> tempLiveList) {
        this.tempLiveList = tempLiveList;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    /**
     * Returns the stored list or null; no empty-list fallback here.
     */
    public List<LeagueData> getDataList() {
        return this.dataList;

    }

    public void setDataList(List<LeagueData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Referee, anchors, preview, injuries and weather text have getters but no setters in this
     * class.
     */
    public String getReferee() {
        return this.referee;

    }

    /**
     * Plain counters, 0 until set; nothing in this class combines them with the betSuport shares.
     */
    public int getHomeSupports() {
        return homeSupports;
    }

    public void setHomeSupports(int homeSupports) {
        this.homeSupports = homeSupports;
    }

    public void setGuestSupports(int guestSupports) {
        this.guestSupports = guestSupports;
    }

    public int getGuestSupports() {
        return guestSupports;
    }

    public String getLotteryTypes() {
        return lotteryTypes;

    }

    public void setLotteryTypes(String lotteryTypes) {
        this.lotteryTypes = lotteryTypes;
    }

    public String getLotteryDesc() {
        return lotteryDesc;

    }

    public void setLotteryDesc(String lotteryDesc) {
        this.lotteryDesc = lotteryDesc;
    }

    public String getAnchors() {
        return this.anchors;

    }

    public String getPreview() {
        return this.preview;

    }

    public String getHomeInjuries() {
        return this.homeInjuries;

    }

    public String getGuestInjuries() {
        return this.guestInjuries;

    }

    public String getWeatherDesc() {
        return this.weatherDesc;

    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getJoinCount() {
        return this.joinCount;

    }

    public int getHomeHalfScore() {
        return homeHalfScore;
    }

    public void setHomeHalfScore(int homeHalfScore) {
        this.homeHalfScore = homeHalfScore;
    }

    public int getGuestHalfScore() {
        return guestHalfScore;
    }

    public void setGuestHalfScore(int guestHalfScore) {
        this.guestHalfScore = guestHalfScore;
    }

    public int getHomeFullScore() {
        return homeFullScore;
    }

    public void setHomeFullScore(int homeFullScore) {
        this.homeFullScore = homeFullScore;
    }

    public int getGuestFullScore() {
        return guestFullScore;
    }

    public void setGuestFullScore(int guestFullScore) {
        this.guestFullScore = guestFullScore;
    }

    public int getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(int chatroomId) {
        this.chatroomId = chatroomId;
    }

    public int getRadarId() {
        return radarId;
    }

    public void setRadarId(int radarId) {
        this.radarId = radarId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setBetAmount(int betAmount) {
        this.betAmount = betAmount;
    }

    public int getBetAmount() {
        return this.betAmount;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    /**
     * getStatusDesc reads this field, so changing it changes the status text while gameStatus is
     * 2.
     */
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * isLiveOdds and isStandardOdds are int flags stored as given; nothing here interprets their
     * values.
     */
    public int getIsLiveOdds() {
        return isLiveOdds;
    }

    public void setIsLiveOdds(int isLiveOdds) {
        this.isLiveOdds = isLiveOdds;
    }


    public int getIsStandardOdds() {
        return isStandardOdds;
    }

    public void setIsStandardOdds(int isStandardOdds) {
        this.isStandardOdds = isStandardOdds;
    }


}
