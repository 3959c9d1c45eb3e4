/*
 * Builds the tabs of a player detail screen and gives a ViewPager one prebuilt fragment per tab.
 * The constructor loads the weekday names, then inittabConfig fills the tab list for the
 * videoType. initFragment then creates a fragment for each tab in the same order, so tab index and
 * fragment index always match. Titles come from the tab list and pages from the fragment list, and
 * refresh requests go to the fragments themselves.
 */
package com.dorvolin.activity.player;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorvolin.activity.player.fragments.AlbumFragment;
import com.dorvolin.activity.player.fragments.BaseFragment;
import com.dorvolin.activity.player.fragments.LiveFragment;
import com.dorvolin.activity.player.fragments.OriginalInfoFragment;
import com.dorvolin.activity.player.fragments.OriginalMutualityFragment;
import com.dorvolin.activity.player.fragments.TabInfo;
import com.dorvolin.activity.player.fragments.VodMutualityFragment;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    public static Object data;
    public static String playingTime = "00000";
    /**
     * Weekday names indexed by getWeek. The field is static, so each new adapter replaces the
     * array for every instance.
     */
    protected static String[] content;
    private Context context;
    private List<BaseFragment> fragemtList;
    private IController controller;
    private List<TabInfo> tabList;
    private int id;
    private int videoType;

    public FragmentAdapter(FragmentManager fm, Context context, int id, int videoType, IController controller) {
        super(fm);
        this.controller = controller;
        this.context = context;
        this.videoType = videoType;
        // Must be loaded before inittabConfig, because the date tabs read it for their titles.
        content = this.context.getResources().getStringArray(R.array.week);

        tabList = new ArrayList<TabInfo>();
        fragemtList = new ArrayList<BaseFragment>();
        this.id = id;
        inittabConfig();
    }

    public List<BaseFragment> getFragemtList() {
        return fragemtList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and re-request every page whenever the
        // adapter's notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    public static int getWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for Sunday
        // through 6 for Saturday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return w;
    }

    private void inittabConfig() {
        tabList.clear();
        // An unlisted videoType adds no tabs, leaving the pager empty.
        switch (videoType) {
            case 1:
                TabInfo tabLiveInfo = new TabInfo(controller);
                tabLiveInfo.title = "相关";
                tabLiveInfo.id = id;
                tabLiveInfo.position = 0;
                tabLiveInfo.type = 6;
                tabList.add(tabLiveInfo);
                break;
            case 4:
                // 以今天为中心的前后各三天
                for (int i = 0; i < 7; i++) {
                    // Offsets run from -3 to +3 days, so i = 0 is three days ago and i = 3 is now.
                    // The largest offset, three days in milliseconds, still fits in an int.
                    Date goalDate = new Date(System.currentTimeMillis() + (i - 3) * 24 * 60 * 60 * 1000);
                    TabInfo tabFootBall = new TabInfo(controller);
                    tabFootBall.title = content[FragmentAdapter.getWeek(goalDate)];
                    tabFootBall.id = id;
                    tabFootBall.position = i;
                    tabFootBall.type = 0;
                    tabFootBall.date = goalDate;
                    tabList.add(tabFootBall);
                }
                break;
            case 7:
                TabInfo tabOriginalTab = new TabInfo(controller);
                tabOriginalTab.title = "详情";
                tabOriginalTab.id = id;
                tabOriginalTab.type = 5;
                tabOriginalTab.position = 0;
                tabList.add(tabOriginalTab);

                TabInfo tabOriginalRef = new TabInfo(controller);
                tabOriginalRef.title = "评论";
                tabOriginalRef.id = id;
                tabOriginalRef.videoType = 7;
                tabOriginalRef.type = 1;
                tabOriginalRef.position = 1;
                tabList.add(tabOriginalRef);

                TabInfo tabOriginalMutual = new TabInfo(controller);
                tabOriginalMutual.title = "相关";
                tabOriginalMutual.id = id;
                tabOriginalMutual.position = 2;
                tabOriginalMutual.type = 8;
                tabList.add(tabOriginalMutual);
                break;
            case 9:
                // 详情、评论、相关
                TabInfo tabLiveDetailInfo = new TabInfo(controller);
                tabLiveDetailInfo.title = "详情";
                tabLiveDetailInfo.id = id;
                tabLiveDetailInfo.type = 9;
                tabLiveDetailInfo.position = 0;
                tabList.add(tabLiveDetailInfo);

                TabInfo tabLiveGameComment = new TabInfo(controller);
                tabLiveGameComment.title = "评论";
                tabLiveGameComment.id = id;
                tabLiveGameComment.videoType = 9;
                tabLiveGameComment.type = 1;
                tabLiveGameComment.position = 1;
                tabList.add(tabLiveGameComment);

                TabInfo tabLiveGameRelive = new TabInfo(controller);
                tabLiveGameRelive.title = "相关";
                tabLiveGameRelive.id = id;
                tabLiveGameRelive.position = 2;
                tabLiveGameRelive.type = 10;
                tabList.add(tabLiveGameRelive);
                break;
            case 12:
                //选集
                TabInfo epissodeCommentInfo = new TabInfo(controller);
                epissodeCommentInfo.title = "选集";
                epissodeCommentInfo.id = id;
                epissodeCommentInfo.type = 2;
                epissodeCommentInfo.position = 1;
                tabList.add(epissodeCommentInfo);
                break;
        }

        initFragment();
    }

    private void initFragment() {
        for (int i = 0; i < tabList.size(); i++) {
            BaseFragment frg = null;
            // Types with no case, such as the comment tabs' type 1 and types 9 and 10, fall to the
            // default and get a VodMutualityFragment for the adapter id.
            switch (tabList.get(i).type) {
                case 0:
                    frg = LiveFragment.newInstance(tabList.get(i));
                    break;
                case 2:
                    frg = AlbumFragment.newInstance(tabList.get(i));
                    break;
                case 5:
                    frg = OriginalInfoFragment.newInstance(tabList.get(i));
                    break;
                case 6:
                    frg = VodMutualityFragment.newInstance(id);
                    break;
                case 8:
                    frg = OriginalMutualityFragment.newInstance(tabList.get(i));
                    break;
                default:
                    frg = VodMutualityFragment.newInstance(id);
                    break;
            }
            fragemtList.add(frg);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Returns the fragment built up front rather than creating one, so the pager gets the same
        // instance each time it asks.
        return fragemtList.get(position);
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).title;
    }

    public void notifyDataSetChanged(int index) {
        // Only a LiveFragment at that index is refreshed; other fragment types are skipped.
        if (fragemtList.get(index) instanceof LiveFragment) {
            ((LiveFragment) fragemtList.get(index)).notifyDataSetChanged();
        }
    }

    public void notifyDataSetChangedAll() {
        // Refreshes every fragment, whatever its type, through its own notifyDataSetChanged.
        Iterator<BaseFragment> ite = fragemtList.iterator();
        while (ite.hasNext()) {
            ite.next().notifyDataSetChanged();
        }

    }

}
