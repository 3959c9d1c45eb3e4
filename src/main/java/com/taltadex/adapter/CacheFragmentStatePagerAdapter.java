/*
 * Keeps a position-to-Fragment map alongside FragmentStatePagerAdapter so callers can reach a
 * page's live fragment. Entries are recorded both when createItem builds a new page and when the
 * superclass restores or reuses one in instantiateItem, and they are dropped on destroy.
 */
package com.taltadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 记住已创建页面的 FragmentStatePagerAdapter: {@link #getItemAt(int)} 取得某一页当前的 Fragment.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final SparseArray<Fragment> mPages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry only if it is the fragment being destroyed, so a newer fragment
        // already stored for the same position stays.
        if (mPages.get(position) == object) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /**
     * 取得某一页的 Fragment, 该页未创建时为 null
     */
    public Fragment getItemAt(int position) {
        return mPages.get(position);
    }

    /**
     * 创建某一页的 Fragment
     */
    protected abstract Fragment createItem(int position);
}
