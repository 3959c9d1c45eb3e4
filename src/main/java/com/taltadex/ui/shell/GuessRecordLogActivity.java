/*
 * Shows betting records in a ViewPager with a tab strip. When the userLog extra is true there are
 * two pages: a record fragment given userId and showAll, and a coin log fragment. Otherwise there
 * is only the first page, the tab strip is hidden and the title changes. createIntent fills the
 * extras that the @Extra fields read, and the current page is kept across saved instance state.
 */
package com.taltadex.ui.shell;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.ui.fragment.AssetLogCoinFragment;
import com.taltadex.ui.fragment.GuessRecordLogFragment;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v4_simple_tabstrip_viewpager)
@EWindow(title = "下注")
public class GuessRecordLogActivity extends BaseShellPage {
    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.pager)
    private ViewPager pager;

    private MyPagerAdapter pagerAdapter;

    /**
     * createIntent does not set this, so unless a caller adds it, it is 0 and the first page
     * opens.
     */
    @Extra("index")
    int index;
    @Extra("userId")
    int userId;
    @Extra("userLog")
    boolean userLog;

    @Extra("showAll")
    boolean showAll;

    public static Intent createIntent(int userId, boolean userLog, boolean showAll) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("userLog", userLog);
        intent.putExtra("showAll", showAll);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        // Needs the adapter set first; ViewPager clamps an out-of-range index, so asking for page
        // 1 when userLog gives only one page shows page 0.
        pager.setCurrentItem(index);
        if (!userLog) {
            tabStrip.setVisibility(View.GONE);
            setTitle("比赛下注");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under its own key so the restore below returns to the page the user was on instead
        // of the index extra.
        outState.putInt("tabIndex", pager.getCurrentItem());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int tabIndex = savedInstanceState.getInt("tabIndex", 0);
        pager.setCurrentItem(tabIndex);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Position 1 is only asked for when getCount reports two pages, so both titles are needed
         * only in the userLog case.
         */
        private final String[] TITLES = {"比赛", "记录"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return userLog ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 takes arguments; a position past getCount would return null, but the
            // pager never asks for one.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new GuessRecordLogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putBoolean("showAll", showAll);
                fragment.setArguments(bundle);
            } else if (position == 1) {
                fragment = new AssetLogCoinFragment();
            }
            return fragment;
        }
    }
}
