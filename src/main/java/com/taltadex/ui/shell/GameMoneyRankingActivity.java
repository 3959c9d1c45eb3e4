/*
 * Shows a betting ranking for one game: the activity hosts a one-page ViewPager whose fragment
 * fetches a V5MatchRankingInfo through MatchChatApi and lists its money-ranking entries. Each
 * fragment keeps the last response in its info field and rebuilds its adapter from it in
 * refreshView, both after a fetch and after a saved-state restore. onResume fetches only while
 * info is still null, and a pull-to-refresh calls contentList again. MoneyRankingFragment wraps
 * its entries between an Integer header marker and, past twenty entries, an Integer footer marker
 * that expands or collapses the list. BitOrderRankingFragment lists big-order entries, and its bet
 * button returns the entry's odds type and field type to the caller as the activity result.
 */
package com.taltadex.ui.shell;

import app.api.request.MatchChatApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.load.engine.e;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EFragment;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.V5MatchBigOrderRanking;
import com.taltadex.pojo.V5MatchMoneyRanking;
import com.taltadex.pojo.V5MatchRankingInfo;
import com.taltadex.ui.c.OddsTypeHelper;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * Activity shell whose pager holds one MoneyRankingFragment; it carries the game across by id and
 * remembers the selected page across recreation.
 */
@EActivity(inject = true, layout = R.layout.v4_activity_about_friends)
@EWindow(title = "下注榜")
public class GameMoneyRankingActivity extends BaseShellPage {

    /**
     * Filled from the "gameInfo" extra; MyPagerAdapter.getItem reads its id, so it must be set
     * before the pager asks for a page.
     */
    @Extra("gameInfo")
    GameInfo gameInfo;

    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.pager)
    private ViewPager pager;

    private MyPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tabStrip and pager are used right after this call, so they must already be bound when it
        // returns.
        super.onCreate(savedInstanceState);

        pagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(pager);
        // With a single title the strip has nothing to switch between, so it stays bound to the
        // pager but is hidden.
        tabStrip.setVisibility(View.GONE);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads the key written in onSaveInstanceState and falls back to page 0 if the key is
        // missing.
        int tabIndex = savedInstanceState.getInt("tabIndex", 0);
        pager.setCurrentItem(tabIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the visible page under the same key that onRestoreInstanceState reads.
        outState.putInt("tabIndex", pager.getCurrentItem());
    }

    /**
     * Inner (non-static) class so getItem can read the activity's gameInfo.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array is the page count, so with one title only position 0 exists.
         */
        private final String[] TITLES = {"下注榜"};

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

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position; each
         * call builds a fresh fragment whose arguments carry just the game id.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment newFragment = new MoneyRankingFragment();
            Bundle args = new Bundle();

            // The key is the same constant used in the fragment's @Extra annotation on gameId.
            args.putInt(MoneyRankingFragment.EXTRA_GAME_ID, gameInfo.getId());

            newFragment.setArguments(args);

            return newFragment;
        }
    }

    /**
     * Lists the money ranking of one game, showing the first twenty entries until the footer row
     * is tapped.
     */
    @EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
    public static class MoneyRankingFragment extends BaseFragment {
        public static final String EXTRA_GAME_ID = "gameId";

        @ViewById(R.id.ptrFrame)
        PtrRefreshListView ptrFrame;

        @Extra(EXTRA_GAME_ID)
        int gameId;

        /**
         * Holds a mixed list: Integer markers for the header and footer rows, and
         * V5MatchMoneyRanking entries between them.
         */
        MyAdapter adapter;

        /**
         * Last response that was not null; it stays null until the first one arrives, and onResume
         * uses that to decide whether to fetch.
         */
        V5MatchRankingInfo info;
        /**
         * True while every entry is shown, false while the list is cut to twenty; the footer tap
         * flips it.
         */
        boolean expansion;

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Both values are saved so onActivityCreated can rebuild the same list without a new
            // request.
            outState.putBoolean("expansion", expansion);
            outState.putSerializable("info", info);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Created before any view exists; resource 0 is passed because getView builds every
            // row itself.
            adapter = new MyAdapter(getActivity(), 0);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Transparent selector and divider remove the list's own highlight and separator
            // lines; each row draws its own divider view.
            ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));
            ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
            {
                int dp10 = DensityUtil.dpToPx(getActivity(), 10);
                ptrFrame.getRefreshableView().setPadding(dp10, dp10, dp10, dp10);
                ptrFrame.getRefreshableView().setDividerHeight(0);
                // With clipToPadding off, rows scroll through the 10dp padding instead of being
                // cut at its edge.
                ptrFrame.getRefreshableView().setClipToPadding(false);
            }


            ptrFrame.getRefreshableView().setAdapter(adapter);

            // A pull gesture, and the autoRefresh call in onResume, end up in contentList.
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    contentList();
                }
            });

            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // These values must match the ones MyAdapter.getItemViewType returns; the
                    // header (0) needs no branch because isEnabled makes it unclickable.
                    final int ITEM_VIEW_TYPE_FOOTER = 1;
                    final int ITEM_VIEW_TYPE_DATA = 2;

                    int viewType = adapter.getItemViewType(position);

                    if (viewType == ITEM_VIEW_TYPE_FOOTER) {
                        // Flipping the flag and rebuilding toggles between twenty entries and all
                        // of them; getView swaps the footer icon to match.
                        expansion = !expansion;

                        refreshView();
                    } else if (viewType == ITEM_VIEW_TYPE_DATA) {
                        // Only data rows reach this cast, because the header and footer rows hold
                        // Integer markers.
                        V5MatchMoneyRanking item = (V5MatchMoneyRanking) adapter.getItem(position);

                        int userId = item.getUser().getId();
                        IntentNavigator.from(getActivity())
                                .toContent(21, userId)
                                .start();
                    }
                }
            });

            // On recreation, both values come back from the bundle; the list is rebuilt only if a
            // response had been saved, otherwise onResume starts a fetch.
            if (savedInstanceState != null) {
                expansion = savedInstanceState.getBoolean("expansion");

                info = (V5MatchRankingInfo) savedInstanceState.getSerializable("info");

                if (info != null) {
                    refreshView();
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Skips the request when info was already restored or loaded, so returning to the
            // screen does not refetch.
            if (info == null) {
                ptrFrame.autoRefresh();
            }
        }

        /**
         * Rebuilds the adapter from info and expansion. For example, 25 entries collapsed give
         * header, indices 0–19 and footer (22 items); expanded they give header, 25 entries and
         * footer (27). 15 entries give header and 15 entries, with no footer.
         */
        void refreshView() {
            final int PAGE_SIZE_MIN = 20;
            // Notification is turned off during the clear and the adds, and sent once at the end.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            // If there is no response or the list is empty, the adapter is left empty: no header,
            // no footer.
            if (info != null &&
                    info.getMatchMoneyRanking() != null &&
                    !info.getMatchMoneyRanking().isEmpty()) {
                // -100 is the marker that getItemViewType maps to the header row.
                adapter.add(new Integer(-100));

                for (int i = 0, sz = info.getMatchMoneyRanking().size(); i < sz; i++) {
                    // When the list is collapsed, the break below stops the loop after index 19,
                    // so only the first twenty entries are added.
                    if (expansion || i < PAGE_SIZE_MIN) {
                        V5MatchMoneyRanking moneyRanking = info.getMatchMoneyRanking().get(i);
                        // The flag is recomputed for every entry on each rebuild. With exactly 20
                        // entries, index 19 is last and 20 <= 20, so its divider hides.
                        moneyRanking._hideDivider = (i == sz - 1 &&
                                sz <= PAGE_SIZE_MIN); // 当没有展开按钮的时候(只有一页)，隐藏最后一个Item的分割线

                        adapter.add(moneyRanking);
                    }
                    if (!expansion && i + 1 == PAGE_SIZE_MIN) {
                        break;
                    }
                }
                // The footer is added in both states whenever there are more than twenty entries,
                // because it works as both the expand and the collapse control.
                if (info.getMatchMoneyRanking().size() > PAGE_SIZE_MIN) {
                    adapter.add(new Integer(-200));
                }
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Sends the ranking request for gameId; the response is cast to V5MatchRankingInfo and
         * handled in onMoneyInfoLoaded.
         */
        void contentList() {
            new MatchChatApi(getActivity()).getMatchRanking(gameId, new HttpCallback() {
                @Override
                public void onCallback(Object response) {
                    onMoneyInfoLoaded((V5MatchRankingInfo) response);
                }

                public void onMoneyInfoLoaded(V5MatchRankingInfo response) {
                    // Nothing is touched once the host is finishing; otherwise the refresh
                    // indicator stops even when the response is null.
                    if (!isFinishing()) {
                        ptrFrame.onRefreshComplete();
                        // A null response keeps the previous info and the list as they were.
                        if (response != null) {
                            info = response;

                            refreshView();
                        }
                    }
                }
            });
        }

        /**
         * Adapter over the mixed marker-and-entry list that refreshView builds.
         */
        class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener {

            public MyAdapter(Context context, int resource) {
                super(context, resource);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                }
            }

            @Override
            public int getViewTypeCount() {
                // Must cover every value getItemViewType returns (0, 1 and 2), because ListView
                // recycles views by type.
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                final int ITEM_VIEW_TYPE_HEADER = 0;
                final int ITEM_VIEW_TYPE_FOOTER = 1;
                final int ITEM_VIEW_TYPE_DATA = 2;

                Object item = getItem(position);
                // -100 marks the header; any other Integer, which refreshView only adds as -200,
                // marks the footer.
                if (item instanceof Integer) {
                    return ((Integer) item).intValue() == -100 ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_FOOTER;
                } else {
                    return ITEM_VIEW_TYPE_DATA;
                }
            }

            @Override
            public boolean isEnabled(int position) {
                // Only the header row is disabled; the footer toggles the list and data rows open
                // a user.
                return getItemViewType(position) != 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final int ITEM_VIEW_TYPE_HEADER = 0;
                final int ITEM_VIEW_TYPE_FOOTER = 1;
                final int ITEM_VIEW_TYPE_DATA = 2;

                int viewType = getItemViewType(position);

                // The header reuses the ranking label layout, hides its tab3 column and puts its
                // own text in tab4.
                if (viewType == ITEM_VIEW_TYPE_HEADER) {
                    ViewHolder h = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_guess_ranking_label_item);
                    h.findView(R.id.tab3).setVisibility(View.GONE);
                    h.findTextView(R.id.tab4).setText("下注金币");
                    convertView = h.getRootView();
                } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
                    ImageView img;

                    // ListView only hands back a convertView of the same view type, so a recycled
                    // view here is always a footer built by this branch.
                    if (convertView == null) {
                        // Resolves the theme's selectableItemBackground so the footer shows touch
                        // feedback.
                        int[] attrs = new int[]{com.amar.library.R.attr.selectableItemBackground};
                        TypedArray ta = getContext().obtainStyledAttributes(attrs);
                        Drawable drawableFromTheme = ta.getDrawable(0);
                        ta.recycle();

                        convertView = new FrameLayout(getContext());
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 40)));

                        // setBackground exists only from API 16 (JELLY_BEAN); older devices use
                        // the deprecated setter.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //noinspection deprecation
                            convertView.setBackgroundDrawable(drawableFromTheme);
                        } else {
                            convertView.setBackground(drawableFromTheme);
                        }

                        FrameLayout frameLayout = new FrameLayout(getContext());

                        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        // Overlay of white with alpha 0x08, drawn over the touch-feedback
                        // background.
                        frameLayout.setBackgroundColor(0x08FFFFFF);

                        ((FrameLayout) convertView).addView(frameLayout);

                        img = new ImageView(getContext());

                        // This id lets the recycled branch find the icon again with findViewById.
                        img.setId(com.amar.library.R.id.icon);

                        img.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER));

                        frameLayout.addView(img);

                    } else {
                        img = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
                    }

                    // Set on every bind, because the same footer view survives a change of
                    // expansion.
                    img.setImageResource(expansion ? R.drawable.v4_ic_more_t : R.drawable.v4_ic_more_d);

                } else {
                    MoneyRankingHolder h;
                    // The recycled branch reads the holder from the view's tag, so building
                    // MoneyRankingHolder must leave it there.
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.v5_event_guess_ranking_item, null);
                        h = new MoneyRankingHolder(convertView);
                    } else {
                        h = (MoneyRankingHolder) convertView.getTag();
                    }

                    V5MatchMoneyRanking ranking = (V5MatchMoneyRanking) getItem(position);

                    h.levelImg.setVisibility(View.GONE);

                    h.levelText.setText(Integer.toString(ranking.getSortNumber()));
                    // The font shrinks as the rank gets longer: ranks up to 999 use 25, 1000–9999
                    // use 20, and 10000 and up use 18.
                    float textSize = ranking.getSortNumber() < 1000 ? 25f : ranking.getSortNumber() < 10000 ? 20f : 18f;
                    h.levelText.setTextSize(textSize);
                    h.levelText.setVisibility(View.VISIBLE);

                    GlideHelper.withApplication(getContext())
                            .c(TyfAppUtils.buildResizedImageUrl(ranking.getUser().getHeadImg(), -1, 140))
                            .a(R.drawable.nodata_userheader)
                            .a(h.headerImg);

                    // The head image's frame and the small icon next to the nickname both depend
                    // on the user's level id.
                    AppHelper.setVipFrameBackground(h.headerImg, ranking.getUser().getLevelId(), true);
                    h.headerImg.setVisibility(View.VISIBLE);

                    h.nicknameText.setText(ranking.getUser().getNickname());
                    final int drawableId = AppHelper.getVipSmallIconRes(ranking.getUser().getLevelId());

                    h.nicknameText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

                    // The row layout has more views than this list needs; the unused ones are
                    // hidden on every bind, and prizeCountText shows the formatted ranking value.
                    h.rankingValueText.setVisibility(View.GONE);
                    h.prizeCountText.setText(TyfAppUtils.formatCount(ranking.getRankingValue()));

                    // A clickable child would take the tap, so clearing it lets the row's
                    // onItemClick fire instead.
                    h.prizeCountText.setOnClickListener(null);
                    h.prizeCountText.setClickable(false);
                    h.prizeCountText.setVisibility(View.VISIBLE);

                    h.realPrizeLayout.setVisibility(View.GONE);

                    // INVISIBLE rather than GONE keeps the row height the same with or without the
                    // divider.
                    h.divider.setVisibility(ranking._hideDivider ? View.INVISIBLE : View.VISIBLE);
                }

                return convertView;
            }

            class MoneyRankingHolder extends ViewBinder {
                public MoneyRankingHolder(View convertView) {
                    super(convertView);
                }

                @ViewById(R.id.levelText)
                public TextView levelText;

                @ViewById(R.id.levelImg)
                public ImageView levelImg;

                @ViewById(R.id.ic_header)
                public ImageView headerImg;

                @ViewById(R.id.nickname)
                public TextView nicknameText;

                @ViewById(R.id.rankingValue)
                public TextView rankingValueText;

                @ViewById(R.id.prizeCount)
                public TextView prizeCountText;

                @ViewById(R.id.realPrizeLayout)
                public View realPrizeLayout;

                @ViewById(R.id.realPrizeIcon)
                public ImageView realPrizeIcon;

                @ViewById(R.id.realPrizeName)
                public TextView realPrizeNameText;


                @ViewById(R.id.divider)
                public View divider;

            }
        }
    }


    /**
     * Lists a game's big orders in cards; a card's bet button hands its odds type and field type
     * back to the activity's caller.
     */
    @EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
    public static class BitOrderRankingFragment extends BaseFragment {
        public static final String EXTRA_GAME_INFO = "gameInfo";

        @ViewById(R.id.ptrFrame)
        PtrRefreshListView ptrFrame;

        /**
         * Unlike MoneyRankingFragment this takes the whole GameInfo, because the response handling
         * also needs its item id and team names.
         */
        @Extra(EXTRA_GAME_INFO)
        GameInfo gameInfo;

        MyAdapter adapter;

        /**
         * Last response that was not null, saved in onSaveInstanceState; onResume fetches while it
         * is null.
         */
        V5MatchRankingInfo info;

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putSerializable("info", info);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            adapter = new MyAdapter(getActivity(), 0);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));
            ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
            {
                // 15dp top and bottom padding plus a transparent 15dp divider leave equal gaps
                // around and between the cards.
                int dp15 = DensityUtil.dpToPx(getActivity(), 15);
                ptrFrame.getRefreshableView().setPadding(0, dp15, 0, dp15);
                ptrFrame.getRefreshableView().setDividerHeight(dp15);
                ptrFrame.getRefreshableView().setClipToPadding(false);
            }

            ptrFrame.getRefreshableView().setAdapter(adapter);

            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    contentList();
                }
            });

            // After recreation the saved response is shown straight away, and onResume then skips
            // the request.
            if (savedInstanceState != null) {
                info = (V5MatchRankingInfo) savedInstanceState.getSerializable("info");

                if (info != null) {
                    refreshView();
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (info == null) {
                ptrFrame.autoRefresh();
            }
        }

        void refreshView() {
            adapter.setNotifyOnChange(false);
            adapter.clear();
            // Every big-order entry is added as is: no header, footer or page limit.
            if (info != null && info.getMatchBigOrderRanking() != null) {
                adapter.addAll(info.getMatchBigOrderRanking());
            }
            adapter.notifyDataSetChanged();
        }

        void contentList() {
            // Same request as MoneyRankingFragment, keyed by gameInfo's id, with onRun also
            // overridden.
            new MatchChatApi(getActivity()).getMatchRanking(gameInfo.getId(), new HttpCallback() {
                @Override
                public void onCallback(Object response) {
                    onBigOrderInfoLoaded((V5MatchRankingInfo) response);
                }

                @Override
                public void onRun(Object response) {
                    openBetPage((V5MatchRankingInfo) response);
                }

                // Despite its name, this only passes the response, the game's item id and the home
                // and guest names to OddsTypeHelper.decorateRankingInfo.
                public void openBetPage(V5MatchRankingInfo response) {
                    OddsTypeHelper.decorateRankingInfo(response, gameInfo.getItemId(), gameInfo.getHomeName(), gameInfo.getGuestName());
                }

                // Same rule as MoneyRankingFragment: the indicator always stops, and a null
                // response keeps the old info.
                public void onBigOrderInfoLoaded(V5MatchRankingInfo response) {
                    if (!isFinishing()) {
                        ptrFrame.onRefreshComplete();
                        if (response != null) {
                            info = response;

                            refreshView();
                        }
                    }
                }
            });
        }

        /**
         * Also the click listener for the header image, nickname and bet button of every row it
         * binds.
         */
        class MyAdapter extends ArrayAdapter<V5MatchBigOrderRanking> implements View.OnClickListener {

            public MyAdapter(Context context, int resource) {
                super(context, resource);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The tag is the adapter position set in getView; the entry's oddsTypeId and
                    // fieldTypeId go back with RESULT_OK and the activity finishes.
                    case R.id.betSubmit:
                        int position = (int) v.getTag();
                        V5MatchBigOrderRanking item = getItem(position);
                        Intent data = new Intent();
                        data.putExtra("oddsTypeId", item.oddsTypeId);
                        data.putExtra("fieldTypeId", item.fieldTypeId);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                        break;
                    // Both views carry the user id as their tag, so either one opens that user.
                    case R.id.ic_header:
                    case R.id.nickname:
                        int userId = (int) v.getTag();
                        IntentNavigator.from(getActivity())
                                .toContent(21, userId)
                                .start();
                        break;
                }
            }

            @Override
            public boolean isEnabled(int position) {
                // Whole rows are disabled so only the header, nickname and bet button views
                // respond to taps.
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                BigOrderRankingHolder h;
                if (convertView == null) {
                    // New views get a new holder; recycled ones reuse the holder stored in their
                    // tag.
                    convertView = View.inflate(getContext(), R.layout.v5_event_big_order_ranking_item, null);
                    h = new BigOrderRankingHolder(convertView);
                } else {
                    h = (BigOrderRankingHolder) convertView.getTag();
                }

                V5MatchBigOrderRanking bigOrderRanking = getItem(position);

                h.levelText.setText(Integer.toString(bigOrderRanking.sortNumber));
                // The font shrinks as the rank gets longer: 1–9 use 12, 10–99 use 11, and 100 and
                // up use 10.
                float textSize = bigOrderRanking.sortNumber < 10 ? 12f : bigOrderRanking.sortNumber < 100 ? 11f : 10f;
                h.levelText.setTextSize(textSize);
                // Ranks 1 to 3 get the first colour; the badge drawable below follows the same
                // top-three rule.
                h.levelText.setTextColor(bigOrderRanking.sortNumber <= 3 ? 0xFFBC3820 : 0xFF363636);

                GlideHelper.withApplication(getContext())
                        .c(bigOrderRanking.sortNumber <= 3 ? R.drawable.v5_event_big_order_ranking_sort1 : R.drawable.v5_event_big_order_ranking_sort2)
                        .a(e.b)
                        .a(h.levelImg);

                GlideHelper.withApplication(getContext())
                        .c(TyfAppUtils.buildResizedImageUrl(bigOrderRanking.user.getHeadImg(), -1, 140))
                        .a(R.drawable.nodata_userheader)
                        .a(h.headerImg);

                AppHelper.setVipFrameBackground(h.headerImg, bigOrderRanking.user.getLevelId(), true);

                // Tags and listeners are set on every bind because recycled rows would otherwise
                // keep the previous user's id.
                h.headerImg.setTag(bigOrderRanking.user.getId());
                h.headerImg.setOnClickListener(this);
                h.nicknameText.setText(bigOrderRanking.user.getNickname());
                final int drawableId = AppHelper.getVipSmallIconRes(bigOrderRanking.user.getLevelId());
                h.nicknameText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                h.nicknameText.setTag(bigOrderRanking.user.getId());
                h.nicknameText.setOnClickListener(this);

                // An islive of 0 picks the first label; any other value picks the second.
                h.oddsTypeText.setText(String.format("%s %s", bigOrderRanking.oddsTypeName, bigOrderRanking.islive == 0 ? "赛前" : "滚球"));
                h.fieldTypeText.setText(String.format("%s  赔率%s", bigOrderRanking.fieldTypeName, bigOrderRanking.getOddsValuePlus()));
                h.coinNumText.setText(TyfAppUtils.formatCount(bigOrderRanking.coinNum) + "金币");
                // Expected profit is oddsValue × coinNum rounded by %.0f; for example, odds 0.85
                // with 1000 coins prints 850.
                h.profitText.setText(String.format("预期盈利%.0f金币", bigOrderRanking.oddsValue * bigOrderRanking.coinNum));

                // The position is stored for onClick's bet branch, which looks the entry up again
                // with getItem.
                h.submitView.setTag(position);
                h.submitView.setOnClickListener(this);
                return convertView;
            }

            /**
             * Binds a big-order card's views by id; text2 comes from a different R class than the
             * other ids.
             */
            class BigOrderRankingHolder extends ViewBinder {
                public BigOrderRankingHolder(View convertView) {
                    super(convertView);
                }

                @ViewById(R.id.levelImg)
                public ImageView levelImg;

                @ViewById(R.id.levelText)
                public TextView levelText;

                @ViewById(R.id.ic_header)
                public ImageView headerImg;

                @ViewById(R.id.nickname)
                public TextView nicknameText;

                @ViewById(R.id.text1)
                public TextView oddsTypeText;

                @ViewById(com.amar.library.R.id.text2)
                public TextView fieldTypeText;

                @ViewById(R.id.coinNum)
                public TextView coinNumText;

                @ViewById(R.id.betProfit)
                public TextView profitText;

                @ViewById(R.id.betSubmit)
                public View submitView;
            }
        }
    }
}
