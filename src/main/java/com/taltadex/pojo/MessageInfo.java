/*
 * Message record stored through SQLiteModel in U_MESSAGE_INFO. Every field is read-only here, and
 * the type and parameter are kept as strings.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.SQLiteModel;

import java.util.Date;

@com.taltadex.sqlite3.Table("U_MESSAGE_INFO")
public class MessageInfo extends SQLiteModel {
    private int id; // 消息ID
    private String title; // 标题
    private String content; // 内容
    private String msgType; // 消息类型
    /**
     * Raw text that this class never parses.
     */
    private String msgParam; // 消息参数
    /**
     * A plain int code compared by number.
     */
    private int showMode; // 显示方式
    private Date createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgParam() {
        return msgParam;
    }

    public int getShowMode() {
        return showMode;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
