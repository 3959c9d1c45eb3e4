/*
 * Resizes a bitmap to an exact pixel size by building a scale matrix from the target-to-source
 * width and height ratios and copying the whole source through it with filtering on.
 */
package com.taltadex.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
	public static Bitmap scaleBitmap(Bitmap bitmap, int toWidth, int toHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Ratios are computed in float so a shrink keeps its fraction, e.g. 50 to 200 gives 0.25
		// instead of integer 0.
		float scaleWidth = ((float) Integer.valueOf(toWidth)) / width;
		float scaleHeight = ((float) Integer.valueOf(toHeight)) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
}
