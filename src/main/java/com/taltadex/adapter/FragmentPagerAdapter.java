/*
 * Pages fragments through one pending FragmentTransaction per ViewPager update. instantiateItem
 * and destroyItem queue attach, add, remove or detach operations, and finishUpdate commits them
 * immediately. Each page's fragment is found by a tag built from the container id and the
 * position. setPrimaryItem keeps the menu and user-visible hint on only for the current page.
 */
package com.taltadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 分页适配器: 每页的 Fragment 按 tag 留在 FragmentManager 中, 离开时 detach,
 * 再次显示(或数据刷新后重建)时把已有的 Fragment 交给 {@link #getItem(Fragment, int)} 更新后复用.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Created lazily by the first instantiate or destroy call in an update and cleared after the
     * commit.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * @param fragment 这一页已有的 Fragment (没有时为 null), 可以更新参数后返回
     * @return 这一页要显示的 Fragment
     */
    public abstract Fragment getItem(Fragment fragment, int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags embed the container id, so a container without an id cannot host pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment old = mFragmentManager.findFragmentByTag(name);
        Fragment fragment = getItem(old, position);
        // The same instance is reattached after its earlier detach; a different one replaces the
        // old fragment under the same tag. For example, if getItem returns a new fragment for
        // position 1, the old one is removed and the new one is added with the tag
        // "android:switcher:<id>:1".
        if (old != null && old == fragment) {
            mCurTransaction.attach(fragment);
        } else {
            if (old != null) {
                mCurTransaction.remove(old);
            }
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Non-primary pages start hidden, so only setPrimaryItem turns the menu and visibility
        // hint on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach destroys the view but keeps the fragment and its tag in the manager, so
        // instantiateItem can find it and reattach it.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously, so the fragments are in place before ViewPager continues;
            // allowing state loss avoids an exception when the state was already saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its view only when the fragment's own root view is that view.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
