/*
 * Detects idleness: each checkTimeout call compares the current time with the time of the previous
 * call, and if more than outTime milliseconds have passed it fires the callback and restarts the
 * clock; otherwise it only records the call time. outTime defaults to 30 minutes and a value of 0
 * or less turns the timeout off. saveState and restoreState carry outTime and lastTime through a
 * Bundle, but not the callback.
 */
package com.taltadex.util;

import android.os.Bundle;

/**
 * 空闲计时器
 * 在特定时间内没有响应调用checkTimeout则触发超时事件
 */
public class IdleTimer {
	//超时回调
	private OnCallback<Void> callback;
	//超时时间（毫秒）
	private int outTime = 30 * 60 * 1000;
	//上次访问的时间
	private long lastTime;
	
	public IdleTimer() {
		lastTime = System.currentTimeMillis();
	}
	
	public IdleTimer(OnCallback<Void> callback) {
		this.callback = callback;
		lastTime = System.currentTimeMillis();
	}
	
	/**
	 * 设置超时时间
	 */
	public void setOutTime(int outTime) {
		this.outTime = outTime;
	}
	
	/**
	 * 设置回调
	 */
	public void setCallback(OnCallback<Void> callback) {
		this.callback = callback;
	}

	/**
	 * 检查是否超时
	 */
	public boolean checkTimeout() {
		boolean timeout = false;
		// E.g. outTime 1000, lastTime 5000 and now 6500: 5000 < 5500, so it has timed out. With no
		// callback set, that branch leaves lastTime as it was and returns false.
		if (outTime > 0 && lastTime < (System.currentTimeMillis() - outTime)) {
			if (callback != null) {
				lastTime = System.currentTimeMillis();
				callback.onReply(null);
				timeout = true;
			}
		} else {
			lastTime = System.currentTimeMillis();
		}
		return timeout;
	}
	
	private static final String SAVED_TAG = "internalSavedViewState889954201239547_";
	/**
	 * 保存状态
	 * @param outBundle
	 */
	public void saveState(Bundle outBundle) {
		if (null != outBundle) {
			outBundle.putInt(SAVED_TAG + "outTime", outTime);
			outBundle.putLong(SAVED_TAG + "lastTime", lastTime);
		}
	}
	
	/**
	 * 恢复状态
	 * @param savedInstanceState
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			// Bundle.getInt returns 0 for a missing key, which disables the timeout.
			outTime = savedInstanceState.getInt(SAVED_TAG + "outTime");
			lastTime = savedInstanceState.getLong(SAVED_TAG + "lastTime");
		}
	}
}
