/*
 * Hosts the home page as a three-tab pager and adds a filter button, a stop-match button and an
 * optional floating flow icon. The adapter is created in onCreate on the child fragment manager
 * and attached in onActivityCreated, so pager and tabs must already be injected by then. The flow
 * icon's visibility comes from cached settings, or from a settings fetch when nothing is cached.
 * Its target URL is kept in the view tag and read back in onClick. Refresh requests are passed to
 * whichever page the adapter last recorded as primary, and EventBus and GameStatusControl
 * registration follow onResume and onPause.
 */
package com.taltadex.ui.home;

import app.api.request.AppDataApi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.SettingBaseInfo.Para;
import com.taltadex.ui.shell.MatchHotOverActivity;
import com.taltadex.ui.web.JsHotDog;
import com.yiisports.app.R;

import org.simple.eventbus.EventBus;

@EFragment(layout = R.layout.p_fragment_home_page, inject = true)
public class PHomePageFragment extends BaseFragment implements TabHomeRefreshListener {
    /**
     * 主页刷新了
     */
    public static final String TAG_COMPLETE = "tag.refresh.complete.homePage";

    /**
     * 主页点击了tab
     */
    public static final String TAG_CLICK_TAB = "tag.click.center.tab.homePage";

    /**
     * 主页过滤
     */
    public static final String TAG_CLICK_FILTER = "tag.click.filter.homePage";

    @ViewById(R.id.pager) private ViewPager pager;
    @ViewById(R.id.tabs)  private PagerSlidingTabStrip tabs;

    /**
     * Holds the three page fragments; created once per fragment instance, before any view exists.
     */
    private MyPagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager makes the page fragments children of this fragment, so they
        // are restored and destroyed with it.
        adapter = new MyPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findView(view, R.id.btnStopMatchGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.from(getActivity()).toShell(MatchHotOverActivity.class).start();
            }
        });

        //过滤
        findView(view, R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemId returns the position, so the posted id is the page index; on the "热门"
                // tab, 1 is posted under TAG_CLICK_FILTER.
                int tabId = (int) adapter.getItemId(pager.getCurrentItem());
                EventBus.getDefault().post(tabId, TAG_CLICK_FILTER);
            }
        });

        //流量悬浮icon
        SettingBaseInfo settingBaseInfo = new AppDataApi(getActivity()).getCachedSettingBase();
        // Cached settings are applied at once; only when none are cached does the else branch
        // fetch them. The icon is shown only when "hall.flowicon.show" exists with value "1"; a
        // missing para or any other value hides it.
        if(settingBaseInfo != null) {
            if(settingBaseInfo != null) {
                Para ifFlowIcon = settingBaseInfo.paraOf("hall.flowicon.show");
                if(ifFlowIcon != null && "1".equals(ifFlowIcon.value)) {
                    String iconUrl = null;
                    Para iconPara = settingBaseInfo.paraOf("hall.flowicon.icon");
                    if(iconPara != null) iconUrl = iconPara.value;
                    String hotdogUrl = null;
                    Para urlPara = settingBaseInfo.paraOf("hall.flowicon.url");
                    if(urlPara != null) hotdogUrl = urlPara.value;

                    ImageView flowIconV = (ImageView) findView(view, R.id.btnFlowIcon);
                    // The URL is stored on the view so onClick can read it back; it stays null
                    // when "hall.flowicon.url" is absent.
                    flowIconV.setTag(hotdogUrl);
                    GlideHelper.with(this).load(iconUrl).into(flowIconV);
                    flowIconV.setVisibility(View.VISIBLE);
                }
                else {
                    findView(view, R.id.btnFlowIcon).setVisibility(View.GONE);
                }
            }
        }
        else {
            // The root view is captured now so the callback can use isFinishing(rootV) to tell
            // whether this view is gone when the response arrives.
            final View rootV = getView();
            new AppDataApi(getActivity()).fetchSettingBase(new HttpCallback() {
                @Override
                public void onCallback(Object response) {
                    handleFlowIconInfo((SettingBaseInfo) response);
                }

                public void handleFlowIconInfo(SettingBaseInfo settingBaseInfo) {
                    // The response can arrive after the view is destroyed; the getView() calls
                    // below depend on this guard.
                    if(!PHomePageFragment.this.isFinishing(rootV)) {
                        if(settingBaseInfo != null) {
                            Para ifFlowIcon = settingBaseInfo.paraOf("hall.flowicon.show");
                            if(ifFlowIcon != null && "1".equals(ifFlowIcon.value)) {
                                String iconUrl = null;
                                Para iconPara = settingBaseInfo.paraOf("hall.flowicon.icon");
                                if(iconPara != null) iconUrl = iconPara.value;
                                String hotdogUrl = null;
                                Para urlPara = settingBaseInfo.paraOf("hall.flowicon.url");
                                if(urlPara != null) hotdogUrl = urlPara.value;

                                ImageView flowIconV = (ImageView) getView().findViewById(R.id.btnFlowIcon);
                                flowIconV.setTag(hotdogUrl);
                                GlideHelper.with(PHomePageFragment.this).load(iconUrl).into(flowIconV);
                                flowIconV.setVisibility(View.VISIBLE);
                                // Returning skips the shared hide line, which handles both null
                                // settings and a show flag other than "1".
                                return;
                            }
                        }
                        getView().findViewById(R.id.btnFlowIcon).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here rather than in onCreate because the injected pager and tabs exist only
        // after the view is created; setCurrentItem(1) opens the middle "热门" tab.
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume and unregistration in onPause keep events flowing only while
        // resumed; the two calls must stay paired.
        EventBus.getDefault().register(this);

        // Paired with dequeue in onPause, so this fragment is queued only while resumed.
        GameStatusControl.getInstance().enqueue(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        GameStatusControl.getInstance().dequeue(this);
    }

    @Override
    public boolean onRefresh(int currentTab) {
        // Returns false while no page has been made primary, for example before the pager's first
        // layout.
        Fragment fragment = adapter.getCurrentFragment();
        if(fragment != null && fragment instanceof TabHomeRefreshListener) {
            return ((TabHomeRefreshListener) fragment).onRefresh(currentTab);
        }
        return false;
    }

    @Click({R.id.btnFlowIcon})
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnFlowIcon: {
                // Reads the URL stored when the icon was shown; it may be null.
                String hotdogUrl = (String) view.getTag();
                new JsHotDog(getActivity()).hotdogAction(hotdogUrl);
            }
            break;
        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the fragment manager and calls getItem only for
     * a position that has no page yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        public Fragment getCurrentFragment(){
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this for the page currently in front; recording it lets
            // onRefresh reach that page.
            mCurrentFragment = (Fragment )object;
            super.setPrimaryItem(container, position, object);
        }

        /**
         * getCount follows this array, and getItem has branches only for positions 0 to 2, so a
         * new title needs a matching branch there.
         */
        final String[] TITLES = {"全部", "热门", "我的"};

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions; the same value is posted for filtering and handed to each page
            // as "itemId".
            return position;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh Bundle whose "itemId" is its position, so position 2 creates
            // PLeagueFollowFragment with itemId 2.
            Fragment fragment = null;
            if(position == 0){
                fragment = new PLeagueHomeFragment();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putInt("itemId", (int) getItemId(position));
            }
            else if(position == 1){
                fragment = new PLeagueHotFragment();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putInt("itemId", (int) getItemId(position));
            }
            else if(position == 2){
                fragment = new PLeagueFollowFragment();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putInt("itemId", (int) getItemId(position));
            }
            return fragment ;
        }
    }
}
