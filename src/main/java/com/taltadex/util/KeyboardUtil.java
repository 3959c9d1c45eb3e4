/*
 * Wraps InputMethodManager to hide or show the soft keyboard for a view, and changes an activity
 * window's soft input mode; null views are ignored.
 */
package com.taltadex.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘相关
 */
public class KeyboardUtil {

	/**
	 * 隐藏输入法
	 */
	public static void hideKeyboard(View view) {
		if (view != null) {
			// A view that is not attached to a window has no token, so nothing is hidden.
			IBinder iBinder = view.getWindowToken();
			if (iBinder != null) {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both hide calls use the same window token, so either call can close the
				// keyboard.
				imm.hideSoftInputFromInputMethod(iBinder, 0);
				imm.hideSoftInputFromWindow(iBinder, 0);
			}
		}
	}

	/**
	 * 显示输入法
	 */
	public static void showKeyboard(View view) {
		if (view != null) {
			// The manager is looked up from the view's own context.
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// 弹开
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			// 切换
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * 设置输入法状态
	 */
	public static void setSoftInputMode(Activity activity, int softInputMode) {
		// A finishing activity is left alone, and setAttributes runs only when the mode actually
		// changes.
		if (!activity.isFinishing()) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			if (params.softInputMode != softInputMode) {
				params.softInputMode = softInputMode;
				activity.getWindow().setAttributes(params);
			}
		}
	}
}
