// Stand-in for the Android support library's v4 FragmentPagerAdapter (not served): each page is a v4 Fragment
// added to the pager (by tag "android:switcher:<pager id>:<item id>") and detached, not destroyed, when it leaves.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends FragmentPagerSupport {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, name);
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }

    public long getItemId(int position) {
        return position;
    }
}
