/*
 * Holds list rows in a List and serves them to a list view, inflating the resource layout for new
 * rows and writing each item's text when the row view is a TextView. add, addAll and clear change
 * the list under one lock and then call notifyDataSetChanged unless setNotifyOnChange(false) was
 * called. That override sets the flag back to true, so turning notifications off only lasts until
 * the next explicit refresh. getAll returns the live list itself, not a copy.
 */
package com.taltadex.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 以列表保存数据项的BaseAdapter，子类一般重写getView
 */
public class ArrayAdapter<T> extends BaseAdapter {

    /**
     * Guards only the changes to the list; getCount, getItem and getAll read it without taking the
     * lock.
     */
    private final Object lock = new Object();
    private final Context context;
    private final int resource;
    private List<T> objects;
    private boolean notifyOnChange = true;

    public ArrayAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    public ArrayAdapter(Context context, int resource, T[] objects) {
        // Copies into a new ArrayList because the list from Arrays.asList is fixed-size, so add
        // and clear would throw on it.
        this(context, resource, new ArrayList<T>(Arrays.asList(objects)));
    }

    public ArrayAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        this.resource = resource;
        // A given list is kept as is, so changes made through this adapter also show in the
        // caller's list; null becomes an empty list.
        this.objects = objects != null ? objects : new ArrayList<T>();
    }

    public Context getContext() {
        return context;
    }

    public void add(T object) {
        synchronized (lock) {
            objects.add(object);
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            synchronized (lock) {
                objects.addAll(collection);
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    public void clear() {
        synchronized (lock) {
            objects.clear();
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * 全部数据项
     */
    public List<T> getAll() {
        return objects;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    /**
     * 为false时add/clear等不自动刷新，直到调用notifyDataSetChanged
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        // A convertView is reused as is, so a subclass whose layout root is not a TextView must
        // fill the row itself; non-CharSequence items go through String.valueOf, so a null item
        // shows as "null".
        if (view instanceof TextView) {
            T item = getItem(position);
            ((TextView) view).setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        }
        return view;
    }
}
