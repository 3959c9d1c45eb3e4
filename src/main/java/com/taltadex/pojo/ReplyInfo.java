/*
 * Generic envelope for server replies. One type parameter T serves both results and data, so a
 * caller picks T to match whichever of the two it reads. Besides the success flag, code and
 * message, it carries a total count, the id of a new record, a status string and two fields for
 * changed odds.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 服务器返回的数据封装: 列表放在 results, 单个对象放在 data
 */
public class ReplyInfo<T> implements Serializable {
    /**
     * Defaults to false, so a reply that omits it reads as a failure.
     */
    private boolean success; // 是否成功
    private int code; // 返回码
    private String msg; // 提示信息
    /**
     * Typed T like data, so a list reply needs T to be a list type.
     */
    private T results; // 列表结果
    private T data; // 单个结果
    /**
     * Held apart from results, so it need not equal the number of items held there.
     */
    private int totalCount; // 总数
    private String id; // 新建记录的ID
    private String status; // 状态
    /**
     * A float so odds can carry decimals; it stays 0.0 when not set.
     */
    private float newOdds; // 赔率已变化时的新赔率
    private String newOvalue; // 赔率已变化时的新盘口

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResults() {
        return results;
    }

    public void setResults(T results) {
        this.results = results;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public float getNewOdds() {
        return newOdds;
    }

    public String getNewOvalue() {
        return newOvalue;
    }
}
