/*
 * Shows one league as a tab strip over a pager, and the four tabs are built only after the
 * league's details are known. onResume asks LeagueApi for the details while no LeagueInfo is held.
 * The callback stores the details, sets the title, fills listData with four entries keyed by
 * negative ids, and refreshes both the adapter and the strip. MyPagerAdapter maps each id to a
 * fragment type and fills that fragment's arguments from leagueId and the entry.
 * onSaveInstanceState keeps the info and the current tab; onRestoreInstanceState rebuilds the same
 * entries before onResume runs, so no network reload happens.
 */
package com.taltadex.ui;

import app.api.request.LeagueApi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.adapter.FragmentPagerAdapter;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.LeagueData;
import com.taltadex.pojo.LeagueInfo;
import com.taltadex.ui.fragment.LeagueGameFragment;
import com.taltadex.ui.fragment.NewsFragment;
import com.taltadex.ui.fragment.TeamListFragment;
import com.taltadex.ui.web.WebFragment;
import com.yiisports.app.R;

import java.util.ArrayList;

@EActivity(layout = R.layout.v4_simple_tabstrip_viewpager, inject = true)
@EWindow(title = " ")
public class LeagueActivity extends BaseActivity {

    /**
     * Intent extra key for the tab selected once the details arrive; it is a position in listData,
     * so 0 selects the WebFragment tab and 1 the LeagueGameFragment tab.
     */
    public static final String EXTRA_INDEX = "index";

    /**
     * League whose details, data page and fragments are shown; it fills the %s of leagueDataUrl
     * and the leagueId argument of two fragment types.
     */
    @Extra("contentId")
    private int leagueId;

    @Extra(EXTRA_INDEX)
    public int index;

    /**
     * Relative page path: for leagueId 12, String.format gives ...#leagueId=12, and
     * AppHelper.buildH5Url turns that into the web tab's address.
     */
    private final String leagueDataUrl = "/data/league/pg_leagueData.html#leagueId=%s";

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Tab entries in page order; each entry's negative id picks its fragment type in
     * MyPagerAdapter.getItem. The list is empty until details are loaded or restored, so the pager
     * starts with no pages.
     */
    private ArrayList<LeagueData> listData;
    /**
     * Loaded league details; null means not loaded, which makes onResume request them.
     */
    private LeagueInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listData = new ArrayList<LeagueData>();
        // The adapter reads listData by reference, so later changes appear after
        // notifyDataSetChanged.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null reply leaves info null, so every later resume retries the request.
        if (info == null) {
            loadLeagueInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabIndex", pager.getCurrentItem());
        // Keeping the info lets a recreated activity rebuild its tabs without another request.
        outState.putSerializable("info", info);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore runs after onCreate and before onResume, so a non-null info here stops the
        // reload.
        info = (LeagueInfo) savedInstanceState.getSerializable("info");
        if (info != null) {
            setTitle(info.getShortName());
            listData.clear();
            LeagueData data = new LeagueData();
            // Same four entries in the same order as handleLeagueInfo; change both together, or a
            // restored screen shows different tabs than a fresh one.
            data.setId(-3);
            data.setDataName("数据");
            data.setDataUrl(AppHelper.buildH5Url(String.format(leagueDataUrl, leagueId)));
            listData.add(data);

            LeagueData data1 = new LeagueData();
            data1.setId(-1);
            data1.setDataName("赛程");
            listData.add(data1);

            LeagueData data2 = new LeagueData();
            data2.setId(-2);
            data2.setDataName("动态");
            data2.setDataUrl(info.getHomeUrl());
            data2.setRemark(info.getKeywords());
            listData.add(data2);

            LeagueData data3 = new LeagueData();
            data3.setId(-4);
            data3.setDataName("资料");
            listData.add(data3);

            adapter.notifyDataSetChanged();
            tabs.notifyDataSetChanged();
            // Uses the saved tab rather than the index extra, which applies only after a fresh
            // load.
            int currentIndex = savedInstanceState.getInt("tabIndex", 0);
            pager.setCurrentItem(currentIndex);
        }
    }

    /**
     * getItem receives a fragment that may be null or of another class, and keeps it only if it
     * already has the class the entry's id needs.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listData.get(position).getDataName();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Fragment getItem(Fragment fragment, int position) {
            LeagueData clList = listData.get(position);
            if (clList.getId() == -1) {
                // A kept fragment has its arguments overwritten below. An entry whose id matches
                // none of the four branches gets the passed fragment back unchanged, which may be
                // null.
                if (fragment == null || !(fragment instanceof LeagueGameFragment)) {
                    fragment = new LeagueGameFragment();
                    fragment.setArguments(new Bundle());
                }
                Bundle bundle = fragment.getArguments();
                bundle.putInt("leagueId", leagueId);
            } else if (clList.getId() == -2) {
                if (fragment == null || !(fragment instanceof NewsFragment)) {
                    fragment = new NewsFragment();
                    fragment.setArguments(new Bundle());
                }
                Bundle bundle = fragment.getArguments();
                // The remark carries the league keywords taken from LeagueInfo.
                bundle.putString("keywords", clList.getRemark());
            } else if (clList.getId() == -3) {
                if (fragment == null || !(fragment instanceof WebFragment)) {
                    fragment = new WebFragment();
                    fragment.setArguments(new Bundle());
                }
                Bundle bundle = fragment.getArguments();
                bundle.putString("extraUrl", clList.getDataUrl());
                bundle.putBoolean("extraSwipeEnabled", false);
            } else if (clList.getId() == -4) {
                if (fragment == null || !(fragment instanceof TeamListFragment)) {
                    fragment = new TeamListFragment();
                    fragment.setArguments(new Bundle());
                }
                Bundle bundle = fragment.getArguments();
                bundle.putInt("leagueId", leagueId);
            }
            return fragment;
        }
    }

    void loadLeagueInfo() {
        showDialogFragment(true);
        // The progress dialog stays up until the callback removes it.
        new LeagueApi(this).getLeagueDetail(leagueId, new HttpCallback() {

            @Override
            public void onCallback(Object result) {
                LeagueInfo leagueInfo = (LeagueInfo) result;
                handleLeagueInfo(leagueInfo);
            }

            public void handleLeagueInfo(LeagueInfo myInfo) {
                // No UI work once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                removeDialogFragment();
                // A null result only closes the dialog, and the tabs stay empty.
                if (myInfo != null) {
                    info = myInfo;
                    setTitle(info.getShortName());
                    listData.clear();
                    LeagueData data = new LeagueData();
                    data.setId(-3);
                    data.setDataName("数据");
                    data.setDataUrl(AppHelper.buildH5Url(String.format(leagueDataUrl, leagueId)));
                    listData.add(data);

                    LeagueData data1 = new LeagueData();
                    data1.setId(-1);
                    data1.setDataName("赛程");
                    listData.add(data1);

                    LeagueData data2 = new LeagueData();
                    data2.setId(-2);
                    data2.setDataName("动态");
                    data2.setDataUrl(info.getHomeUrl());
                    data2.setRemark(info.getKeywords());
                    listData.add(data2);

                    LeagueData data3 = new LeagueData();
                    data3.setId(-4);
                    data3.setDataName("资料");
                    listData.add(data3);

                    adapter.notifyDataSetChanged();
                    tabs.notifyDataSetChanged();
                    int currentId = index;
                    // index comes from the EXTRA_INDEX extra; for example, 2 opens the
                    // NewsFragment tab.
                    pager.setCurrentItem(currentId);
                }
            }
        });
    }
}
