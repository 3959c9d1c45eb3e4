package com.taltadex.pojo;

import com.taltadex.sqlite3.SQLiteModel;

/**
 * Stored in ROOM_CHAT_INFO. Fields are public and unchecked, so _typeId and _content must be set
 * together; for example, type 3 means _content holds a voice URL.
 */
@com.taltadex.sqlite3.Table("ROOM_CHAT_INFO")
public class RoomChatInfo extends SQLiteModel {

    /* 主键ID */
    public int id;
    /* 房间ID */
    public int roomId;
    /* 语音事件ID */
    public String _txt;
    /*类容类型 0表情1文字 2图片 3语音 4足彩包4.0新加 5联席会议消息6直播室图片7队员光荣榜图片*/
    public int _typeId;
    /*资源类容 取决于([类容类型] 0表情 1文本 2图片URL 3语音URL 4比赛数据 5会议消息文本 6直播室图片地址7队员光荣榜图片地址 )*/
    public String _content;
}
