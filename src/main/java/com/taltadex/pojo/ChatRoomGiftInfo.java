package com.taltadex.pojo;

/**
 * 聊天室道具
 */
public class ChatRoomGiftInfo extends V5Model {

    public int _roomId;             //房间号
    public int _suportway;          //支持标识 0:金币支持 1:积分支持

    public int id;                  //id
    public String name;             //名称
    /**
     * coin and _num are Strings, so parse them before any arithmetic.
     */
    public String coin;             //金币/积分
    public String icon;             //Url地址
    public String _num;             //支持数量

}
