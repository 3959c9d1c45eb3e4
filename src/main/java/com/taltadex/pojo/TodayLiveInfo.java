package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 今日直播
 */
public class TodayLiveInfo implements Serializable {
}
