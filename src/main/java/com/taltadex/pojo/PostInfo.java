/*
 * Holds one forum or circle post, or a reply within one, as a serializable value. It carries ids
 * linking it to its author, article, reply, personal log and circle, plus its text and search
 * metadata, display flags, counters, status and timestamps. It also carries the author's profile
 * details, the reply target, attached media lists and pay-to-view settings. Fields are private and
 * read through getters, and vipLevelId is the only one with a setter. The defaults make a new
 * instance read as a normal, type-1, first-floor post, with both timestamps set to the moment of
 * construction.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * [圈子或论坛内容]
 */
public class PostInfo implements Serializable {
    /*主键 */
    private int id;
    /*用户ID */
    private int userId;
    /*文章ID */
    private int postId;
    /*回复帖主键ID，评论主键ID  */
    private int replyId;
    /*个人日志ID */
    private int talkId;
    /*玩友圈ID */
    private int circleId;
    /*标题 */
    private String title;
    /*内容 */
    private String content;
    /*描述 */
    private String description;
    /*原文链接 */
    private String srcUrl;
    /*栏目 */
    private String categories;
    /*标签 */
    private String tags;
    /*Meta的Keywords，方便搜索引擎 */
    private String keywords;
    /*贴子类型(数据字典) */
    private int type = 1;
    /*是否富文本(0：否；1：是) */
    private int isRichText;
    /*是否置顶：0:否；1:是 */
    private int isTop = 0;
    /*是否加精：0:否；1:是 */
    private int isDigest = 0;
    /*是否推荐：0:否；1:是 */
    private int isRecommend = 0;
    /*排序方式：0：最新回复排序，1：发帖时间排序，2：盖楼数量排序 */
    private int sortMode;
    /*楼层 */
    private int floor = 1;
    /*扩展属性 */
    private SectionContentExtParam extParam;
    /*关联图片数量 */
    private int picCount = 0;
    /*关联视频数量 */
    private int videoCount = 0;
    /*关联音频数量 */
    private int audioCount = 0;
    /*点击数量 */
    private int accessCount = 0;
    /*观看视频数量 */
    private int playCount = 0;
    /*回复数量 */
    private int postCount = 0;
    /*分享数量 */
    private int shareCount = 0;
    /*创意数量 */
    private int upCount = 0;
    /*吐槽数量 */
    private int downCount = 0;
//  点赞数量
    private int goodCount;
//    点踩数量
    private int badCount;
    /*状态：-1：删除；0：草稿；1：正常 */
    private int status = 1;
    /*更新时间 */
    private Date updateTime = new Date();
    /*创建时间 */
    private Date createTime = new Date();

    /**
     * Fields from here on describe the author and surroundings of the post rather than the post
     * itself; like the rest, they start as null or 0 when not supplied.
     */
    private String circleName;// 圈子名称
    private int contribute;// 贡献值
    private String nickname; // 用户昵称
    private String headImg;// 用户头像
    /**
     * VIP level id, the one field the class lets callers change after construction, through
     * setVipLevelId.
     */
    private int vipLevelId;
    private String signatureLine;// 签名
    private String userDesc;// 用户描述
    //  用户类型（数据字典）	0：普通；1：关注
    private int userType;
    //  回复对象用户id
    private int replyUserId;
    //  回复对象昵称
    private String replyNickname;

    /**
     * Starts null, not empty, since no list is created here; callers of getMedalAwardList must
     * handle null.
     */
    private List<MedalAward> medalAwardList;

    /**
     * Nothing in this class keeps picCount equal to this list's size; the two are stored and read
     * independently.
     */
    private List<ResourcePicture> picList;

    /**
     * Likewise independent of videoCount, and may be null.
     */
    private List<ResourceVideo> videoList;
    //    分享网页
    private String shareUrl;
    //    是否支付可见  0：不需要支付，1：需要支付查看
    private int isPayView;
    //    支付可见消耗金币数
    private int payViewAmount;
    //    支付人数
    private int payCount;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getPostId() {
        return postId;
    }

    public int getReplyId() {
        return replyId;
    }

    public int getTalkId() {
        return talkId;
    }

    public int getCircleId() {
        return circleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getCategories() {
        return categories;
    }

    public String getTags() {
        return tags;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getType() {
        return type;
    }

    public int getIsRichText() {
        return isRichText;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getIsDigest() {
        return isDigest;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getFloor() {
        return floor;
    }

    public SectionContentExtParam getExtParam() {
        return extParam;
    }

    public int getPicCount() {
        return picCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public int getAccessCount() {
        return accessCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    /**
     * A new instance reads 1 here, the normal state, because of the field's initializer.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored Date object itself, so mutating the result changes this post's time as
     * well; the same holds for getCreateTime.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getCircleName() {
        return circleName;
    }

    public int getContribute() {
        return contribute;
    }


    public String getNickname() {
        return nickname;
    }


    public int getVipLevelId() {
        return vipLevelId;
    }

    public void setVipLevelId(int vipLevelId) {
        this.vipLevelId = vipLevelId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSignatureLine() {
        return signatureLine;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public int getUserType() {
        return userType;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public List<MedalAward> getMedalAwardList() {
        return medalAwardList;
    }

    public List<ResourcePicture> getPicList() {
        return picList;
    }


    public List<ResourceVideo> getVideoList() {
        return videoList;
    }


    public String getShareUrl() {
        return shareUrl;
    }


    /**
     * isPayView and payViewAmount are stored separately; nothing here requires a nonzero amount
     * when pay-to-view is on.
     */
    public int getIsPayView() {
        return isPayView;
    }


    public int getPayViewAmount() {
        return payViewAmount;
    }

    /**
     * goodCount and badCount have no initializer but, being ints, still start at 0 like the
     * explicitly zeroed counters.
     */
    public int getGoodCount() {
        return goodCount;
    }

    public int getBadCount() {
        return badCount;
    }

    public int getPayCount() {
        return payCount;
    }
}
