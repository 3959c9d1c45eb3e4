/*
 * Drives a home tab that shows a rotating text broadcast, an auto-advancing image banner and two
 * lists of match rows, all filled by one pull-to-refresh chain. onStart posts an automatic
 * refresh, whose handler calls loadInfo; that chain merges two broadcast lists, then fetches
 * banner content, then the hot-home data, updating broadcasts, bannerList and info in that order.
 * While resumed, a 4-second RxJava interval rotates the broadcast text, a 1-second interval bumps
 * beatCount and redraws the match rows through refreshView and match, and Handler message 101
 * pages the banner every 4.5 seconds. onPause stops all three. The shared fields broadcasts,
 * bannerList, info and beatCount are read and written on the main thread by these timers and
 * callbacks.
 */
package com.taltadex.ui.home;

import app.api.GameFollowApi;
import app.api.HotHomeApi;
import app.api.OrderApi;
import app.api.SectionApi;
import app.api.SettingApi2;
import app.social.cache.GameFollowCache;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltadex.app.AppHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.HotHomeInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ListViewUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.CirclePageIndicator;
import com.taltadex.view.FTextView;
import com.taltadex.view.PtrRefreshLayout;
import com.taltadex.view.RefreshHandler;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.simple.eventbus.EventBus;

/**
 * Acts as its own Handler callback for banner message 101, as the click listener for tagged
 * buttons and rows, and as a tab refresh target.
 */
@EFragment(inject = true, layout = R.layout.tab_home_home)
public class HotHomeFragment extends BaseFragment implements Handler.Callback,View.OnClickListener, TabHomeRefreshListener {

    @ViewById(R.id.textSwitcher)
    private TextSwitcher mTextSwitcher;
    /**
     * Broadcast lines for the text switcher; created in onCreate, so they outlive the view and are
     * reused when the view is rebuilt.
     */
    private ArrayList<String> broadcasts;
    private int hallBroadcastIndex = 0;

    @ViewById(com.amar.library.R.id.scrollView)
    private ScrollView scrollView;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshLayout ptrFrame;

    @ViewById(R.id.bannerLayout)
    private RelativeLayout bannerLayout;
    /**
     * Built in code by initBannerView rather than injected; the pager, indicator and adapter are
     * added to bannerLayout there.
     */
    ViewPager bannerViewPager;
    CirclePageIndicator bannerIndicator;
    BannerPagerAdapter bannerAdapter;
    /**
     * Latest banner content from loadInfo; kept across refreshes and passed to refreshBannerView.
     */
    ArrayList<SectionContent> bannerList;


    /**
     * Shown only when the cached settings enable it; its tag then holds the URL that onClick runs.
     */
    @ViewById(R.id.btnFlowIcon)
    ImageView btnFlowIcon;
    @ViewById(R.id.footballLayout)
    private View footballLayout;
    @ViewById(R.id.footballNum)
    private TextView footballNum;
    @ViewById(R.id.basketballLayout)
    private View basketballLayout;
    @ViewById(R.id.basketballNum)
    private TextView basketballNum;


    /**
     * Last hot-home payload; null until the first successful load, which makes refreshView hide
     * both sections.
     */
    private HotHomeInfo info;
    /**
     * Created with this fragment as callback, so message 101 lands in handleMessage on the thread
     * that ran onCreate.
     */
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        // Created before any view exists because initBannerView, the timers and loadInfo all read
        // these lists.
        bannerList = new ArrayList<>();
        broadcasts = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Both sections start hidden; refreshView shows each only once its data reports success.
        footballLayout.setVisibility(View.GONE);
        basketballLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A 25dp bottom padding with clipping off lets content scroll into the padding instead of
        // stopping short of it.
        scrollView.setPadding(0, 0, 0, ScreenUtil.dpToPx(25f));
        scrollView.setClipToPadding(false);

        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_out);
        mTextSwitcher.setInAnimation(in);
        mTextSwitcher.setOutAnimation(out);
        // ViewSwitcher asks the factory for each of its two children, so both alternating
        // broadcast views get this single-line marquee style.
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                FTextView view = new FTextView(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                view.setSingleLine(true);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                view.setTextColor(0xFFE85238);
                ScreenUtil.setPadding(view, 4f, 0f, 10f, 0f);
                return view;
            }
        });

        initBannerView();

        // With info still null on first creation this hides both sections; after a view rebuild it
        // redraws from the kept info.
        refreshView();

        // Shows the current broadcast at once when the list survived a view rebuild;
        // setCurrentText skips the switch animation.
        if (!broadcasts.isEmpty()) {
            String text = broadcasts.get(hallBroadcastIndex % broadcasts.size());
            mTextSwitcher.setCurrentText(text);
        }

        // Every refresh, manual or from autoRefresh, goes through loadInfo.
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadInfo();
            }

            @Override
            public void onRefreshComplete() {
                EventBus.getDefault().a(2, "tag.refresh.complete");
            }
        });

        // Reads cached settings once; when the data is missing or the show flag is not "1" the
        // method returns and the button is left as it was.
        new SettingApi2().getCachedSettingBase().compose(this.bindUntilDestroy()).subscribe(new Consumer<RequestResult<SettingBaseInfo>>() {
            @Override
            public void accept(RequestResult<SettingBaseInfo> result) throws Exception {
                SettingBaseInfo info = result.getData();
                if (info == null) {
                    return;
                }
                if (!"1".equals(info.paraOf("hall.flowicon.show").value)){
                    return;
                }

                String iconUrl = info.paraOf("hall.flowicon.icon").value;
                String targeUrl = info.paraOf("hall.flowicon.url").value;
                // The target URL is kept in the tag so onClick can pass it to JsHotDog without
                // another settings lookup.
                btnFlowIcon.setTag(targeUrl);
                GlideHelper.with(HotHomeFragment.this).load(iconUrl).into(btnFlowIcon);
                btnFlowIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the scroll and refresh until the view is laid out, and doing it on every
        // start reloads the data whenever the screen returns.
        ptrFrame.post(new Runnable() {
            @Override
            public void run() {
                ListViewUtil.scrollToTop(scrollView);
                ptrFrame.autoRefresh();
            }
        });
    }

    /**
     * Sizes the banner area, builds the pager with a slowed scroller, touch handling and a page
     * indicator, then shows any banners already loaded.
     */
    void initBannerView() {
        // keep the banner at a 660:230 aspect ratio of the screen width
        int bannerHeight = (int) (ScreenUtil.widthPixels / 660f * 230);
        // Example: a screen 1080 pixels wide gives 1080 / 660 * 230 = 376.36, truncated to a
        // 376-pixel height.
        bannerLayout.getLayoutParams().height = bannerHeight;
        bannerLayout.requestLayout();

        bannerViewPager = new ViewPager(getContext());
        bannerLayout.addView(bannerViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //设置ViewPager自动切换滑动快慢: 在viewPager上运用反射机制，然后将系统
        // private Scroller mScroller获得到,然后将其值通过set方法改变
        // 其值，这样就能改变viewPager的切换速度
        try {
            // If the field lookup or assignment throws, the exception is only printed and the
            // pager keeps its own scroller and speed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(bannerViewPager.getContext(),
                    new AccelerateInterpolator());//实例化
            // 500 ms replaces the scroller's 2000 ms default for every page change, whether swiped
            // or automatic.
            scroller.setmDuration(500);
            mField.set(bannerViewPager, scroller);//赋值
        } catch (Exception e) {
            e.printStackTrace();
        }

        bannerViewPager.setOffscreenPageLimit(1);
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerViewPager.setAdapter(bannerAdapter);
        // Dragging cancels the pending auto-advance; lifting the finger schedules a new one 4.5 s
        // out unless one is already queued. Returning false leaves the touch to the ViewPager
        // itself.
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

        // Starts invisible; refreshBannerView shows it only when there is more than one banner.
        bannerIndicator = new CirclePageIndicator(getActivity());
        bannerIndicator.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerIndicator.setLayoutParams(params);

        int padding = DensityUtil.dpToPx(getActivity(), 5f);
        bannerIndicator.setPadding(padding, padding, padding, padding);
        bannerIndicator.setRadius(DensityUtil.dpToPx(getActivity(), 4f));
        bannerIndicator.setFillColor(0xFFEEEEEE);
        bannerIndicator.setPageColor(0xFF676B7E);
        bannerIndicator.setStrokeWidth(0);
        bannerIndicator.setViewPager(bannerViewPager);
        bannerLayout.addView(bannerIndicator);

        // bannerList is empty on first creation but holds earlier results after a view rebuild,
        // and refreshBannerView ignores the empty case.
        refreshBannerView(bannerList);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().a(this);
        
        // Paired with dequeue in onPause.
        GameStatusControl.getInstance().enqueue(this);

        // Every 4 s while resumed, advances the broadcast index and animates the next line in;
        // bound to PAUSE, so each onResume starts a fresh timer.
        Flowable.interval(4000L, 4000L, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AppSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) throws Exception {
                        // Ticks while no broadcasts are loaded leave the index unchanged.
                        if (!broadcasts.isEmpty()) {
                            hallBroadcastIndex += 1;
                            String text = broadcasts.get(hallBroadcastIndex % broadcasts.size());
                            mTextSwitcher.setText(text);
                        }

                    }
                });

        // First tick after 500 ms, then every second; bumping beatCount and redrawing lets
        // countdowns tick down and live status marks blink.
        Flowable.interval(500L, 1000L, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AppSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) throws Exception {
                        beatCount++;
                        refreshView();
                    }
                });

        // Starts banner auto-paging 1 s after resume unless a message is already queued;
        // handleMessage keeps re-posting it.
        if (!mHandler.hasMessages(101)) {
            mHandler.sendEmptyMessageDelayed(101, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().c(this);

        GameStatusControl.getInstance().dequeue(this);

        // Stops the banner loop; onResume starts it again.
        mHandler.removeMessages(101);
    }

    @Override
    public boolean onRefresh(int what) {
        ListViewUtil.scrollToTop(scrollView);
        ptrFrame.autoRefresh();
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 101) {
            if (bannerAdapter.getCount() > 0) {
                // With several banners the adapter reports 99999 pages, so stepping forward keeps
                // cycling through the banners via getItemId's modulo.
                bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
            }
            mHandler.sendEmptyMessageDelayed(101, 4500);
            return true;
        }
        return false;
    }

    @Override
    @Click({R.id.btnBasketball, R.id.btnFlowIcon, R.id.btnFootball})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnFootball:
                JsHotDog.execute(getActivity(), "hotdog://tyf.openFootballList");
                return;

            case R.id.btnBasketball:
                JsHotDog.execute(getActivity(), "hotdog://tyf.openBasketballList");
                return;

            case R.id.btnMore:
                // The tag holds the section URL set in itemTitle.
                JsHotDog.execute(getActivity(), (String) v.getTag());
                return;

            case R.id.btnFlowIcon:
                JsHotDog.execute(getActivity(), (String) v.getTag());
                return;

            case R.id.gameRound:
                // The tag holds the league id set in match, unboxed from Integer.
                int leagueId = (int) v.getTag();
                IntentNavigator.from(getContext())
                        .toContent(17, leagueId).start();
                return;
        }
    }

    /**
     * Null or empty data is ignored, so a refresh with no banners leaves the old ones showing.
     */
    void refreshBannerView(List<SectionContent> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // Old page views are cleared before new data goes in; with getItemPosition returning
        // POSITION_NONE, the pager rebuilds every page from the new list.
        bannerViewPager.removeAllViews();
        bannerAdapter.setData(data);
        bannerAdapter.notifyDataSetChanged();
        bannerIndicator.notifyDataSetChanged();
        bannerIndicator.setVisibility(data.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs every second from the resume timer and after each load. A section shows only when its
     * data exists and reports success, and its rows are rebound only when results are non-empty.
     */
    private void refreshView() {
        if (info == null || info.football == null || !info.football.isSuccess()) {
            footballLayout.setVisibility(View.GONE);
        } else {
            footballNum.setText(String.format("共%s场", info.football.totalCount));
            footballLayout.setVisibility(View.VISIBLE);
            itemTitle(footballLayout.findViewById(R.id.titleLayout),
                    "足球竞猜", "查看全部", "hotdog://tyf.openFootballList");
            if (info != null && info.football != null && info.football.results != null && !info.football.results.isEmpty()) {
                match((LinearLayout) footballLayout.findViewById(R.id.itemLayout), info.football.results);
            }
        }

        if (info == null || info.basketball == null || !info.basketball.isSuccess()) {
            basketballLayout.setVisibility(View.GONE);
        } else {
            basketballNum.setText(String.format("共%s场", info.basketball.totalCount));
            basketballLayout.setVisibility(View.VISIBLE);
            itemTitle(basketballLayout.findViewById(R.id.titleLayout),
                    "篮球竞猜", "查看全部", "hotdog://tyf.openBasketballList");
            if (info != null && info.basketball != null && info.basketball.results != null && !info.basketball.results.isEmpty()) {
                match((LinearLayout) basketballLayout.findViewById(R.id.itemLayout), info.basketball.results);
            }
        }
    }

    /**
     * Fills a section header and wires its more button; the URL goes into the tag, which the
     * btnMore case in onClick reads.
     */
    private void itemTitle(View v, String title, String text, String targetUrl) {
        TextView titleTv = (TextView) v.findViewById(com.amar.library.R.id.title);
        TextView textTv = (TextView) v.findViewById(com.amar.library.R.id.text);
        View btnMore = v.findViewById(R.id.btnMore);
        titleTv.setText(title);
        textTv.setText(text);
        btnMore.setTag(targetUrl);
        btnMore.setOnClickListener(this);
    }

    /**
     * Shared by whole match rows and their follow buttons. The follow button id toggles follow
     * state; any other view opens the match content using the game id stored under tag_id.
     */
    private final View.OnClickListener matchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnFollow) {
                // When checkLogin reports false, the click does nothing further.
                if (!UserSession.getInstance().checkLogin(getContext())) {
                    return;
                }

                int gameId = (int) v.getTag(R.id.tag_id);

                // A cached status of 1 counts as following and leads to unfollow; any other value
                // leads to follow.
                boolean following = GameFollowCache.getInstance().loadStatus(gameId) == 1;

                if (following) {
                    // 取消关注
                    new GameFollowApi().unfollowGame(gameId).subscribe();
                } else {
                    new GameFollowApi().followGame(gameId).subscribe();
                }

                return;
            }

            int gameId = (int) v.getTag(R.id.tag_id);

            IntentNavigator.from(HotHomeFragment.this.getActivity())
                    .toContent(14, gameId).start();
        }

    };
    /**
     * Used when a start is more than an hour away: formatter1 gives hour and minute, formatter2
     * gives month and day. Both are only used from match on the main thread.
     */
    private final SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    /**
     * Incremented each second by the resume timer; its parity decides whether the prime marks in a
     * status 2 text are drawn transparent.
     */
    private int beatCount;

    /**
     * Binds list to the container's rows. A row is inflated only when index i has no child yet;
     * otherwise child i is reused, so rows persist across the per-second redraws.
     */
    private void match(@NonNull LinearLayout container, @NonNull List<GameInfo> list) {
        final int size = list.size();
        TyfAppUtils.setChildrenVisibility(size, container, View.GONE);

        for (int i = 0; i < size; i++) {
            final GameInfo match = list.get(i);
            View itemView;

            if (container.getChildCount() <= i) {
                itemView = View.inflate(getContext(), R.layout.tab_home_home_item1, null);
                container.addView(itemView);
            } else {
                itemView = container.getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
            }
            // Runs before the checks below that read this item's game status.
            GameStatusControl.getInstance().applyStatus(match);

            // Reuses a holder kept in the row's plain tag when one is there; the game id goes
            // under the keyed tag_id, so it does not replace that tag.
            GameViewHolder viewHolder = (GameViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new GameViewHolder(itemView);
            }

            // The keyed tag carries the game id that matchClick reads when the row itself is
            // tapped.
            itemView.setTag(R.id.tag_id, match.getId());
            itemView.setOnClickListener(matchClick);
            // Divider shows on every row except the last.
            viewHolder.bottomDivider.setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
            viewHolder.gameRound.setText(match.getLeagueName() + " " + match.getGameRound());
            viewHolder.gameRound.setTag(match.getLeagueId());
            viewHolder.gameRound.setOnClickListener(this);

            viewHolder.homeName.setText(match.getHomeName());
            viewHolder.guestName.setText(match.getGuestName());

            GlideHelper.withApplication(getContext())
                    .load(TyfAppUtils.buildResizedImageUrl(match.getHomePicUrl(), -1, 100))
                    .placeholder(R.drawable.nodata_events).into(viewHolder.homeIcon);

            GlideHelper.withApplication(getContext())
                    .load(TyfAppUtils.buildResizedImageUrl(match.getGuestPicUrl(), -1, 100))
                    .placeholder(R.drawable.nodata_events).into(viewHolder.guestIcon);


            // Status 1 hides and clears both scores; any other status shows them, with the lighter
            // text color for status 2.
            if (match.getGameStatus() == 1) {
                viewHolder.homeScore.setText("");
                viewHolder.homeScore.setVisibility(View.INVISIBLE);

                viewHolder.guestScore.setText("");
                viewHolder.guestScore.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.homeScore.setText("" + match.getHomeScore());
                viewHolder.homeScore.setTextColor(getResources().getColor(match.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
                viewHolder.homeScore.setVisibility(View.VISIBLE);

                viewHolder.guestScore.setText("" + match.getGuestScore());
                viewHolder.guestScore.setTextColor(getResources().getColor(match.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
                viewHolder.guestScore.setVisibility(View.VISIBLE);
            }

            // Only status 1 shows the follow button; its drawable reflects the cached follow state
            // and its tag carries the game id for matchClick.
            if (match.getGameStatus() == 1) {
                GlideHelper.withApplication(getContext())
                        .load(Integer.valueOf(GameFollowCache.getInstance().isFollowing(match.getId()) ?
                                R.drawable.ic_tab_home_game_follow_1 : R.drawable.ic_tab_home_game_follow_0))
                        .placeholder(R.drawable.nodata_list_zf)
                        .into(viewHolder.btnFollow);
                viewHolder.btnFollow.setTag(R.id.tag_id, match.getId());
                viewHolder.btnFollow.setOnClickListener(matchClick);
                viewHolder.btnFollow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnFollow.setVisibility(View.GONE);
            }

            // The live badge shows when either live flag equals 1.
            if (match.getTvLive() == 1 || match.getTempLive() == 1) {
                viewHolder.tvLive.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvLive.setVisibility(View.GONE);
            }

            // Status 1 timing: within the next hour a four-digit minute and second countdown is
            // drawn with images; at or past the start it shows all zeros; further out the clock
            // time and date are shown instead.
            if (match.getGameStatus() == 1) {
                long now = System.currentTimeMillis();
                long diff = match.getStartTime().getTime() - now;

                // Example: diff 754000 ms gives m = 12 and s = 34, formatted as "1234", so
                // minute0, minute1, second0 and second1 load COUNTDOWN_ICONS[1], [2], [3] and [4].
                // At exactly 3600000 ms the string is "6000"; m never exceeds 60, so two minute
                // digits always suffice.
                if (diff > 0 && diff <= 3600000) {
                    long m = diff / 60000;
                    long s = (diff % 60000) / 1000;
                    String ms = String.format("%02d%02d", m, s);
                    int[] digitList = {Integer.valueOf(ms.substring(0, 1)),
                            Integer.valueOf(ms.substring(1, 2)),
                            Integer.valueOf(ms.substring(2, 3)),
                            Integer.valueOf(ms.substring(3, 4))};
                    int digitIndex = 0;
                    for (int digit : digitList) {
                        GlideHelper.withApplication(getContext())
                                .load(Integer.valueOf(AppHelper.COUNTDOWN_ICONS[digit]))
                                .diskCacheStrategy(DiskCacheStrategy.b)
                                .into(viewHolder.countdownDigits.get(digitIndex++));
                    }

                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.time1.setVisibility(View.GONE);
                    viewHolder.time2.setVisibility(View.GONE);

                    viewHolder.countdownLayout.setVisibility(View.VISIBLE);
                } else if (diff <= 0) {
                    int[] digitList = {0, 0, 0, 0};
                    int digitIndex = 0;
                    for (int digit : digitList) {
                        GlideHelper.withApplication(getContext())
                                .load(Integer.valueOf(AppHelper.COUNTDOWN_ICONS[digit]))
                                .diskCacheStrategy(DiskCacheStrategy.b)
                                .into(viewHolder.countdownDigits.get(digitIndex++));
                    }

                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.time1.setVisibility(View.GONE);
                    viewHolder.time2.setVisibility(View.GONE);

                    viewHolder.countdownLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.time1.setText(formatter1.format(match.getStartTime()));
                    viewHolder.time1.setVisibility(View.VISIBLE);
                    viewHolder.time2.setText(formatter2.format(match.getStartTime()));
                    viewHolder.time2.setVisibility(View.VISIBLE);

                    // INVISIBLE rather than GONE keeps the countdown's space in the row while the
                    // date and time show.
                    viewHolder.countdownLayout.setVisibility(View.INVISIBLE);
                }
            } else if (match.getGameStatus() == 2) {
                // On even beats the ′ and ″ marks in the status text get a fully transparent
                // color. With the per-second redraw they blink while the rest of the text stays
                // put. Odd beats or an empty text use the plain string.
                if (beatCount % 2 == 0 && !TextUtils.isEmpty(match.getStatusDesc())) {
                    SpannableString s = new SpannableString(match.getStatusDesc());
                    int index = match.getStatusDesc().indexOf("′");
                    if (index != -1) {
                        s.setSpan(new ForegroundColorSpan(0x00000000), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    index = match.getStatusDesc().indexOf("″");
                    if (index != -1) {
                        s.setSpan(new ForegroundColorSpan(0x00000000), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    viewHolder.status.setText(s);
                } else {
                    viewHolder.status.setText(match.getStatusDesc());
                }

                viewHolder.status.setTextColor(0xFFE26A42);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.time1.setVisibility(View.GONE);
                viewHolder.time2.setVisibility(View.GONE);

                viewHolder.countdownLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.status.setText(match.getStatusDesc());
                viewHolder.status.setTextColor(0xFF737373);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.time1.setVisibility(View.GONE);
                viewHolder.time2.setVisibility(View.GONE);

                viewHolder.countdownLayout.setVisibility(View.INVISIBLE);
            }

            // Precedence: ids 21 and 22 first, then 1 and 3, then the live and standard flags with
            // an empty text; otherwise the odds row is hidden. Within a found pair each present
            // entry is appended, with spacing after the first.
            GameInfo.Odds europeOdds = match.getOddsOf(1); //让球
            GameInfo.Odds globalOdds = match.getOddsOf(3);//大小球
            GameInfo.Odds europeOdds21 = match.getOddsOf(21); //让球（滚球）
            GameInfo.Odds globalOdds22 = match.getOddsOf(22);//大小球（滚球）
            if (europeOdds21 != null || globalOdds22 != null) {
                viewHolder.oddsItemLayout.setVisibility(View.VISIBLE);
                viewHolder.oddsTypeName.setText("滚球 :");
                viewHolder.oddsTypeName.setTextColor(0xFFDE6262);
                // Cleared first because the row is reused and append would otherwise pile onto the
                // previous redraw.
                viewHolder.oddsText.setText("");

                if (europeOdds21 != null) {
                    viewHolder.oddsText.append("让球 / ");
                    viewHolder.oddsText.append(AppHelper.formatTotalText(match.getItemId(), europeOdds21.ovalue, europeOdds21.typeId));
                    viewHolder.oddsText.append("    ");
                }

                if (globalOdds22 != null) {
                    viewHolder.oddsText.append("大小球 / ");
                    viewHolder.oddsText.append(AppHelper.formatTotalText(match.getItemId(), globalOdds22.ovalue, globalOdds22.typeId));
                }
            } else if (europeOdds != null || globalOdds != null) {
                viewHolder.oddsItemLayout.setVisibility(View.VISIBLE);
                viewHolder.oddsTypeName.setText("赛前 :");
                viewHolder.oddsTypeName.setTextColor(0xFF5D85D6);
                viewHolder.oddsText.setText("");

                if (europeOdds != null) {
                    viewHolder.oddsText.append("让球 / ");
                    viewHolder.oddsText.append(AppHelper.formatTotalText(match.getItemId(), europeOdds.ovalue, europeOdds.typeId));
                    viewHolder.oddsText.append("    ");
                }

                if (globalOdds != null) {
                    viewHolder.oddsText.append("大小球 / ");
                    viewHolder.oddsText.append(AppHelper.formatTotalText(match.getItemId(), globalOdds.ovalue, globalOdds.typeId));
                }

            } else if (match.getIsLiveOdds() == 1) {
                viewHolder.oddsItemLayout.setVisibility(View.VISIBLE);
                viewHolder.oddsTypeName.setText("滚球 :");
                viewHolder.oddsTypeName.setTextColor(0xFFDE6262);
                viewHolder.oddsText.setText("");
            } else if (match.getIsStandardOdds() == 1) {
                viewHolder.oddsItemLayout.setVisibility(View.VISIBLE);
                viewHolder.oddsTypeName.setText("赛前 :");
                viewHolder.oddsTypeName.setTextColor(0xFF5D85D6);
                viewHolder.oddsText.setText("");
            } else {
                viewHolder.oddsItemLayout.setVisibility(View.GONE);
            }

            // The join count shows only when it is positive.
            if (match.getJoinCount() > 0) {
                viewHolder.joinCount.setText(Integer.toString(match.getJoinCount()));
                viewHolder.joinCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.joinCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs one sequential chain: both broadcast sources are zipped into one list, then banners are
     * fetched, then hot-home data. Each later request starts only after the earlier stage emits,
     * and every stage is bound to the view's destruction.
     */
    void loadInfo() {
        Flowable.zip(
                new SettingApi2().getHallBroadcasts(),
                new OrderApi().getBroadcasts(),
                new BiFunction<RequestResult<List<String>>, RequestResult<List<String>>, List<String>>() {
                    @Override
                    public List<String> apply(RequestResult<List<String>> r1, RequestResult<List<String>> r2) throws Exception {
                        // Source order is kept, hall broadcasts first and order broadcasts second;
                        // a source without data adds nothing.
                        List<String> list = new ArrayList<>();
                        if (r1.hasData()) {
                            list.addAll(r1.getData());
                        }
                        if (r2.hasData()) {
                            list.addAll(r2.getData());
                        }

                        return list;
                    }
                })
                .compose(this.bindUntilDestroyView())
                .observeOn(AppSchedulers.mainThread())
                .doOnNext(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) throws Exception {
                        // An empty merged list keeps the previous broadcasts instead of blanking
                        // the switcher.
                        if (!list.isEmpty()) {
                            broadcasts.clear();
                            broadcasts.addAll(list);

                            String s = broadcasts.get(hallBroadcastIndex % broadcasts.size());
                            mTextSwitcher.setCurrentText(s);
                        }
                    }
                })
                .flatMap(new Function<List<String>, Publisher<RequestResult<ReplyInfo<List<SectionContent>>>>>() {
                    @Override
                    public Publisher<RequestResult<ReplyInfo<List<SectionContent>>>> apply(
                            List<String> list)
                            throws Exception {
                        // The incoming list is not used; this stage only sequences the banner
                        // request after the broadcasts.
                        return new SectionApi().getSectionContentList(2738, 0, 18)
                                .compose(HotHomeFragment.this.bindUntilDestroyView());
                    }
                })
                .doOnNext(new Consumer<RequestResult<ReplyInfo<List<SectionContent>>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<List<SectionContent>>> result) throws Exception {
                        ReplyInfo<List<SectionContent>> info = result.getData();
                        if (info != null && info.getResults() != null) {
                            bannerList.clear();
                            bannerList.addAll(info.getResults());
                            // bannerList is updated even when detached, so a later view rebuild
                            // can still show it; the pager is redrawn only while attached.
                            if (!isDetached()) {
                                refreshBannerView(bannerList);
                            }
                        }
                    }
                })
                .flatMap(new Function<RequestResult<ReplyInfo<List<SectionContent>>>, Publisher<RequestResult<ReplyInfo<HotHomeInfo>>>>() {
                    @Override
                    public Publisher<RequestResult<ReplyInfo<HotHomeInfo>>> apply(
                            RequestResult<ReplyInfo<List<SectionContent>>> result)
                            throws Exception {
                        // The banner result is not used; this stage only sequences the hot-home
                        // request after the banners.
                        return new HotHomeApi().fetchHotHome()
                                .compose(HotHomeFragment.this.bindUntilDestroyView());
                    }
                })
                .subscribe(new Consumer<RequestResult<ReplyInfo<HotHomeInfo>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<HotHomeInfo>> result) throws Exception {
                        // The refresh indicator ends before the data check, so it finishes even
                        // when the payload is missing, and the old info then stays on screen.
                        ptrFrame.onRefreshComplete();
                        if (result.getData() != null && result.getData().getData() != null) {
                            HotHomeFragment.this.info = result.getData().getData();
                            refreshView();
                        }
                    }
                });
    }

    /**
     * Cycling banner adapter: with more than one banner it reports 99999 pages and maps each page
     * to a banner by modulo. Pages are created fresh in every instantiateItem call and open their
     * content on tap.
     */
    class BannerPagerAdapter extends CirclePageIndicator.CyclePagerAdapter implements View.OnClickListener {
        private Context context;
        private final ArrayList<SectionContent> bannerData;

        @SuppressWarnings("WeakerAccess")
        public BannerPagerAdapter(Context context) {
            this.context = context;
            bannerData = new ArrayList<>();
        }

        @SuppressWarnings("WeakerAccess")
        public void setData(List<SectionContent> list) {
            bannerData.clear();
            bannerData.addAll(list);
        }

        @SuppressWarnings("WeakerAccess")
        public SectionContent getItem(int position) {
            return bannerData.get(getItemId(position));
        }

        @SuppressWarnings("WeakerAccess")
        public boolean isEmpty() {
            return getTrueCount() == 0;
        }

        @Override
        @SuppressWarnings("WeakerAccess")
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page stale after notifyDataSetChanged, so the
            // pager recreates them with the new data.
            return PagerAdapter.POSITION_NONE;
        }

        public int getItemId(int position) {
            // Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner.
            return position % bannerData.size();
        }

        @Override
        public int getCount() {
            // Zero or one banner reports the real size, so a single banner does not scroll; more
            // banners report 99999 so the pager can keep moving forward.
            return bannerData == null ? 0 : bannerData.size() <= 1 ? bannerData.size() : 99999;
        }

        @Override
        @SuppressWarnings("WeakerAccess")
        public int getTrueCount() {
            // Real banner count, unlike getCount's 99999.
            return bannerData == null ? 0 : bannerData.size();
        }

        @Override
        @SuppressWarnings("WeakerAccess")
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        @SuppressWarnings("WeakerAccess")
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so an identity check matches a page to its
            // view.
            return view == object;
        }

        @Override
        @SuppressWarnings("WeakerAccess")
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView per page; with an offscreen limit of 1 only a few exist at once, and
            // destroyItem removes them.
            ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            itemView.setLayoutParams(new ViewPager.LayoutParams());
            SectionContent sectionContent = getItem(position);
            // The pager position is stored so onClick can map it back to a banner through getItem.
            itemView.setTag(Integer.valueOf(position));
            itemView.setOnClickListener(this);
            GlideHelper.withApplication(getContext())
                    .load(TyfAppUtils.buildResizedImageUrl(sectionContent.getCoverUrl(), -1, 200))
                    .placeholder(R.drawable.nodata_list_zf)
                    .into(itemView);
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void onClick(View v) {
            // Resolves the tapped page's banner and opens its content by type and id.
            SectionContent sectionContent = getItem((int) v.getTag());
            IntentNavigator.from(context)
                    .toContent(sectionContent.getContentType(), sectionContent.getContentId())
                    .start();
        }

    }

    /**
     * Holds the views of one match row; countdownDigits is ordered minute0, minute1, second0,
     * second1, matching the digit order built in match.
     */
    class GameViewHolder extends ViewBinder {
        @ViewById(R.id.bottomDivider)
        View bottomDivider;

        @ViewById(R.id.gameRound)
        TextView gameRound;

        @ViewById(R.id.homeName)
        TextView homeName;

        @ViewById(R.id.guestName)
        TextView guestName;

        @ViewById(R.id.homeScore)
        TextView homeScore;

        @ViewById(R.id.guestScore)
        TextView guestScore;

        @ViewById(R.id.homeIcon)
        ImageView homeIcon;

        @ViewById(R.id.guestIcon)
        ImageView guestIcon;

        @ViewById(R.id.tvLive)
        ImageView tvLive;

        @ViewById(R.id.status)
        TextView status;

        @ViewById(R.id.time1)
        TextView time1;

        @ViewById(R.id.time2)
        TextView time2;

        @ViewById(R.id.joinCount)
        TextView joinCount;

        @ViewById(R.id.btnFollow)
        ImageView btnFollow;

        @ViewById(R.id.countdownLayout)
        View countdownLayout;

        @ViewsById({R.id.minute0, R.id.minute1, R.id.second0, R.id.second1})
        List<ImageView> countdownDigits;

        @ViewById(R.id.oddsItemLayout)
        View oddsItemLayout;

        @ViewById(R.id.oddsTypeName)
        TextView oddsTypeName;

        @ViewById(R.id.oddsText)
        TextView oddsText;

        public GameViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 这段代码用来固定ViewPager的滚动时长
    class FixedSpeedScroller extends Scroller {

        /**
         * Duration in ms for every scroll; initBannerView lowers it to 500.
         */
        private int mDuration = 2000;//默认2秒

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also uses mDuration, so neither scroll path falls back to the
            // duration Scroller would pick itself.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @SuppressWarnings("WeakerAccess")
        public void setmDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        @SuppressWarnings("WeakerAccess")
        public int getmDuration() {
            return mDuration;
        }
    }

}
