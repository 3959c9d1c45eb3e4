/*
 * Caches a row's inflated layout and its child views for reuse in adapters. get returns the holder
 * already stored as the tag of a recycled convertView, or else inflates layoutId and tags the new
 * root with a fresh holder. findView looks each id up in the root once and keeps the hits in a
 * SparseArray.
 */
package com.taltadex.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表项视图缓存: 布局只填充一次，子视图按id缓存，ViewHolder挂在根视图的tag上
 */
public class ViewHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(View rootView) {
        this.rootView = rootView;
        rootView.setTag(this);
    }

    /**
     * 复用convertView上的ViewHolder，没有则填充layoutId
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // Misses are not cached, so an id that is not in the layout is searched again on every
            // call.
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id, Class<T> clazz) {
        return (T) findView(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }
}
