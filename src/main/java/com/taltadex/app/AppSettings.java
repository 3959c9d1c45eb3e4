/*
 * Keeps app-wide preferences in one private SharedPreferences file named after the package plus
 * "_settings", looked up through preferences() on every getter and setter. Keys are prefixed with
 * keyScope, so a different keyScope gives a separate set of values. The push time is stored as one
 * PUSH_TIME_RANGES string and read back either as an index into the parallel labels or as today's
 * window in milliseconds.
 */
package com.taltadex.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提供基本的和App相关的偏好设置
 */
public class AppSettings {

	/**
	 * Entry i labels entry i of PUSH_TIME_RANGES, so both arrays must keep the same length and
	 * order.
	 */
	public final static String[] PUSH_TIME_LABELS = { "全天", "08:00-22:00", "从不" };

	/**
	 * Each entry is "start&end" in HH:mm:ss; the last has equal ends, which gives a zero-length
	 * window in getPushTimeRange.
	 */
	public final static String[] PUSH_TIME_RANGES = { "00:00:00&23:59:59", "08:00:00&22:00:00", "00:00:00&00:00:00" };

	final String autoRotateKey = "pref_auto_rotate";

	protected Context context = null;

	/**
	 * 偏好键的前缀，键的形式为 "前缀_键名"
	 */
	protected int keyScope = -1;

	public AppSettings(Context context) {
		this.context = context;
	}

	private String scopedKey(String key) {
		return prefixKey(keyScope, key);
	}

	/**
	 * With the default keyScope of -1, "appSound" becomes "-1_appSound".
	 */
	private String prefixKey(int scope, String key) {
		return scope + "_" + key;
	}

	protected SharedPreferences preferences() {
		return context.getSharedPreferences(context.getPackageName() + "_settings", Context.MODE_PRIVATE);
	}

	/**
	 * 是否自动旋转屏幕
	 */
	public boolean isAutoRotate() {
		return preferences().getBoolean(scopedKey(autoRotateKey), true);
	}

	public void setAutoRotate(boolean enabled) {
		SharedPreferences.Editor editor = preferences().edit();
		editor.putBoolean(scopedKey(autoRotateKey), enabled);
		editor.commit();
	}

	public boolean isAppSound() {
		return preferences().getBoolean(scopedKey("appSound"), true);
	}

	public void setAppSound(boolean enabled) {
		SharedPreferences.Editor editor = preferences().edit();
		editor.putBoolean(scopedKey("appSound"), enabled);
		editor.commit();
	}

	public boolean isPushVibrate() {
		return preferences().getBoolean(scopedKey("push2vibrate"), true);
	}

	public void setPushVibrate(boolean enabled) {
		SharedPreferences.Editor editor = preferences().edit();
		editor.putBoolean(scopedKey("push2vibrate"), enabled);
		editor.commit();
	}

	public boolean isPushSound() {
		return preferences().getBoolean(scopedKey("push2sound"), true);
	}

	public void setPushSound(boolean enabled) {
		SharedPreferences.Editor editor = preferences().edit();
		editor.putBoolean(scopedKey("push2sound"), enabled);
		editor.commit();
	}

	/**
	 * 获取消息推送时间的描述
	 */
	public String getPushTimeLabel() {
		return PUSH_TIME_LABELS[getPushTimeIndex()];
	}

	/**
	 * 获取消息推送时间的选项编号，默认为“全天”（索引0）
	 */
	public int getPushTimeIndex() {
		// Only an exact string match counts; a stored value equal to no entry falls through to
		// index 0.
		String value = preferences().getString(prefixKey(keyScope, "push_time"), PUSH_TIME_RANGES[0]);
		for (int i = 0; i < PUSH_TIME_RANGES.length; i++) {
			if (PUSH_TIME_RANGES[i].equals(value)) {
				return i;
			}
		}
		// 默认为全天
		return 0;
	}

	/**
	 * 获取今天消息推送的时间范围（毫秒数）
	 */
	public long[] getPushTimeRange() {
		String[] timeRange = preferences().getString(prefixKey(keyScope, "push_time"), PUSH_TIME_RANGES[0]).split("&");
		// A stored value without exactly one '&' is treated as the whole day.
		if (timeRange == null || timeRange.length != 2) {
			timeRange = new String[] { "00:00:00", "23:59:59" };
		}
		String todayString = new SimpleDateFormat("yyy-MM-dd", Locale.getDefault()).format(new Date());
		long[] range;
		try {
			// Both ends are read as times on today's date in the default time zone, so
			// "08:00:00&22:00:00" gives today's 08:00 and 22:00 in epoch milliseconds.
			range = new long[] { new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(todayString + " " + timeRange[0]).getTime(), new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(todayString + " " + timeRange[1]).getTime() };
		} catch (ParseException e) {
			// If either end fails to parse, the window runs for one hour starting now.
			range = new long[] { System.currentTimeMillis(), System.currentTimeMillis() + 3600 * 1000 };
		}
		return range;
	}

	/**
	 * 设置消息推送时间
	 * 
	 * @param time
	 *            值应该为{@link AppSettings#PUSH_TIME_RANGES}其中之一
	 */
	public void setPushTime(String time) {
		SharedPreferences.Editor editor = preferences().edit();
		// The value is not checked here; an unknown string reads back as index 0 and still goes
		// through the parse path in getPushTimeRange.
		editor.putString(prefixKey(keyScope, "push_time"), time);
		editor.commit();
	}

	/**
	 * 是否使用系统自带的播放器
	 */
	public boolean isUseSystemPlayer() {
		return preferences().getBoolean(scopedKey("useSystemPlayer"), false);
	}

}
