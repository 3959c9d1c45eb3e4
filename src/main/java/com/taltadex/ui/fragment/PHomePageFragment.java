/*
 * Shows a three-page pager of child fragments under a tab strip and passes event-bus messages
 * between the enclosing screen and those pages. The adapter is built in onCreate, bound to the
 * pager in onActivityCreated and opened on page 1. onViewCreated wires the buttons and shows or
 * hides a floating icon from cached or freshly loaded settings. While resumed, the fragment is
 * registered on the event bus and queued with GameStatusControl. A center-tab click is forwarded
 * with the current page id, and a page's refresh-complete reply becomes a generic completion
 * event.
 */
package com.taltadex.ui.fragment;

import a.a.a.t.y.ab.SettingLoader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.SettingBaseInfo.Para;
import com.taltadex.ui.shell.MatchHotOverActivity;
import com.taltadex.ui.web.JsHotDog;
import com.yiisports.app.R;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

// 首页tab
@EFragment(inject = true, layout = R.layout.p_fragment_home_page)
public class PHomePageFragment extends BaseFragment {

    /**
     * Posted with the current page's item id when the center tab is clicked, so the matching child
     * page can refresh.
     */
    public static final String TAG_CLICK_TAB = "tag.click.center.tab.homePage";

    /**
     * Child pages report refresh completion on this tag, and onRefreshComplete listens for it.
     */
    public static final String TAG_COMPLETE = "tag.refresh.complete.homePage";

    /**
     * Posted with the current page's item id when the filter button is pressed.
     */
    public static final String TAG_CLICK_FILTER = "tag.click.filter.homePage";

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;

    @ViewById(R.id.pager)
    private ViewPager pager;
    /**
     * Created in onCreate, before the views exist, and attached to the pager in onActivityCreated.
     */
    private MyPagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new MyPagerAdapter(getChildFragmentManager()); // 嵌套fragment使用子FragmentManager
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

        findView(view, R.id.btnFilter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Item ids equal positions in MyPagerAdapter, so this posts 0, 1 or 2.
                int itemId = (int) adapter.getItemId(pager.getCurrentItem());
                EventBus.getDefault().post(itemId, TAG_CLICK_FILTER);
            }
        });

        // Cached settings are applied at once; only when nothing is cached does a network load
        // start, and the icon is then set up in its callback.
        SettingLoader loader = new SettingLoader(getActivity());
        SettingBaseInfo settingInfo = loader.getCached();
        if (null != settingInfo) {
            String icon = null;
            String url = null;
            if (null != settingInfo) {
                Para showPara = settingInfo.paraOf("hall.flowicon.show");
                // The icon is shown only when the show parameter is exactly "1"; its url is stored
                // as the view tag so onClick can read it back.
                if (null != showPara && "1".equals(showPara.value)) {
                    Para iconPara = settingInfo.paraOf("hall.flowicon.icon");
                    icon = (null != iconPara) ? iconPara.value : null;

                    Para urlPara = settingInfo.paraOf("hall.flowicon.url");
                    url = (null != urlPara) ? urlPara.value : null;

                    ImageView flowIcon = (ImageView) findView(view, R.id.btnFlowIcon);
                    flowIcon.setTag(url);
                    GlideHelper.with(this).load(icon).into(flowIcon);
                    flowIcon.setVisibility(View.VISIBLE);
                    // Returning here means the GONE line below runs only when the show flag is
                    // missing or not "1".
                    return;
                }
            }
            findView(view, R.id.btnFlowIcon).setVisibility(View.GONE);
        } else {
            // Captured so the callback can check whether this view is already gone when the
            // response arrives, and stop if so.
            final View rootView = getView();
            new SettingLoader(getActivity()).load(new HttpCallback<SettingBaseInfo>() {

                @Override
                public void onCallback(SettingBaseInfo settingInfo) {
                    if (isFinishing(rootView)) {
                        return;
                    }

                    String icon = null;
                    String url = null;
                    if (null != settingInfo) {
                        Para showPara = settingInfo.paraOf("hall.flowicon.show");
                        if (null != showPara && "1".equals(showPara.value)) {
                            Para iconPara = settingInfo.paraOf("hall.flowicon.icon");
                            icon = (null != iconPara) ? iconPara.value : null;

                            Para urlPara = settingInfo.paraOf("hall.flowicon.url");
                            url = (null != urlPara) ? urlPara.value : null;

                            ImageView flowIcon = (ImageView) getView().findViewById(R.id.btnFlowIcon);
                            flowIcon.setTag(url);
                            GlideHelper.with(PHomePageFragment.this).load(icon).into(flowIcon);
                            flowIcon.setVisibility(View.VISIBLE);
                        } else {
                            getView().findViewById(R.id.btnFlowIcon).setVisibility(View.GONE);
                        }
                    } else {
                        getView().findViewById(R.id.btnFlowIcon).setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views are injected; position 1, the hot page, is opened first.
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so events and game-status updates reach this fragment only while it
        // is resumed.
        EventBus.getDefault().register(this);
        GameStatusControl.getInstance().enqueue(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        GameStatusControl.getInstance().dequeue(this);
    }

    @Click(R.id.btnFlowIcon)
    public void onClick(View v) {
        if (v.getId() == R.id.btnFlowIcon) {
            // The tag was set from the settings url in onViewCreated; it is null when the settings
            // carried no url.
            String url = (String) v.getTag();
            JsHotDog jsObject = new JsHotDog(getActivity());
            jsObject.hotdogAction(url);
        }
    }

    /**
     * Acts only when the event carries 2; it posts the current page id under TAG_CLICK_TAB and
     * keeps it in lastItemId so the later completion reply can be matched.
     */
    @Subscriber(tag = "tag.click.center.tab")
    public void clickTab(int itemId) {
        if (2 == itemId && adapter.getCount() > pager.getCurrentItem()) {
            if (adapter.getCount() > pager.getCurrentItem()) {
                int itemID = (int) adapter.getItemId(pager.getCurrentItem());
                lastItemId = itemID;
                EventBus.getDefault().post(lastItemId, TAG_CLICK_TAB);
            } else {
                EventBus.getDefault().post(2, "tag.refresh.complete");
            }
        }
    }

    /**
     * Item id of the page last asked to refresh by clickTab; 0 until the first such click.
     */
    private int lastItemId;

    /**
     * Posts the generic completion (value 2) when the reporting id matches either the page last
     * asked to refresh or the page shown now. For example, the user clicks on page 1 and swipes to
     * page 2, then page 1 reports: lastItemId is 1, so completion is still posted.
     */
    @Subscriber(tag = TAG_COMPLETE)
    private synchronized void onRefreshComplete(int itemId) {
        if (adapter.getCount() > pager.getCurrentItem() &&
                (lastItemId == itemId || itemId == adapter.getItemId(pager.getCurrentItem()))) {
            EventBus.getDefault().post(2, "tag.refresh.complete");
        }
    }

    /**
     * Three fixed pages; position i has title TITLES[i] and item id i.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        final String[] TITLES = {"全部", "热门", "我的"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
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
        public long getItemId(int position) {
            // The position doubles as the id; child pages receive it as "itemId", and the
            // event-bus messages carry it.
            return position;
        }

        /**
         * Each page gets an "itemId" argument equal to its position; a position outside 0..2
         * returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (position == 0) {
                fragment = new PLeagueHomeFragment(); // 全部
                fragment.setArguments(new Bundle());
                fragment.getArguments().putInt("itemId", (int) getItemId(position));
            } else if (position == 1) {
                fragment = new PLeagueHotFragment(); // 热门
                fragment.setArguments(new Bundle());
                fragment.getArguments().putInt("itemId", (int) getItemId(position));
            } else if (position == 2) {
                fragment = new PLeagueFollowFragment(); // 我的
                fragment.setArguments(new Bundle());
                fragment.getArguments().putInt("itemId", (int) getItemId(position));
            }
            return fragment;
        }
    }

}
