/*
 * Hosts a tab strip over a ViewPager with five pages, each a new fragment built in getItem whose
 * request path ends in type=2. The adapter records whichever page the pager marks as primary.
 * onRefresh forwards refresh requests to that page when it implements TabHomeRefreshListener.
 */
package com.taltadex.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.inject.ViewById;
import com.yiisports.app.R;

@EFragment(inject = true, layout = R.layout.v4_simple_tabstrip_viewpager)
public class HomeMatchBasketballFragment extends BaseFragment implements TabHomeRefreshListener {

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    private ViewPager pager;

    private MyPagerAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment. The adapter
        // is set before setViewPager, which reads the page titles from it.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setShouldExpand(false);
        tabs.setViewPager(pager);
    }

    @Override
    public boolean onRefresh(int passID) {
        // Returns false if no page has been made primary yet or if that page does not implement
        // the listener; otherwise it returns the page's own answer.
        final Fragment fragment = adapter.getCurrentFragment();
        if (fragment != null && fragment instanceof TabHomeRefreshListener) {
            return ((TabHomeRefreshListener) fragment).onRefresh(passID);
        }
        return false;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets getCount, so getItem has to handle positions 0 to 4.
         */
        final String[] TITLES = {"热门", "按时间", "按联赛", "赛果", "我的关注"};

        private Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this for the page being shown, so mCurrentFragment follows the page
            // the user is on.
            mCurrentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 3 and 4 reuse HomeGameFragment with the hot, ended and follow paths; 1
            // and 2 pass their path under the literal key "mapping". Any other position returns
            // null.
            Fragment _fragment = null;
            if (position == 0) {
                final Bundle _params = new Bundle();
                _params.putString(HomeGameFragment.EXTRA_MAPPING, "/game/hot_list?type=2");
                _fragment = new HomeGameFragment();
                _fragment.setArguments(_params);
            } else if (position == 1) {
                final Bundle _params = new Bundle();
                _params.putString("mapping", "/game/timeline_list?type=2");
                _fragment = new HomeMatchTimelineFragment();
                _fragment.setArguments(_params);
            } else if (position == 2) {
                final Bundle _params = new Bundle();
                _params.putString("mapping", "/game/league_list?type=2");
                _fragment = new HomeMatchLeagueFragment();
                _fragment.setArguments(_params);
            } else if (position == 3) {
                final Bundle _params = new Bundle();
                _params.putString(HomeGameFragment.EXTRA_MAPPING, "/game/ended_list?type=2");
                _fragment = new HomeGameFragment();
                _fragment.setArguments(_params);
            } else if (position == 4) {
                final Bundle _params = new Bundle();
                _params.putString(HomeGameFragment.EXTRA_MAPPING, "/game/follow/list?type=2");
                _fragment = new HomeGameFragment();
                _fragment.setArguments(_params);
            }
            return _fragment;
        }
    }
}
