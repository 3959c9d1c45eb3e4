/*
 * Renders a home tab with an auto-paging image banner, a rotating one-line broadcast ticker, and
 * blocks for games, mall items, lottery entries and three rankings, each hidden while its data is
 * empty. A pull-to-refresh calls loadBannerList and loadHotList. loadHotList fetches the broadcast
 * list first, and its callback then starts the games, mall, ranking and lottery requests side by
 * side. Each response is stored in a field and followed by refreshView, which rebuilds every block
 * from the current fields, so blocks fill in whatever order responses arrive. A Handler runs two
 * self-repeating messages, 101 for banner paging and 102 for ticker text; onResume starts them and
 * onPause removes them.
 */
package com.taltadex.ui.home;

import app.api.request.AppDataApi;
import app.api.request.BaseApi;
import app.api.request.ItemApi;
import app.api.request.SectionApi;
import app.api.SettingApi2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.ERefresh;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.AppHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ItemInfo;
import com.taltadex.pojo.Ranking7DayProfileRate;
import com.taltadex.pojo.Ranking7DayWinRate;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.TotalRankingInfo;
import com.taltadex.ui.shell.H5GameListActivity;
import com.taltadex.ui.shell.H5JddGameActivity;
import com.taltadex.ui.shell.LotteryListActivity;
import com.taltadex.ui.shell.RankingActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.CirclePageIndicator;
import com.taltadex.view.FTextView;
import com.taltadex.view.PtrRefreshScrollView;
import com.taltadex.view.RefreshHandler;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.javatuples.Pair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

@EFragment(inject = true, layout = R.layout.p_fragment_home_guess)
@ERefresh
public class PHomeGuessFragment extends BaseFragment implements Handler.Callback, TabHomeRefreshListener {

    /**
     * Container for the banner; initBannerView sets its height from the screen width and adds the
     * pager and indicator into it in code.
     */
    @ViewById(R.id.bannerLayout) private RelativeLayout bannerLayout;
    /**
     * Created in initBannerView rather than injected, so it and the next two fields stay null
     * until onActivityCreated has run; handleMessage reads them on message 101.
     */
    BannerPagerAdapter bannerAdapter;
    ViewPager bannerViewPager;
    CirclePageIndicator bannerIndicator;
    /**
     * Last banner list received; loadBannerList refills it, and the adapter copies it into its own
     * list in setData.
     */
    private ArrayList<SectionContent> bannerList;
    /**
     * The fragment itself is the callback: message 101 pages the banner every 10 seconds and
     * message 102 changes the ticker text every 3 seconds.
     */
    private Handler mHandler;
    /**
     * Running counter that is taken modulo the broadcast count, so it can grow past the list size;
     * it is reset to 0 whenever a new broadcast list arrives.
     */
    private int hallBroadcastIndex = 0;

    @ViewById(R.id.textSwitcher) private TextSwitcher mTextSwitcher;
    @ViewById(R.id.broadcastsLayout) private View broadcastsLayout;
    @ViewById(R.id.gamesLayout) private View gamesLayout;
    @ViewById(R.id.mallLayout) private View mallLayout;
    @ViewById(R.id.lotteryLayout) private View lotteryLayout;
    @ViewById(R.id.rankingLayout) private View rankingLayout;
    @ViewById(R.id.ptrFrame) private PtrRefreshScrollView ptrFrame;

    /**
     * Each ranking stays null until its response passes the config check; rankingLayout shows when
     * any of the three is set, with one card for each non-null ranking.
     */
    private TotalRankingInfo trInfo;
    private Ranking7DayWinRate r7DayWin;
    private Ranking7DayProfileRate r7DayProfil;
    /**
     * Only replaced by a non-null response, so a failed fetch keeps the previous games.
     */
    private JSONArray gamesArray;
    /**
     * Ticker texts, one per entry from the broadcast response.
     */
    private ArrayList<String> broadcasts;
    /**
     * Also serves as the first-load signal in onResume: while it is empty, every resume starts a
     * full refresh.
     */
    private ArrayList<ItemInfo> mallItems;
    /**
     * Raw JSON rows from the lottery response, read by name, icon and url in refreshView.
     */
    private ArrayList<JSONObject> lotteryItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the thread that calls onCreate, the main thread, so
        // handleMessage can touch views directly.
        mHandler = new Handler(this);
        // The lists are created here, before any view exists, so onResume and refreshView can read
        // them before the first load finishes.
        bannerList = new ArrayList<>();
        broadcasts = new ArrayList<>();
        mallItems = new ArrayList<>();
        lotteryItems = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // TextSwitcher animates between its two children, the incoming text sliding in as the old
        // one slides out.
        Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_in);
        Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_out);

        mTextSwitcher.setInAnimation(inAnim);
        mTextSwitcher.setOutAnimation(outAnim);
        // The factory is called for each of the switcher's two children; -1 is MATCH_PARENT, and
        // the single-line marquee ellipsis keeps long broadcasts on one row.
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = new FTextView(getActivity());
                tv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setSingleLine(true);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(11);
                tv.setTextColor(0xFF363636);
                ScreenUtil.setPadding(tv, 4f, 0, 10f, 0);
                return tv;
            }
        });


        // The banner views must exist before refreshView, the Handler messages, or any load
        // callback reach bannerViewPager and bannerIndicator.
        initBannerView();

        // Stops a sideways swipe on the banner from starting a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both loaders start at once; the current root view is passed so that later
                // callbacks can check it with isFinishing(currentView).
                loadBannerList();
                loadHotList(getView());
            }

            @Override
            public void onRefreshFinished() {
                super.onRefreshFinished();
                // When the pull finishes, posts the Integer 3 under the tag "tag.refresh.complete"
                // to EventBus subscribers.
                EventBus.getDefault().post(Integer.valueOf(3), "tag.refresh.complete");
            }
        });
        // Draws with whatever data is already held; on a fresh fragment every list is empty, so
        // every block starts hidden.
        refreshView();
    }

    void initBannerView() {

        // Banner height keeps a 660:230 ratio of the width less 20dp. Example: a 1080px screen at
        // density 3 gives 1080 - 60 = 1020, and 1020 / 660 * 230 = 355.45, cast to 355px.
        int screenWidth = DensityUtil.getScreenSize(getActivity().getWindowManager())[0];
        screenWidth -= DensityUtil.dpToPx(getActivity(), 20);
        int bannerHeight = (int) (screenWidth / 660f * 230);
        bannerLayout.getLayoutParams().height = bannerHeight;
        bannerLayout.requestLayout();

        // The pager is built in code and fills the whole banner container.
        bannerViewPager = new ViewPager(getContext());
        bannerLayout.addView(bannerViewPager, new RelativeLayout.LayoutParams(-1, -1));

        bannerViewPager.setOffscreenPageLimit(1);
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerViewPager.setAdapter(bannerAdapter);
        // While a finger drags, the pending auto-page is removed so it cannot jump mid-swipe. On
        // lift, one is scheduled 4.5 seconds later unless one is already pending. Returning false
        // leaves the touch for the pager's own handling.
        bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeMessages(101);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!mHandler.hasMessages(101)) {
                            mHandler.sendEmptyMessageDelayed(101, 4500);
                        }
                        break;
                }
                return false;
            }
        });

        // The indicator stays invisible until refreshBannerView sees more than one banner.
        bannerIndicator = new CirclePageIndicator(getActivity());
        bannerIndicator.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerIndicator.setLayoutParams(lp);

        int padding = DensityUtil.dpToPx(getActivity(), 5);
        bannerIndicator.setPadding(padding, padding, padding, padding);
        bannerIndicator.setRadius(DensityUtil.dpToPx(getActivity(), 4));
        bannerIndicator.setFillColor(0xFFEEEEEE);
        bannerIndicator.setPageColor(0xFF676B7E);
        bannerIndicator.setStrokeWidth(0);
        // Binding the indicator to the pager lets its dots follow page changes.
        bannerIndicator.setViewPager(bannerViewPager);
        bannerLayout.addView(bannerIndicator);

        // Shows banners already held in bannerList; on a fresh fragment the list is empty and
        // refreshBannerView returns at once.
        refreshBannerView(bannerList);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with unregister in onPause, so events arrive only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
        // The hasMessages guards keep at most one pending message of each kind, because each
        // message reschedules itself in handleMessage.
        if (!mHandler.hasMessages(101)) {
            // Sent with no delay, so the first banner step and ticker text happen right after
            // resume.
            mHandler.sendEmptyMessage(101);
        }
        if (!mHandler.hasMessages(102)) {
            mHandler.sendEmptyMessage(102);
        }
        // Empty mall items mean no full load has succeeded yet, so a refresh is started; otherwise
        // the held data is just redrawn.
        if (mallItems.isEmpty()) {
            ptrFrame.autoRefresh();
        } else {
            refreshView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        // handleMessage always reschedules both messages, so without this removal the loops would
        // keep running while paused.
        mHandler.removeMessages(101);
        mHandler.removeMessages(102);
    }

    @Override
    protected void onAutoRefresh() {
        // Scrolls to the top first so the refresh header is in view when the pull starts.
        ptrFrame.getRefreshableView().scrollTo(0, 0);
        ptrFrame.autoRefresh();
    }

    /**
     * The type argument is ignored; every call scrolls up, starts a refresh and reports it
     * handled.
     */
    public boolean onRefresh(final int type) {
        ptrFrame.getRefreshableView().scrollTo(0, 0);
        ptrFrame.autoRefresh();
        return true;
    }

    public boolean handleMessage(Message msg) {
        // Message 101 steps the banner one page. With two or more banners the adapter count is
        // 99999, so +1 just moves forward in the cycle. With one banner the count is 1, and
        // ViewPager clamps the target back to page 0.
        if (msg.what == 101) {
            if (bannerAdapter.getCount() > 0) {
                bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
            }
            // Rescheduled even when there are no banners, so the loop runs for as long as the
            // fragment is resumed.
            mHandler.sendEmptyMessageDelayed(101, 10000);
            return true;
        } else if (msg.what == 102) {
            synchronized (PHomeGuessFragment.class) {
                if (!broadcasts.isEmpty() && mTextSwitcher != null) {
                    String text = broadcasts.get(hallBroadcastIndex % broadcasts.size());
                    mTextSwitcher.setText(text);
                    hallBroadcastIndex++;
                }
                // Rescheduled every 3 seconds even with no broadcasts, so text appears within 3
                // seconds of a list arriving.
                mHandler.sendEmptyMessageDelayed(102, 3000);
            }
            return true;
        }
        return false;
    }

    @Click({ R.id.btnGameList, R.id.btnLotteryList, R.id.btnMallList, R.id.btnRankingList })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGameList:
                IntentNavigator.from(this).toShell(H5GameListActivity.class).start();
                break;
            case R.id.btnLotteryList:
                IntentNavigator.from(this).toShell(LotteryListActivity.class).start();
                break;
            case R.id.btnMallList:
                // The mall shortcut goes through the login requirement first and passes itemId 2
                // to the shop screen.
                IntentNavigator.from(this).requireLogin().withInt("itemId", 2).toShell(ShopActivity.class).start();
                break;
            case R.id.btnRankingList:
                IntentNavigator.from(this).toShell(RankingActivity.class).start();
                break;
        }
    }

    void refreshBannerView(List<SectionContent> banners) {
        // A null or empty list returns early and leaves the banners already shown.
        if (banners == null || banners.isEmpty()) return;

        // Clearing the pager's children together with getItemPosition returning POSITION_NONE
        // makes every page rebuild from the new data.
        bannerViewPager.removeAllViews();
        bannerAdapter.setData(banners);
        bannerAdapter.notifyDataSetChanged();

        bannerIndicator.notifyDataSetChanged();
        // The dots only make sense for two or more banners.
        bannerIndicator.setVisibility(banners.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    void refreshView() {
        synchronized (PHomeGuessFragment.class) {
            broadcastsLayout.setVisibility(broadcasts.isEmpty() ? View.GONE : View.VISIBLE);

            // Games are hidden when the channel check says so or when no games are held.
            if (TyfAppUtils.isChannelHidden(getActivity()) || gamesArray == null || gamesArray.length() == 0) {
                gamesLayout.setVisibility(View.GONE);
            } else {
                gamesLayout.setVisibility(View.VISIBLE); {
                    // There are four fixed slots. Entries past the fourth are ignored, and slots
                    // past the data are hidden. Example: 2 games hide item2 and item3.
                    int[] itemIds = { R.id.item0, R.id.item1, R.id.item2, R.id.item3 };
                    for (int i = 0; i < itemIds.length; i++) {
                        View itemView = gamesLayout.findViewById(itemIds[i]);
                        if (i >= gamesArray.length()) {
                            itemView.setVisibility(View.GONE);
                        } else {
                            itemView.setVisibility(View.VISIBLE);

                            ImageView icon = itemView.findViewById(R.id.icon);
                            TextView name = itemView.findViewById(R.id.name);
                            JSONObject item = gamesArray.optJSONObject(i);
                            GlideHelper.with(this).load(item.optString("cover")).placeholder(R.drawable.nodata_list_zf).into(icon);
                            name.setText(item.optString("name"));
                            // gameClick reads the whole JSON row from this tag.
                            itemView.setTag(item);
                            itemView.setOnClickListener(gameClick);
                        }
                    }
                }
            }

            if (mallItems.isEmpty()) {
                mallLayout.setVisibility(View.GONE);
            } else {
                mallLayout.setVisibility(View.VISIBLE); {
                    // Three fixed slots; the same rule applies, with unused slots set to GONE.
                    int[] itemIds = { R.id.item0, R.id.item1, R.id.item2 };
                    for (int i = 0; i < itemIds.length; i++) {
                        View itemView = mallLayout.findViewById(itemIds[i]);
                        if (i >= mallItems.size()) {
                            itemView.setVisibility(View.GONE);
                        } else {
                            itemView.setVisibility(View.VISIBLE);

                            ImageView icon = itemView.findViewById(R.id.icon);
                            TextView name = itemView.findViewById(R.id.name);
                            TextView price = itemView.findViewById(R.id.itemPrice);
                            ItemInfo item = mallItems.get(i);
                            String imgUrl = TyfAppUtils.buildResizedImageUrl(item.getPicUrl(), -1, 200);
                            GlideHelper.with(this).load(imgUrl).placeholder(R.drawable.nodata_list_zf).into(icon);
                            name.setText(item.getItemName());
                            // The price is shown with the suffix "元宝".
                            price.setText(item.getItemPrice() + "元宝");
                            // itemClick reads the ItemInfo back from this tag to build its page
                            // URL.
                            itemView.setTag(item);
                            itemView.setOnClickListener(itemClick);
                        }
                    }
                }
            }

            // Lottery follows the same channel check as games, and then hides on an empty list.
            if (TyfAppUtils.isChannelHidden(getActivity()) || lotteryItems.isEmpty()) {
                lotteryLayout.setVisibility(View.GONE);
            } else {
                lotteryLayout.setVisibility(View.VISIBLE); {
                    int[] itemIds = { R.id.item0, R.id.item1, R.id.item2, R.id.item3  };
                    for (int i = 0; i < itemIds.length; i++) {
                        View itemView = lotteryLayout.findViewById(itemIds[i]);
                        if (i >= lotteryItems.size()) {
                            itemView.setVisibility(View.GONE);
                        } else {
                            itemView.setVisibility(View.VISIBLE);

                            ImageView icon = itemView.findViewById(R.id.icon);
                            TextView name = itemView.findViewById(R.id.name);
                            JSONObject item = lotteryItems.get(i);
                            GlideHelper.with(this).load(item.optString("icon")).into(icon);
                            name.setText(item.optString("name"));
                            // Only the row's url value is kept as the tag; lotteryClick opens it.
                            itemView.setTag(item.opt("url"));
                            itemView.setOnClickListener(lotteryClick);
                        }
                    }
                }
            }

            // The ranking block shows when at least one of the three rankings has been accepted.
            if (trInfo == null && r7DayWin == null && r7DayProfil == null) {
                rankingLayout.setVisibility(View.GONE);
            } else {
                rankingLayout.setVisibility(View.VISIBLE); {
                    LinearLayout itemLayout = rankingLayout.findViewById(R.id.itemLayout);
                    // Ranking cards are inflated fresh on each call, so the old ones are removed
                    // first; without this, cards would pile up with every refresh.
                    itemLayout.removeAllViews();

                    if (trInfo != null) {
                        View rankingItem = View.inflate(getContext(), R.layout.p_fragment_home_guess_ranking_item, null);
                        itemLayout.addView(rankingItem);

                        TextView title = rankingItem.findViewById(R.id.title);
                        title.setText("每日盈利榜");

                        int[] itemIds = { R.id.item0, R.id.item1, R.id.item2 };
                        for (int i = 0; i < itemIds.length; i++) {
                            View itemView = rankingItem.findViewById(itemIds[i]);
                            // INVISIBLE rather than GONE keeps the three slots' spacing when a
                            // ranking has fewer than three entries.
                            if (trInfo.todayTemp == null || i >= trInfo.todayTemp.size()) {
                                itemView.setVisibility(View.INVISIBLE);
                            } else {
                                itemView.setVisibility(View.VISIBLE);

                                ImageView icon = itemView.findViewById(R.id.icon);
                                TextView name = itemView.findViewById(R.id.name);
                                TextView price = itemView.findViewById(R.id.itemPrice);
                                TotalRankingInfo.DayRanking ranking = trInfo.todayTemp.get(i);
                                // A missing user gives a null image URL, an empty name and a tag
                                // of 0, which userClick ignores.
                                String imgUrl = ranking.user != null ? ranking.user.getHeadImg() : null;
                                imgUrl = TyfAppUtils.buildResizedImageUrl(imgUrl, -1, 140);
                                GlideHelper.with(this).load(imgUrl).placeholder(R.drawable.nodata_list_zf).into(icon);
                                name.setText(ranking.user != null ? ranking.user.getNickname() : "");
                                // The daily profit value goes through formatCount and gets the
                                // prefix "盈利".
                                price.setText("盈利"+ TyfAppUtils.formatCount(ranking.rankingValue));
                                itemView.setTag(ranking.user != null ? ranking.user.getId() : 0);
                                itemView.setOnClickListener(userClick);
                            }
                        }
                    }

                    if (r7DayWin != null) {
                        View rankingItem = View.inflate(getContext(), R.layout.p_fragment_home_guess_ranking_item, null);
                        itemLayout.addView(rankingItem);

                        TextView title = rankingItem.findViewById(R.id.title);
                        title.setText("7日胜场率");

                        int[] itemIds = { R.id.item0, R.id.item1, R.id.item2 };
                        for (int i = 0; i < itemIds.length; i++) {
                            View itemView = rankingItem.findViewById(itemIds[i]);
                            if (r7DayWin.todayTemp == null || i >= r7DayWin.todayTemp.size()) {
                                itemView.setVisibility(View.INVISIBLE);
                            } else {
                                itemView.setVisibility(View.VISIBLE);

                                ImageView icon = itemView.findViewById(R.id.icon);
                                TextView name = itemView.findViewById(R.id.name);
                                TextView price = itemView.findViewById(R.id.itemPrice);
                                Ranking7DayWinRate.Item ranking = r7DayWin.todayTemp.get(i);
                                String imgUrl = ranking.user != null ? ranking.user.getHeadImg() : null;
                                imgUrl = TyfAppUtils.buildResizedImageUrl(imgUrl, -1, 140);
                                GlideHelper.with(this).load(imgUrl).placeholder(R.drawable.nodata_list_zf).into(icon);
                                name.setText(ranking.user != null ? ranking.user.getNickname() : "");
                                // %% prints a literal percent sign. Example: rankingValue 62.5
                                // shows "62.5%".
                                price.setText(String.format("%s%%", ranking.rankingValue));
                                itemView.setTag(ranking.user != null ? ranking.user.getId() : 0);
                                itemView.setOnClickListener(userClick);
                            }
                        }
                    }

                    if (r7DayProfil != null) {
                        View rankingItem = View.inflate(getContext(), R.layout.p_fragment_home_guess_ranking_item, null);
                        itemLayout.addView(rankingItem);

                        TextView title = rankingItem.findViewById(R.id.title);
                        title.setText("7日盈利率");

                        int[] itemIds = { R.id.item0, R.id.item1, R.id.item2 };
                        for (int i = 0; i < itemIds.length; i++) {
                            View itemView = rankingItem.findViewById(itemIds[i]);
                            if (r7DayProfil.todayTemp == null || i >= r7DayProfil.todayTemp.size()) {
                                itemView.setVisibility(View.INVISIBLE);
                            } else {
                                itemView.setVisibility(View.VISIBLE);

                                ImageView icon = itemView.findViewById(R.id.icon);
                                TextView name = itemView.findViewById(R.id.name);
                                TextView price = itemView.findViewById(R.id.itemPrice);
                                Ranking7DayProfileRate.Item ranking = r7DayProfil.todayTemp.get(i);
                                String imgUrl = ranking.user != null ? ranking.user.getHeadImg() : null;
                                imgUrl = TyfAppUtils.buildResizedImageUrl(imgUrl, -1, 140);
                                GlideHelper.with(this).load(imgUrl).placeholder(R.drawable.nodata_list_zf).into(icon);
                                name.setText(ranking.user != null ? ranking.user.getNickname() : "");
                                // Same layout as the win-rate card, filled from the 7-day
                                // profit-rate ranking.
                                price.setText(String.format("%s%%", ranking.rankingValue));
                                itemView.setTag(ranking.user != null ? ranking.user.getId() : 0);
                                itemView.setOnClickListener(userClick);
                            }
                        }
                    }
                }
            }
        }
    }

    void loadBannerList() {
        SectionApi sectionApi = new SectionApi(getActivity());
        // The callback gets an untyped result and casts it to a ReplyInfo of SectionContent before
        // handling it.
        sectionApi.loadSectionContentList(3034, 0, 18, null, null, null, null, null, -1, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                onBannerLoaded((ReplyInfo<List<SectionContent>>) o);
            }

            public void onBannerLoaded(ReplyInfo<List<SectionContent>> result) {
                // Stops if the fragment is finishing; a null reply or null results keep the
                // banners already held.
                if (isFinishing() || result == null || result.getResults() == null) {
                    return;
                }

                // bannerList is updated even when detached, so a later initBannerView can show it;
                // only the view update is skipped.
                bannerList.clear();
                bannerList.addAll(result.getResults());
                if (isDetached()) {
                    return;
                }
                refreshBannerView(bannerList);
            }
        });
    }

    void loadHotList(final View currentView) {
        // The timestamp query makes each request URL unique.
        String api = "/list/gameBroadcast?t=" + System.currentTimeMillis();
        new BaseApi(getActivity()).requestJsonArray(api, null, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                onBroadcastsLoaded((JSONArray) o);
            }

            public void onBroadcastsLoaded(JSONArray result) {
                // Checks against the root view captured when the refresh began, before touching
                // any state.
                if (isFinishing(currentView)) {
                    return;
                }

                // A null or empty response keeps the previous broadcasts.
                if (result != null && result.length() > 0) {
                    // New list, so the ticker restarts from its first entry.
                    hallBroadcastIndex = 0;
                    broadcasts.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject broadcast = result.optJSONObject(i);
                        broadcasts.add(broadcast.optString("txt"));
                    }
                }

                // Every request from here on starts only after the broadcast response, inside this
                // callback.
                String fileName = "games_v2.json";
                String api = String.format("/setting/%s?t=%s", fileName, System.currentTimeMillis());
                new BaseApi(getActivity()).requestJsonArray(api, null, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onGamesLoaded((JSONArray) o);
                    }

                    public void onGamesLoaded(JSONArray result) {
                        if (isFinishing(currentView)) {
                            return;
                        }

                        // The games, mall and profit-rate callbacks each end the pull, so the
                        // header closes when the first of them returns.
                        ptrFrame.onRefreshComplete();
                        if (result != null) {
                            // A null response keeps the previous games, but the view is still
                            // redrawn.
                            gamesArray = result;
                        }
                        refreshView();
                    }
                });

                // Requests the item list with arguments 0 and 1000.
                new ItemApi(getActivity()).getItemList(0, 1000, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onItemsLoaded((ReplyInfo<List<ItemInfo>>) o);
                    }

                    // onRun passes the reply to filterItems, which edits the result list in place.
                    public void onRun(Object o) {
                        filterItems((ReplyInfo<List<ItemInfo>>) o);
                    }

                    void filterItems(ReplyInfo<List<ItemInfo>> result) {
                        if (result == null || result.getResults() == null || result.getResults().isEmpty()) {
                            return;
                        }

                        // Walks backwards so removing an element does not shift the indices still
                        // to be visited; every item with id 14 is removed.
                        for (int i = result.getResults().size() - 1; i >= 0; i--) {
                            ItemInfo item = result.getResults().get(i);
                            if (item.getId() == 14) {
                                result.getResults().remove(i);
                            }
                        }
                    }

                    public void onItemsLoaded(final ReplyInfo<List<ItemInfo>> result) {
                        if (isFinishing()) {
                            return;
                        }

                        ptrFrame.onRefreshComplete();
                        // bindUntilDestroy ties the config subscription to the fragment's
                        // lifetime.
                        new SettingApi2().getAppConfig().compose(bindUntilDestroy()).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onSettingLoaded((Pair<SettingBaseInfo, JSONObject>) o);
                            }

                            public void onSettingLoaded(Pair<SettingBaseInfo, JSONObject> pair) throws Exception {
                                JSONObject options = pair.getValue1();
                                // A missing options object counts as allowed; otherwise
                                // "show.mall" must be exactly 1 for the mall to show.
                                boolean bMall = (null == options || options.optInt("show.mall") == 1);
                                if (!bMall) return;

                                // An empty or failed reply keeps the previous mall items.
                                if (result != null && result.getResults() != null && !result.getResults().isEmpty()) {
                                    mallItems.clear();
                                    mallItems.addAll(result.getResults());
                                    refreshView();
                                }
                            }
                        });
                    }
                });

                AppDataApi naDataApi = new AppDataApi(getActivity());
                naDataApi.getProfileRanking(new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onTotalRankingLoaded((TotalRankingInfo) o);
                    }

                    public void onTotalRankingLoaded(final TotalRankingInfo result) {
                        if (isFinishing()) {
                            return;
                        }

                        // The ranking is stored only after the config check, so a disallowed
                        // ranking stays null and its card is never drawn.
                        new SettingApi2().getAppConfig().compose(bindUntilDestroy()).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onSettingLoaded((Pair<SettingBaseInfo, JSONObject>) o);
                            }

                            public void onSettingLoaded(Pair<SettingBaseInfo, JSONObject> pair) throws Exception {
                                JSONObject options = pair.getValue1();
                                // Same rule on "show.ranking": allowed when options are missing or
                                // the value is 1.
                                boolean bRanking = (null == options || options.optInt("show.ranking") == 1);
                                if (!bRanking) return;

                                if (result != null) {
                                    trInfo = result;
                                    refreshView();
                                }
                            }
                        });
                    }
                });

                AppDataApi naDataApi2 = new AppDataApi(getActivity());
                naDataApi2.get7DayWinRateRanking(new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onWinRateLoaded((Ranking7DayWinRate) o);
                    }

                    public void onWinRateLoaded(final Ranking7DayWinRate result) {
                        if (isFinishing()) {
                            return;
                        }

                        new SettingApi2().getAppConfig().compose(bindUntilDestroy()).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onSettingLoaded((Pair<SettingBaseInfo, JSONObject>) o);
                            }

                            public void onSettingLoaded(Pair<SettingBaseInfo, JSONObject> pair) throws Exception {
                                JSONObject options = pair.getValue1();
                                // The 7-day win-rate ranking is checked against "show.ranking",
                                // the same key as the daily ranking.
                                boolean bMall = (null == options || options.optInt("show.ranking") == 1);
                                if (!bMall) return;

                                if (result != null) {
                                    r7DayWin = result;
                                    refreshView();
                                }
                            }
                        });
                    }
                });

                AppDataApi naDataApi3 = new AppDataApi(getActivity());
                naDataApi3.get7DayProfileRateRanking(new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onProfileRateLoaded((Ranking7DayProfileRate) o);
                    }

                    public void onProfileRateLoaded(final Ranking7DayProfileRate result) {
                        if (isFinishing()) {
                            return;
                        }

                        ptrFrame.onRefreshComplete();
                        new SettingApi2().getAppConfig().compose(bindUntilDestroy()).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onSettingLoaded((Pair<SettingBaseInfo, JSONObject>) o);
                            }

                            public void onSettingLoaded(Pair<SettingBaseInfo, JSONObject> pair) throws Exception {
                                JSONObject options = pair.getValue1();
                                // The 7-day profit-rate ranking uses the same "show.ranking"
                                // check.
                                boolean bMall = (null == options || options.optInt("show.ranking") == 1);
                                if (!bMall) return;

                                if (result != null) {
                                    r7DayProfil = result;
                                    refreshView();
                                }
                            }
                        });
                    }
                });

                // Lottery rows come from a settings JSON file, with the timestamp making each URL
                // unique.
                String lotteryApi = "/setting/jyty/lottery_log.json?t=" + System.currentTimeMillis();
                new BaseApi(getActivity()).requestJsonArray(lotteryApi, null, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onLotteryLoaded((JSONArray) o);
                    }

                    public void onLotteryLoaded(JSONArray result) {
                        // A null response returns without redrawing. An empty array keeps the old
                        // rows but still calls refreshView.
                        if (isFinishing(currentView) || result == null) {
                            return;
                        } else if (result != null && result.length() > 0) {
                            lotteryItems.clear();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject item = result.optJSONObject(i);
                                lotteryItems.add(item);
                            }
                        }
                        refreshView();
                    }
                });
            }
        });
    }

    private final View.OnClickListener gameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the JSON row that refreshView stored for this game slot.
            JSONObject item = (JSONObject) v.getTag();
            // createIntent packs the game fields into an intent, and withExtrasFrom copies those
            // extras onto the navigation.
            Intent intent = H5JddGameActivity.createIntent(item.optInt("id"), item.optInt("type"), item.optString("name"), item.optString("url"), item.optInt("orientation"));
            IntentNavigator.from(getActivity()).withExtrasFrom(intent).toShell(H5JddGameActivity.class).start();
        }
    };

    private final View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemInfo item = (ItemInfo) v.getTag();
            // A missing tag or a non-positive id does nothing.
            if (item == null || item.getId() <= 0) return;

            IntentNavigator.from(getActivity()).toWebUrl(goodsUrl(item)).start();
        }
    };

    /** 商品的 H5 页面（商城的商品点击同此） */
    public static String goodsUrl(ItemInfo item) {
        // Item types 1, 2 and 4 open the virtual-goods page; every other type opens the plain
        // goods page. Example: type 2, id 57 builds "/mall/virtual_goods_detail.html#id=57" before
        // buildH5Url.
        String url;
        if (item.getItemType() == 1 || item.getItemType() == 2 || item.getItemType() == 4) {
            url = AppHelper.buildH5Url(String.format("/mall/virtual_goods_detail.html#id=%d", item.getId()));
        } else {
            url = AppHelper.buildH5Url(String.format("/mall/goods_detail.html#id=%d", item.getId()));
        }
        return url;
    }

    private final View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the user id set in refreshView, or 0 when the ranking row has no user.
            int userId = (int) v.getTag();
            if (userId <= 0) return;
            // Opens content type 21 with the user id.
            IntentNavigator.from(getActivity()).toContent(21, userId).start();
        }
    };

    private final View.OnClickListener lotteryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the url value from the lottery row, opened in a web page titled "彩票开奖记录".
            String url = (String) v.getTag();
            IntentNavigator.from(getContext()).toWebOptions(url, false, false, true, "彩票开奖记录", false).start();
        }
    };

    /**
     * Cycling pager adapter: with two or more banners it reports 99999 pages and maps each page
     * position onto the real list with modulo, so paging forward never runs out.
     */
    class BannerPagerAdapter extends CirclePageIndicator.CyclePagerAdapter implements View.OnClickListener {

        private Context context;
        /**
         * The adapter keeps its own copy, so changes to the fragment's bannerList reach the pager
         * only through setData.
         */
        private final ArrayList<SectionContent> bannerData;

        public BannerPagerAdapter(Context context) {
            this.context = context;
            this.bannerData = new ArrayList<SectionContent>();
        }

        /**
         * Replaces the contents rather than the list reference, so the final field stays in place;
         * callers must call notifyDataSetChanged afterwards.
         */
        public void setData(List<SectionContent> data) {
            this.bannerData.clear();
            this.bannerData.addAll(data);
        }

        public SectionContent getItem(int position) {
            // Maps a pager position to a banner through getItemId's modulo.
            return bannerData.get(getItemId(position));
        }

        public boolean isEmpty() {
            return (getTrueCount() == 0);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new
            // banner data always shows.
            return POSITION_NONE;
        }

        public int getItemId(int position) {
            // Example: with 3 banners, position 7 becomes 7 % 3 = 1. It runs only while getCount
            // is above 0, since ViewPager creates no pages otherwise.
            position %= bannerData.size();
            return position;
        }

        @Override
        public int getCount() {
            if (bannerData == null) {
                return 0;
            } else if (bannerData.size() <= 1) {
                // Zero or one banner returns the real size, so a single banner does not cycle.
                return bannerData.size();
            }
            // 为了使滚动循环使用，返回一个大的数字，匹配最多的广告图片
            return 99999;
        }

        @Override
        public int getTrueCount() {
            // Reports the real banner count, unlike getCount's 99999.
            return bannerData == null ? 0 : bannerData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Pages are plain ImageViews, so destroying one just removes it from the pager.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object returned by instantiateItem is the view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView banner = new ImageView(getContext());
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
            banner.setLayoutParams(new ViewPager.LayoutParams());
            SectionContent item = getItem(position);
            // The tag holds the pager position, not the list index; onClick maps it back through
            // getItem.
            banner.setTag(position);
            banner.setOnClickListener(this);
            // The cover URL is passed through buildResizedImageUrl before Glide loads it into the
            // page.
            String imageUrl = TyfAppUtils.buildResizedImageUrl(item.getCoverUrl(), -1, 200);
            GlideHelper.with(PHomeGuessFragment.this).load(imageUrl).placeholder(R.drawable.nodata_list_zf).into(banner);
            container.addView(banner, 0);
            return banner;
        }

        @Override
        public void onClick(View v) {

            int position = (Integer) v.getTag();
            SectionContent section = getItem(position);

            // Opens the banner's target by its content type and content id.
            IntentNavigator.from(context).toContent(section.getContentType(), section.getContentId()).start();
        }
    }
}
