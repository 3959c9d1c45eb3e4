/*
 * Shows a team's header (background, logo, coach, city, venue) above a ViewPager of four tabs. On
 * first resume loadInfo fetches the team detail by teamId. On success, refreshView fills the
 * header and itemList is rebuilt with three web pages and one news page. The adapter and tab strip
 * are then notified, and the pager moves to the index extra. MyPagerAdapter reads itemList and
 * picks the fragment type from each entry's id. info and the current page are saved, and a restore
 * rebuilds the same four tabs without a request.
 */
package com.taltadex.ui;

import app.api.request.TeamApi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.adapter.FragmentPagerAdapter;
import com.taltadex.app.AppHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.LeagueData;
import com.taltadex.pojo.TeamInfo;
import com.taltadex.ui.fragment.EmptyFragment;
import com.taltadex.ui.fragment.NewsFragment;
import com.taltadex.ui.web.WebFragment;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@EActivity(layout = R.layout.v4_activity_team_home, inject = true)
@EWindow(title = " ")
public class TeamHomeActivity extends BaseActivity {

    /**
     * Tab selected after a successful load; a restore uses the saved page instead.
     */
    public static final String EXTRA_INDEX = "index";

    @Extra(value = EXTRA_INDEX)
    private int index;
    /**
     * Read from the contentId extra; used in the detail request and in every web tab URL.
     */
    @Extra(value = "contentId")
    private int teamId;

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    private ViewPager pager;

    @ViewById(R.id.teamBg)
    private ImageView teamBgV;
    @ViewById(R.id.teamIcon)
    private ImageView teamIconV;
    @ViewById(R.id.headCoach)
    private TextView headCoach;
    @ViewById(R.id.city)
    private TextView city;
    @ViewById(R.id.capacity)
    private TextView capacity;

    private MyPagerAdapter adapter;
    /**
     * Backing list for the pager; each entry's id selects the page type (-1 web page, -2 news
     * list), and its dataUrl holds either the page URL or the news keywords.
     */
    private ArrayList<LeagueData> itemList;
    /**
     * Team detail; null means not yet loaded, which onResume uses to decide whether to fetch.
     */
    private TeamInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemList = new ArrayList<LeagueData>();
        // The adapter is attached while itemList is still empty, so the pager has no pages until
        // notifyDataSetChanged runs after a load or restore.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped after a restore that brought back info, because that restore has already rebuilt
        // the tabs.
        if (info == null) {
            loadInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("info", info);
        // Saved so a restore returns to the tab the user was on.
        outState.putInt("currentItem", pager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        info = (TeamInfo) savedInstanceState.getSerializable("info");
        // Rebuilds the same four tabs as loadInfo without a request; the schedule URL here carries
        // only teamId, without the month parameter loadInfo adds.
        if (info != null) {
            refreshView();
            itemList.clear();

            LeagueData item = new LeagueData();
            item.setId(-1);
            item.setDataName("球队");
            item.setDataUrl(AppHelper.buildH5Url("/data/team_info/team_info.html#id=" + teamId));
            itemList.add(item);

            item = new LeagueData();
            item.setId(-1);
            item.setDataName("队员");
            item.setDataUrl(AppHelper.buildH5Url("/data/team_info/team_man.html#id=" + teamId));
            itemList.add(item);

            item = new LeagueData();
            item.setId(-1);
            item.setDataName("赛程");
            item.setDataUrl(AppHelper.buildH5Url("/data/team_info/plus_teamMatch.html#teamId=" + teamId));
            itemList.add(item);

            item = new LeagueData();
            item.setId(-2);
            item.setDataName("资讯");
            item.setDataUrl(info.getCnShortName());
            itemList.add(item);

            adapter.notifyDataSetChanged();
            tabs.notifyDataSetChanged();

            // Selected only after both notify calls, so the restored pages exist when the pager
            // moves to the saved position.
            int curItem = savedInstanceState.getInt("currentItem");
            pager.setCurrentItem(curItem);
        }
    }

    void refreshView() {
        setTitle(info.getCnShortName());
        // Both images go through TyfAppUtils.buildResizedImageUrl before loading, and each view
        // shows a placeholder drawable until Glide delivers the image.
        GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(info.getBgPicUrl(), -1, 240)).placeholder(R.drawable.v4_main_my_user_bg).into(teamBgV);
        GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(info.getLogoPath(), -1, 100)).placeholder(R.drawable.nodata_events).into(teamIconV);
        headCoach.setText(String.format("主教练 : %s", info.getHeadCoach()));
        city.setText(String.format("城市 : %s", info.getCity()));
        capacity.setText(String.format("场馆 : %s（容纳人数%s人）", info.getHomeName(), info.getCapacity()));
    }

    void loadInfo() {
        showDialogFragment(true);
        // Responses that arrive after the activity starts finishing are dropped; a null result
        // leaves the tabs empty and shows a load-failure toast.
        new TeamApi(this).getTeamDetail(teamId, new HttpCallback() {
            @Override
            public void onCallback(Object data) {
                handleTeamInfo((TeamInfo) data);
            }

            public void handleTeamInfo(TeamInfo result) {
                if (!isFinishing()) {
                    removeDialogFragment();
                    if (result != null) {
                        info = result;
                        refreshView();
                        itemList.clear();

                        LeagueData item = new LeagueData();
                        item.setId(-1);
                        item.setDataName("球队");
                        item.setDataUrl(AppHelper.buildH5Url("/data/team_info/team_info.html#id=" + teamId));
                        itemList.add(item);

                        item = new LeagueData();
                        item.setId(-1);
                        item.setDataName("队员");
                        item.setDataUrl(AppHelper.buildH5Url("/data/team_info/team_man.html#id=" + teamId));
                        itemList.add(item);

                        // Formats the current month with the pattern yyyy年M月 in the default
                        // locale, so the schedule tab opens on this month.
                        String date = new SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(new Date());
                        item = new LeagueData();
                        item.setId(-1);
                        item.setDataName("赛程");
                        item.setDataUrl(AppHelper.buildH5Url("/data/team_info/plus_teamMatch.html#teamId=" + teamId + "&date=" + date));
                        itemList.add(item);

                        item = new LeagueData();
                        item.setId(-2);
                        item.setDataName("资讯");
                        // The news tab stores the team's short name in dataUrl, and getItem passes
                        // it as the keywords argument, not as a URL.
                        item.setDataUrl(info.getCnShortName());
                        itemList.add(item);

                        adapter.notifyDataSetChanged();
                        tabs.notifyDataSetChanged();
                        // Runs after the notify calls, so the four pages exist when index is
                        // selected.
                        pager.setCurrentItem(index);
                    } else {
                        TyfAppUtils.showToast((Context) TeamHomeActivity.this, (CharSequence) "加载失败！");
                    }
                }
            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemList.get(position).getDataName();
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        /**
         * f may be null or an existing fragment: if it already has the type the entry needs, only
         * its arguments are updated with the URL or keywords; otherwise a new fragment with a
         * fresh Bundle is made. Ids other than -1 and -2 get an EmptyFragment.
         */
        @Override
        public Fragment getItem(Fragment f, int position) {
            LeagueData data = itemList.get(position);
            if (data.getId() == -1) {
                if (f == null || !(f instanceof WebFragment)) {
                    f = new WebFragment();
                    f.setArguments(new Bundle());
                }
                f.getArguments().putString("extraUrl", data.getDataUrl());
            } else if (data.getId() == -2) {
                if (f == null || !(f instanceof NewsFragment)) {
                    f = new NewsFragment();
                    f.setArguments(new Bundle());
                }
                f.getArguments().putString("keywords", data.getDataUrl());
            } else {
                f = new EmptyFragment();
            }
            return f;
        }
    }
}
