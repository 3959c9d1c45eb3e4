/*
 * Renders text with emoticons into a TextView. The text is HTML-escaped, and each known name from
 * the faceName array is swapped for an img tag whose src is the drawable id at the same index of
 * the faceResource array, so the two arrays must line up index by index. Html.fromHtml then turns
 * the tags back into drawables through an ImageGetter that parses the id and sizes each image to
 * the given width and height. The three render methods differ only in clearing the view first and
 * in keeping line breaks.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.yiisports.app.R;

public class FaceUtil {
	/**
	 * Callers get a TypedArray they must recycle when done, as the render methods do.
	 */
	public static TypedArray getFaceResources(Context context) {
		return context.getResources().obtainTypedArray(R.array.faceResource);
	}

	public static String[] getFaceNames(Context context) {
		return context.getResources().getStringArray(R.array.faceName);
	}

	public static void setFaceText(final Context context, TextView editText,
			String str, final int width, final int height) {
		TypedArray type = getFaceResources(context);
		String[] faceName = getFaceNames(context);
		faceName = context.getResources().getStringArray(R.array.faceName);
		if (str != null && !str.equals("") && editText != null) {
			// Escaping first stops user text from being read as markup; face names are escaped the
			// same way below so they still match.
			str = TextUtils.htmlEncode(str);
			for (int j = 0; j < faceName.length; j++) {
				str = str.replace(TextUtils.htmlEncode(faceName[j]),
						"<img src='" + type.getResourceId(j, 0) + "'/>");
			}
			// A token of the form [:) plus three digits plus ] that no name matched is still here
			// and becomes fixed placeholder text.
			String newStr = str.replaceAll("\\[:\\)\\d{3}\\]", "(表情)");

			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String id) {
					// The src value is the resource id written into the img tag above, so it
					// parses as a decimal int.
					int rId = Integer.parseInt(id);
					Drawable drawable = context.getResources().getDrawable(rId);
					drawable.setBounds(0, 0, width, height);
					return drawable;
				}
			};
			// Clearing before appending makes this replace the content, unlike appendFaceText.
			editText.setText("");
			editText.append(Html.fromHtml(newStr, imageGetter, null));
			type.recycle(); //释放资源
		}
	}
	
	public static void appendFaceText(final Context context, TextView editText,
			String str, final int width, final int height) {
		TypedArray type = getFaceResources(context);
		String[] faceName = getFaceNames(context);
		faceName = context.getResources().getStringArray(R.array.faceName);
		if (str != null && !str.equals("") && editText != null) {
			str = TextUtils.htmlEncode(str);
			for (int j = 0; j < faceName.length; j++) {
				str = str.replace(TextUtils.htmlEncode(faceName[j]), "<img src='" + type.getResourceId(j, 0) + "'/>");
			}
			String newStr = str.replaceAll("\\[:\\)\\d{3}\\]", "(表情)");

			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String id) {
					int rId = Integer.parseInt(id);
					Drawable drawable = context.getResources().getDrawable(rId);
					drawable.setBounds(0, 0, width, height);
					return drawable;
				}
			};
			editText.append(Html.fromHtml(newStr, imageGetter, null));
			type.recycle();
		}
	}
	
	public static boolean isFaceOnly(String str) {
		// Empty input gives false because the group must occur at least once; "[:)001][:)002]"
		// gives true, "[:)001] hi" gives false.
		String regex = "^(\\[:\\)\\d{3}\\])+$";
		return str.matches(regex);
	}
	
	public static void setFaceTextWithBreaks(final Context context, TextView editText,
			String str, final int width, final int height) {
		TypedArray type = getFaceResources(context);
		String[] faceName = getFaceNames(context);
		faceName = context.getResources().getStringArray(R.array.faceName);
		if (str != null && !str.equals("") && editText != null) {
			str = TextUtils.htmlEncode(str);
			for (int j = 0; j < faceName.length; j++) {
				str = str.replace(TextUtils.htmlEncode(faceName[j]), "<img src='" + type.getResourceId(j, 0) + "'/>");
			}
			String newStr = str.replaceAll("\\[:\\)\\d{3}\\]", "(表情)");
			// Html.fromHtml treats a raw newline as whitespace, so newlines become br tags after
			// escaping.
			newStr = newStr.replaceAll("\n", "<br>");

			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String id) {
					int rId = Integer.parseInt(id);
					Drawable drawable = context.getResources().getDrawable(rId);
					drawable.setBounds(0, 0, width, height);
					return drawable;
				}
			};
			editText.setText("");
			editText.append(Html.fromHtml(newStr, imageGetter, null));
			type.recycle();
		}
	}
}
