/*
 * Generic serializable wrapper around one payload field, matchs, whose type T is chosen by the
 * caller.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 比赛列表接口的返回封装
 */
public class V5ReplyInfo<T> implements Serializable {
    private T matchs; // 比赛列表

    public T getMatchs() {
        return matchs;
    }
}
