/*
 * Hosts a three-tab store: ingot purchase, a middle tab that is either the item mall or the
 * emoticon store, and an ingot log. The itemId extra chooses the starting tab. When itemId is 4 it
 * also swaps the middle tab's title and fragment to the emoticon store. The current tab index is
 * saved and restored across recreation. Both list fragments bind rows through an array adapter and
 * refresh on resume while empty; the mall pages through results, while the emoticon list loads in
 * one request and drops free packs.
 */
package com.taltadex.ui.shell;

import app.api.request.ItemApi;
import app.api.request.MatchChatApi;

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
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.ItemInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.ui.fragment.AssetLogIngotFragment;
import com.taltadex.ui.fragment.PropPurchaseFragment;
import com.taltadex.ui.home.PHomeGuessFragment;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 商城：itemId 1 购买元宝，2 商城，3 元宝明细，4 表情商城（在商城的位置）
 */
@EActivity(inject = true, layout = R.layout.v4_simple_tabstrip_viewpager)
@EWindow(title = "商城")
public class ShopActivity extends BaseShellPage {
    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.pager)
    private ViewPager pager;

    /**
     * If the extra is never set, this stays at the int default 0, which falls to the middle tab
     * below.
     */
    @Extra("itemId")
    int itemId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is set before the strip is attached, because the strip reads titles and
        // count from it. setCurrentItem runs after both so the strip starts on the chosen tab.
        pager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager()));
        tabStrip.setViewPager(pager);
        // Maps itemId to a tab: 1 gives tab 0 and 3 gives tab 2. Any other value, including 2, 4
        // and an unset 0, gives tab 1.
        pager.setCurrentItem(itemId == 1 ? 0 : itemId == 3 ? 2 : 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab index is stored so the restore step can return to the tab the user last viewed,
        // instead of the one picked from itemId.
        outState.putInt("tabIndex", pager.getCurrentItem());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the index saved above, and uses tab 0 when the key is missing.
        pager.setCurrentItem(savedInstanceState.getInt("tabIndex", 0));
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"购买元宝", "商城", "元宝明细"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the middle title changes for itemId 4. The array keeps three entries, so
            // getCount stays at 3.
            return position == 1 && itemId == 4 ? "表情商城" : TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map directly to fragments: 0 is purchase and 1 is mall or emoticons
            // depending on itemId. Every other position, which the count limits to 2, gets the
            // ingot log.
            if (position == 0) {
                return new PropPurchaseFragment();
            } else if (position == 1) {
                return itemId == 4 ? new EmoticonFragment() : new MallFragment();
            }
            return new AssetLogIngotFragment();
        }
    }

    /**
     * 商城商品（元宝价格）
     */
    @EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
    public static class MallFragment extends BaseFragment {
        @ViewById(R.id.ptrFrame)
        private PtrRefreshListView ptrFrame;

        /**
         * Collects items across pages. A pull-down refresh replaces the contents, while a
         * load-more appends to them.
         */
        private ArrayAdapter<ItemInfo> adapter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new ArrayAdapter<ItemInfo>(getActivity(), 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder vh = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_shop_item);
                    ItemInfo item = getItem(position);
                    // The picture is requested through the resize helper with the values -1 and
                    // 200. The price is shown with the ingot unit appended.
                    String imgUrl = TyfAppUtils.buildResizedImageUrl(item.getPicUrl(), -1, 200);
                    GlideHelper.with(MallFragment.this).load(imgUrl).placeholder(R.drawable.nodata_list_zf).into((ImageView) vh.findView(R.id.icon));
                    ((TextView) vh.findView(R.id.name)).setText(item.getItemName());
                    ((TextView) vh.findView(R.id.itemPrice)).setText(item.getItemPrice() + "元宝");
                    return vh.getRootView();
                }
            };
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap opens the item's web page at the URL built by
                    // PHomeGuessFragment.goodsUrl for that item.
                    IntentNavigator.from(getActivity()).toWebUrl(PHomeGuessFragment.goodsUrl(adapter.getItem(position))).start();
                }
            });
            // This handler receives both refreshes and load-mores through onLoadMore, and the
            // isPullDownRefresh flag tells loadItems which one it is.
            ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
                @Override
                public void onLoadMore(PtrFrameLayout frame, boolean isPullDownRefresh) {
                    loadItems(getView(), isPullDownRefresh);
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            if (adapter.isEmpty()) {
                // Only an empty list refreshes automatically, so returning to a tab with items
                // keeps its loaded pages.
                ptrFrame.autoRefresh();
            }
        }

        void loadItems(final View frameView, final boolean isPullDownRefresh) {
            // Pages hold 18 items. A refresh starts at 0, and a load-more starts at the current
            // row count. For example, with 36 rows shown, a load-more asks for items from index 36
            // on.
            final int startIndex = isPullDownRefresh ? 0 : adapter.getCount();
            new ItemApi(getActivity()).getItemList(startIndex, 18, new HttpCallback<ReplyInfo<List<ItemInfo>>>() {
                @Override
                public void onCallback(ReplyInfo<List<ItemInfo>> reply) {
                    // The callback gives up before touching any views if isFinishing reports the
                    // request-time view as finished.
                    if (isFinishing(frameView)) {
                        return;
                    }
                    // The indicator stops before the null checks, so a failed call still ends the
                    // refresh animation.
                    ptrFrame.onRefreshComplete();
                    // A null reply or null result list leaves the existing rows as they were.
                    if (reply == null || reply.getResults() == null) {
                        return;
                    }
                    // Change notification is switched off while clearing and adding, and
                    // notifyDataSetChanged is then called once, so the list redraws a single time
                    // per page.
                    adapter.setNotifyOnChange(false);
                    if (isPullDownRefresh) {
                        adapter.clear();
                    }
                    adapter.addAll(reply.getResults());
                    adapter.notifyDataSetChanged();
                    // After each page, the row count and the reply's total count go to the view,
                    // which uses them to set whether pull-to-load stays on.
                    ptrFrame.setPullLoadEnabled(adapter.getCount(), reply.getTotalCount(), false);
                }
            });
        }
    }

    /**
     * 表情商城：收费的表情包，点击进入表情详情购买
     */
    @EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
    public static class EmoticonFragment extends BaseFragment {
        @ViewById(R.id.ptrFrame)
        private PtrRefreshListView ptrFrame;

        private ArrayAdapter<ChatroomEmoticon> adapter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new ArrayAdapter<ChatroomEmoticon>(getActivity(), 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder vh = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_shop_item);
                    ChatroomEmoticon pack = getItem(position);
                    GlideHelper.with(EmoticonFragment.this).load(pack.iconUrl).placeholder(R.drawable.nodata_list_zf).into((ImageView) vh.findView(R.id.icon));
                    ((TextView) vh.findView(R.id.name)).setText(pack.name);
                    ((TextView) vh.findView(R.id.itemPrice)).setText(TyfAppUtils.formatCount(pack.prize) + "金币");
                    return vh.getRootView();
                }
            };
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen gets the tapped pack through extras built by
                    // EmoticonDetailActivity.createIntent and opens as a shell page.
                    IntentNavigator.from(getActivity()).withExtrasFrom(EmoticonDetailActivity.createIntent(adapter.getItem(position)))
                            .toShell(EmoticonDetailActivity.class).start();
                }
            });
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Each refresh reloads every pack, since this list has no paging.
                    loadEmoticons(getView());
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            if (adapter.isEmpty()) {
                ptrFrame.autoRefresh();
            }
        }

        /**
         * Fetches every pack in one call. Like the mall, it checks the request-time view through
         * isFinishing before touching the list.
         */
        void loadEmoticons(final View frameView) {
            new MatchChatApi(getActivity()).getEmoticons(new HttpCallback<List<ChatroomEmoticon>>() {
                @Override
                public void onCallback(List<ChatroomEmoticon> result) {
                    if (isFinishing(frameView)) {
                        return;
                    }
                    ptrFrame.onRefreshComplete();
                    if (result == null) {
                        return;
                    }
                    // The list is cleared only after a non-null result, so a failed call keeps the
                    // old packs on screen.
                    adapter.clear();
                    for (ChatroomEmoticon pack : result) {
                        // Packs with both prize and weekprize at zero are skipped, so only packs
                        // with some price are listed.
                        if (pack.prize == 0 && pack.weekprize == 0) {
                            continue;
                        }
                        // 用户已购买的表情包（表情详情据此显示“已购买”）
                        pack.markOwned(UserSession.getInstance().getUserInfo().getEmoticons());
                        // Each pack is marked against the session user's emoticons before it is
                        // added, so UserSession must hold user info when this callback runs.
                        adapter.add(pack);
                    }
                }
            });
        }
    }
}
