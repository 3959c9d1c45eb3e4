/*
 * Caches the default display's pixel size and density once through init, then converts dp values
 * and design-sheet sizes to pixels from those static fields. Before init the density is 0, so
 * every conversion returns 0.
 */
package com.taltadex.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕工具
 */
public class ScreenUtil {

	public static int widthPixels; // 设备的物理宽度(像素)

	public static int heightPixels; // 设备的物理高度(像素)

	private static float density;

	private static int widthDp; // 转换为dp的宽度

	private static int heightDp; // 转换为dp的高度

	private static boolean initialized = false;

	public static void init(Context context) {
		// Only the first call with a non-null context takes effect; later calls are ignored even
		// if the display has changed.
		if (!initialized && context != null) {
			initialized = true;
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			widthPixels = dm.widthPixels;
			heightPixels = dm.heightPixels;
			density = dm.density;
			widthDp = (int) (widthPixels / density);
			heightDp = (int) (heightPixels / density);
		}
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
		// density 2.75 gives 27.5 + 0.5, so 28.
		return (int) (dp * density + 0.5f);
	}

	// 以320dp宽度的设计稿为基准换算
	public static int designToPx(float px) {
		if (widthDp != 320) {
			// Scales a size from a 320dp-wide design to the real width, e.g. 160 on a 360dp screen
			// becomes 180dp before the pixel conversion.
			return dpToPx((px * widthDp) / 320);
		}
		return dpToPx(px);
	}
	
	public static void setPadding(View v, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
	    // Left and right padding scale with screen width, while top and bottom are treated as
	    // plain dp.
	    v.setPadding(designToPx(paddingLeft), dpToPx(paddingTop), designToPx(paddingRight), dpToPx(paddingBottom));
	}
}
