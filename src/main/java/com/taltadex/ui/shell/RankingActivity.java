/*
 * Shows four ranking lists as swipeable tabs, with one list fragment per tab, and each fragment
 * fetches its own data over HTTP. The activity gives the pager an adapter whose tab count and
 * titles come from a fixed title array. Each fragment is created with its tab index stored as the
 * "type" argument. The fragment binds rows through an array adapter and opens a user's content
 * page when a row is tapped. It reloads the whole list on pull-to-refresh, and the "type" value
 * picks which API call fills the list.
 */
package com.taltadex.ui.shell;

import app.api.request.AppDataApi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EFragment;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.TotalRankingInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 排行榜：盈利、疯狂盈利、富豪、充值（今日）
 */
@EActivity(inject = true, layout = R.layout.v4_simple_tabstrip_viewpager)
@EWindow(title = "排行榜")
public class RankingActivity extends BaseShellPage {
    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.pager)
    private ViewPager pager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab strip reads its titles and page count from the pager's adapter, so the adapter
        // is set before the strip is attached.
        pager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager()));
        tabStrip.setViewPager(pager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order of this array fixes the "type" index each fragment gets: 0 profit, 1 crazy
         * profit, 2 rich, 3 recharge. This matches the branches in loadRanking, so reordering
         * titles without changing loadRanking would show the wrong list under a tab.
         */
        private final String[] TITLES = {"盈利榜", "疯狂盈利榜", "富豪榜", "充值榜"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no bounds check, so position must be 0 to 3; getCount returns the array
            // length, which keeps the pager inside that range.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The tab index is passed in the arguments bundle rather than a field, because
            // arguments survive fragment recreation.
            Fragment fragment = new RankingListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
    public static class RankingListFragment extends BaseFragment {
        @ViewById(R.id.ptrFrame)
        private PtrRefreshListView ptrFrame;

        /**
         * Holds the current ranking rows. It is created in onCreate, and each load clears it and
         * fills it again.
         */
        private ArrayAdapter<TotalRankingInfo.DayRanking> adapter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new ArrayAdapter<TotalRankingInfo.DayRanking>(getActivity(), 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder vh = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_ranking_item);
                    TotalRankingInfo.DayRanking ranking = getItem(position);
                    // A ranking may have no user. In that case the avatar is loaded from a null
                    // URL and the name shows blank, rather than the row failing.
                    String imgUrl = ranking.user != null ? ranking.user.getHeadImg() : null;
                    GlideHelper.with(RankingListFragment.this).load(TyfAppUtils.buildResizedImageUrl(imgUrl, -1, 140))
                            .placeholder(R.drawable.nodata_userheader).into((ImageView) vh.findView(R.id.icon));
                    ((TextView) vh.findView(R.id.ranking)).setText(String.valueOf(ranking.sortNumber));
                    ((TextView) vh.findView(R.id.name)).setText(ranking.user != null ? ranking.user.getNickname() : "");
                    ((TextView) vh.findView(R.id.rankingValue)).setText(TyfAppUtils.formatCount(ranking.rankingValue));
                    return vh.getRootView();
                }
            };
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The adapter built in onCreate is attached to the inner list view here, once the
            // fragment's view exists.
            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TotalRankingInfo.DayRanking ranking = adapter.getItem(position);
                    // A tap on a row with no user does nothing. Otherwise the user's id is opened
                    // through the navigator with the fixed code 21.
                    if (ranking != null && ranking.user != null) {
                        IntentNavigator.from(getActivity()).toContent(21, ranking.user.getId()).start();
                    }
                }
            });
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Each refresh reloads the full list, since there is no paging. The current
                    // view is passed so the callback can tell whether the fragment has gone.
                    loadRanking(getView());
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Only an empty list triggers an automatic refresh. A tab that already has rows keeps
            // them until the user pulls to refresh.
            if (adapter.isEmpty()) {
                ptrFrame.autoRefresh();
            }
        }

        /**
         * frameView is the fragment's view at request time. The callback hands it to isFinishing
         * and stops before touching any views if that returns true.
         */
        void loadRanking(final View frameView) {
            HttpCallback<TotalRankingInfo> callback = new HttpCallback<TotalRankingInfo>() {
                @Override
                public void onCallback(TotalRankingInfo info) {
                    if (isFinishing(frameView)) {
                        return;
                    }
                    // The refresh indicator is stopped for every result that arrives. A null info
                    // or a null todayTemp still clears the old rows and leaves the list empty.
                    ptrFrame.onRefreshComplete();
                    adapter.clear();
                    if (info != null && info.todayTemp != null) {
                        adapter.addAll(info.todayTemp);
                    }
                }
            };
            AppDataApi api = new AppDataApi(getActivity());
            // Missing arguments default to type 0. For example, the third tab has position 2, so
            // it calls getRichRanking. Any value other than 1, 2 or 3 falls to the profit ranking.
            int type = getArguments() != null ? getArguments().getInt("type") : 0;
            if (type == 1) {
                api.getCrazyProfileRanking(callback);
            } else if (type == 2) {
                api.getRichRanking(callback);
            } else if (type == 3) {
                api.getRechargeRanking(callback);
            } else {
                api.getProfileRanking(callback);
            }
        }
    }
}
