/*
 * Single-method callback that hands a result of type T to its receiver; IdleTimer uses it with
 * Void.
 */
package com.taltadex.util;

/**
 * 回调
 */
public interface OnCallback<T> {
	void onReply(T result);
}
