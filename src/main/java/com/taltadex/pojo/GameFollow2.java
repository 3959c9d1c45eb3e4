/*
 * Serializable bean joining a user's follow of a match (user, item id and type, send status,
 * follow time) with match details: teams, scores, status codes, links, handicap, support counts
 * and lists of temporary and TV live entries. Each field is private with a get/set pair except the
 * two list fields, which are package-private and also have accessors. A new instance starts with
 * sendStatus 0 and createTime at construction; the rest take Java defaults. The block comment
 * above the fields gives the codes for sendStatus, subStatus, tempLive, tvLive and itemType.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GameFollow2 implements Serializable {
	/**
	 * userId ：用户IDf_user_g_light
itemId ：项目iD f_user_g_light
itemType ：项目类型（1：赛事ID；其他待定） f_user_g_light
sendStatus： 关注信息发送状态  1：已发送到手机  0或（null）：未发送到手机 f_user_g_light
createTime ：关注时间 f_user_g_light
extType ： 扩展类型
gameName ：比赛名称
startTime ： 比赛开始时间
gameStatus ：比赛状态 （未开始，比赛中，比赛结束）
statusDesc ：比赛状态描述
subStatus ：比赛子状态 （0：下半场， 1：上半场, 2：半场, 3：角球，4：点球，5：加时，6，加时上，7：加时下，8：点球决战,9:未出现,10:结束, 11:中断/错误, 12：延期, 13：取消, 14：腰斩）
homeName ：主队
guestName ：客队
homeScore ：主队得分
guestScore ：客队得分
liveUrl ：比赛视频地址
oddsUrl: 比分地址
statUrl: 比赛统计
tempLive ：是否开通即时比分 （0-不开通，1-即时比分）
tvLive： 是否开通电视直播 （0-不开通，1-电视直播）
logoPath ：比赛logo
handicap ：亚盘信息
handicapText ：亚盘文字 ，如中盘半球，一球
*/
	private String anchors;		//参赛主播
	private String gameName;
	private Date startTime;
	private int gameStatus;
	/**
	 * Zero, the default before setSubStatus runs, is listed above as the second-half code, so an
	 * unset value cannot be told apart from that state.
	 */
	private int subStatus;
	private String homeName;
	private String guestName;
	/**
	 * Both scores default to 0, which reads the same as a real 0:0 until setters fill them.
	 */
	private int homeScore;
	private int guestScore;
	private String oddsUrl;
	private String liveUrl;
	private String statUrl;
	/**
	 * tvLive and tempLive hold 0 for off and 1 for on per the block comment; as plain ints they
	 * accept any value.
	 */
	private int tvLive;
	private int tempLive;
	private String logoPath;
	/**
	 * A boxed Float, so it can stay null when no handicap exists, unlike the primitive fields that
	 * fall back to 0.
	 */
	private Float handicap;
	private String handicapText;
	private String statusDesc;
	private int userId;
	/**
	 * The block comment counts null as unsent too, but as a primitive int this field is never
	 * null; 0 is the unsent starting value.
	 */
	private int sendStatus = 0;
	/**
	 * Filled with the time the object is constructed, so a follow made through the constructor
	 * gets a timestamp without a setter call.
	 */
	private Date createTime = new Date();
	private int topFlag;
	private String leagueName;
	private String homePicUrl;
	private String guestPicUrl;
	private String preview;
    private int joinCount;        // 参与人数
    private int extType;
    private int homeSupports = 0;      //主队总支持数
    private int guestSupports = 0;     //客队总支持数
	/**
	 * With itemType 1 the block comment makes itemId a match id; gameId is a separate field and
	 * nothing here keeps the two equal.
	 */
	private int itemId;
	private int itemType;
	private int gameId;
	List<GameTempLive> tempLiveList;
	List<GameTvLive> tvLiveList;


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

	public int getTopFlag() {
		return topFlag;
	}
	public void setTopFlag(int topFlag) {
		this.topFlag = topFlag;
	}
	public String getLeagueName() {
		return leagueName;
	}
	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}
	public String getHomePicUrl() {
		return homePicUrl;
	}
	public void setHomePicUrl(String homePicUrl) {
		this.homePicUrl = homePicUrl;
	}
	public String getGuestPicUrl() {
		return guestPicUrl;
	}
	public void setGuestPicUrl(String guestPicUrl) {
		this.guestPicUrl = guestPicUrl;
	}
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public Date getCreateTime() {
		return createTime;
	}
	/**
	 * Overrides the construction-time default; null is stored as given.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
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
	public String getHomeName() {
		return homeName;
	}
	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}
	public String getGuestName() {
		return guestName;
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
	public int getTempLive() {
		return tempLive;
	}
	public void setTempLive(int tempLive) {
		this.tempLive = tempLive;
	}
	public int getTvLive() {
		return tvLive;
	}
	public void setTvLive(int tvLive) {
		this.tvLive = tvLive;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	/**
	 * Can return null, and unboxing that into a float throws NullPointerException.
	 */
	public Float getHandicap() {
		return handicap;
	}
	public void setHandicap(Float handicap) {
		this.handicap = handicap;
	}
	public String getHandicapText() {
		return handicapText;
	}
	public void setHandicapText(String handicapText) {
		this.handicapText = handicapText;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getAnchors() {
		return anchors;
	}

	public void setAnchors(String anchors) {
		this.anchors = anchors;
	}

    /**
     * Support totals start at 0 and are plain counters; nothing here sums them or checks them
     * against joinCount.
     */
    public int getHomeSupports() {
        return homeSupports;
    }

    public void setHomeSupports(int homeSupports) {
        this.homeSupports = homeSupports;
    }

    public int getGuestSupports() {
        return guestSupports;
    }

    public void setGuestSupports(int guestSupports) {
        this.guestSupports = guestSupports;
    }

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	/**
	 * Returns the stored list itself, or null if never set, so changes through the returned list
	 * affect this object; the same holds for getTempLiveList.
	 */
	public List<GameTvLive> getTvLiveList() {
		return tvLiveList;
	}

	public void setTvLiveList(List<GameTvLive> tvLiveList) {
		this.tvLiveList = tvLiveList;
	}

	public List<GameTempLive> getTempLiveList() {
		return tempLiveList;
	}

	public void setTempLiveList(List<GameTempLive> tempLiveList) {
		this.tempLiveList = tempLiveList;
	}

    public int getJoinCount() {
        return joinCount;
    }

    /**
     * Any int is stored, including negatives; nothing here ties it to the live lists or the
     * support counts.
     */
    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
