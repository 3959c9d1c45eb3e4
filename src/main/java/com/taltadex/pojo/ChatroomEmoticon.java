/*
 * Chat-room emoticon package with its emoticon list; _packageId and _endTime are filled by
 * markOwned from a user's owned packages rather than from the package data itself.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class ChatroomEmoticon extends V5Model {

    public int _packageId;          /*分包id*/
    public Date _endTime;           /*结束时间*/

    public int id;                  /*ID*/
    public String name;             /*表情名称*/
    public String iconUrl;          /*图标*/
    public String description;      /*表情描述*/
    public int prize;               /*一次册封金币(推荐表情进行使用金币抵扣)*/
    public int weekprize;           /*一周内册封金币(推荐表情进行使用金币抵扣)*/
    public int _count;              /*一周内册封数*/

    public List<Emoticon> emoticons;/*表情列表*/

    /**
     * 按用户已有的表情包设置 _packageId、_endTime（没有时为 -1、null）
     */
    public void markOwned(List<UserInfo.Emoticon> owned) {
        // Reset first so a result from an earlier call cannot remain; an empty list leaves -1 and
        // null, and a null list throws NullPointerException.
        _packageId = -1;
        _endTime = null;
        // The first entry whose packageId matches id wins, e.g. id 7 with owned packages 3, 7, 7
        // copies the first 7's end time and ignores the later one.
        for (UserInfo.Emoticon emoticon : owned) {
            if (emoticon.packageId == id) {
                _packageId = emoticon.packageId;
                _endTime = emoticon.endTime;
                break;
            }
        }
    }

    public static class Emoticon extends V5Model {
        public int packageId;        /*分包id*/
        public int mode;             /*表情类型：1-普通表情，2-vip专享，3-推荐表情*/
        public int sortNo;           /*排序号*/
        public String code;           /*表情代码*/
        public String imgUrl;         /*图片url*/
        public String description;    /*描述*/

        public int _roomId;           /*房间号*/

    }
}
