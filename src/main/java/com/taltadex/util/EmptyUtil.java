/*
 * Null-or-empty checks for character sequences, collections, maps and org.json objects and arrays;
 * each overload returns true for null or for zero length or size.
 */
package com.taltadex.util;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集合和字符序列空值检测
 */
public class EmptyUtil {
	public static boolean isEmpty(@Nullable CharSequence charSequence) {
		return charSequence == null || charSequence.length() == 0;
	}

	public static boolean isEmpty(@Nullable Collection collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(@Nullable Map map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(@Nullable JSONObject json) {
		// JSONObject.length() counts its name/value pairs.
		return json == null || json.length() == 0;
	}

	public static boolean isEmpty(@Nullable JSONArray jsonArray) {
		return jsonArray == null || jsonArray.length() == 0;
	}
}
