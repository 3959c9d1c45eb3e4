/*
 * Applies a typeface from an asset font file to text views. Each Typeface is created once per path
 * and kept in a map of soft references, so the garbage collector may drop it under memory pressure
 * and it is rebuilt on the next request.
 */
package com.taltadex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FontHelper {

    public static final String FONT_FILE_NAME = "DINPro-Regular.otf";

    private static Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<String, SoftReference<Typeface>>();

    /**
     *  按资产文件路径加载字体，并以软引用缓存所对应的Typeface对象
     */
    static Typeface loadTypeface(Context context, String assetFilePath) {
        Typeface typeface = null;

        // A key whose referent was cleared yields null here, so the font is recreated and cached
        // again below.
        if (typefaceCache.containsKey(assetFilePath)) {
            SoftReference<Typeface> tc = typefaceCache.get(assetFilePath);
            if (tc != null) {
                typeface = tc.get();
            }
        }

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetFilePath);
            typefaceCache.put(assetFilePath, new SoftReference<Typeface>(typeface));
        }

        return typeface;
    }

    public static void applyFont(String fontFileName, TextView... textViews) {
        if (textViews == null || textViews.length == 0) {
            return;
        }

        // Every view shares the first view's context for loading the asset; a null or empty array
        // returns before any work.
        Context context = textViews[0].getContext();
        Typeface typeface = loadTypeface(context, fontFileName);
        for (TextView tv : textViews) {
            tv.setTypeface(typeface);
        }
    }


}
