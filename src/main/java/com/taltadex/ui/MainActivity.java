/*
 * Hosts the bottom tab bar. Each tab switches to a fragment that is created once, tagged with its
 * class name, and after that only hidden or shown. setCurrentTab is also a bus subscriber, so
 * other screens can switch tabs; tapping the tab already shown asks that fragment to refresh and
 * posts the tap instead. On a fresh launch it may open the guide, opens the welcome screen, and
 * starts auto-login, update checks and the rating prompt. After the first user refresh it checks
 * the daily login reward and ranking prizes, once per activity instance.
 */
package com.taltadex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import app.api.request.AppDataApi;
import app.api.request.UserApi;

import com.taltadex.app.AppPres;
import com.taltadex.app.AppUpdateManager;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.RankingPrizeInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.ui.fragment.PHomeMyFragment;
import com.taltadex.ui.fragment.PHomeNewsFragment;
import com.taltadex.ui.home.HotHomeFragment;
import com.taltadex.ui.home.PHomeBoardFragment;
import com.taltadex.ui.home.PHomeGuessFragment;
import com.taltadex.ui.home.PHomePageFragment;
import com.taltadex.ui.home.PHotLeagueEventFragment;
import com.taltadex.ui.home.TabHomeRefreshListener;
import com.taltadex.ui.shell.PopAppScoreActivity;
import com.taltadex.ui.shell.PopLoginReceiveActivity;
import com.taltadex.ui.shell.PopRankingMatchActivity;
import com.taltadex.ui.shell.PopRankingPrizeActivity;
import com.taltadex.ui.shell.PopRankingProfitActivity;
import com.taltadex.ui.shell.PopRankingRechargeActivity;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主界面：底部标签栏切换各个首页标签；启动时先显示闪屏，首次运行显示引导页
 */
@EWindow(noActionBar = true)
@EActivity(layout = R.layout.activity_main, inject = true)
public class MainActivity extends BaseActivity {

    /**
     * Request code passed when starting the guide screen.
     */
    private static final int REQUEST_GUIDE = 1;

    /** 标签页，按标签栏顺序 */
    private static final Class<?>[] TABS = {
            HotHomeFragment.class,
            PHomeNewsFragment.class,
            PHomePageFragment.class,
            PHomeGuessFragment.class,
            PHomeMyFragment.class,
            PHomeBoardFragment.class,
            PHotLeagueEventFragment.class,
    };

    /**
     * Seven tab views in the same order as TABS; the loops index both arrays by the same position.
     */
    @ViewsById({R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6})
    private TextView[] tabViews;

    /**
     * Fragment cache per tab: entries start null and are filled from the fragment manager, or
     * created on the first switch to that tab.
     */
    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * -1 means no tab is shown yet, so the first setCurrentTab call never takes the same-tab early
     * return.
     */
    private int currentTab = -1;
    /**
     * Makes reward checks run at most once for this activity instance, however many refresh events
     * arrive.
     */
    private boolean rewardsChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the shown tab refreshes that fragment if it implements
                    // TabHomeRefreshListener, then posts the tab index for other listeners.
                    if (index == currentTab) {
                        if (fragments[index] instanceof TabHomeRefreshListener) {
                            ((TabHomeRefreshListener) fragments[index]).onRefresh(index);
                        }
                        EventBus.getDefault().post(index, "tag.click.center.tab");
                    } else {
                        setCurrentTab(index);
                    }
                }
            });
        }
        // Registered before the login request below, so a refresh_user_point event posted during
        // it reaches onUserRefreshed; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // The first tab shown is index 2, the PHomePageFragment entry in TABS.
        setCurrentTab(2);

        // These launch-only steps are skipped when the activity is rebuilt from saved state.
        if (savedInstanceState == null) {
            // The guide flag is keyed by channel id and defaults to true, so the guide opens until
            // false is stored under that key.
            if (AppPres.getInstance().getBoolean("guide_" + DensityUtil.getChannelId(this), true)) {
                startActivityForResult(new Intent(this, AppGuideActivity.class), REQUEST_GUIDE);
            }
            // Started after the guide, so the welcome screen sits above it.
            startActivity(new Intent(this, WelcomeActivity.class));
            // 本地用户重新登录或刷新资料，没有本地用户时以游客身份登录；重新登录得到的新资料也检查奖励
            final UserInfo stored = UserSession.getInstance().getUserInfo();
            new UserApi(this).autoLogin(user -> {
                // Compares by reference: a callback user different from the object stored before
                // login counts as new data and triggers the reward checks; the same object does
                // not.
                if (user != stored) {
                    onUserRefreshed(0);
                }
            });
            AppUpdateManager.reportInstalledUpdate(this);
            AppUpdateManager.checkUpdate(this, null);
            PopAppScoreActivity.shouldShowScorePrompt(this);
        }
    }

    /**
     * 启动时刷新用户资料（/user/detail 或重新登录）后，按服务器的连续登录天数检查登录奖励和排行榜奖励，一次
     */
    @Subscriber(tag = "refresh_user_point")
    public void onUserRefreshed(int ignored) {
        // The flag is set before the checks start, so another event arriving during their network
        // calls does not repeat them.
        if (!rewardsChecked) {
            rewardsChecked = true;
            showLoginReward(UserSession.getInstance().getUserInfo());
            showRankingPrizes(UserSession.getInstance().getUserInfo());
        }
    }

    /**
     * 已登录用户今天还没有领取登录奖励时显示签到弹窗
     */
    private void showLoginReward(final UserInfo user) {
        // A missing user or a guest, accountType 1, gets no login reward.
        if (user == null || !user.isUser()) {
            return;
        }
        // The key combines the user id with the login streak, so a different streak value reads a
        // different stored date.
        String key = String.format(AppPres.userLoginDaysKeyFormat, user.getId(), user.getContinuousLoginDays());
        // Returns early when the value stored under that key equals today's date in yyyy-MM-dd
        // form; this method only reads the key.
        if (new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(AppPres.getInstance().getString(key, ""))) {
            return;
        }
        new AppDataApi(this).fetchSettingBase(new HttpCallback<SettingBaseInfo>() {
            @Override
            public void onCallback(SettingBaseInfo baseInfo) {
                // The popup is built from the base settings, so a failed fetch or a finishing
                // activity shows nothing.
                if (baseInfo != null && !isFinishing()) {
                    IntentNavigator.from(MainActivity.this)
                            .withExtrasFrom(PopLoginReceiveActivity.createIntent(user, baseInfo))
                            .toShell(PopLoginReceiveActivity.class).start();
                }
            }
        });
    }

    /**
     * 已登录用户的排行榜奖励：本地没有领取记录的逐个显示领奖弹窗
     */
    private void showRankingPrizes(UserInfo user) {
        if (user == null || !user.isUser()) {
            return;
        }
        new AppDataApi(this).getRankingPrizes(user.getId(), new HttpCallback<RankingPrizeInfo>() {
            @Override
            public void onCallback(RankingPrizeInfo info) {
                // A failed request, a missing prize list or a finishing activity ends the check.
                if (info == null || info.rankingPrizes == null || isFinishing()) {
                    return;
                }
                for (RankingPrizeInfo.Item item : info.rankingPrizes) {
                    // Copies the ranking's itemId into the local _itemId field that the lookup
                    // below queries.
                    item._itemId = item.ranking.itemId;
                    // An existing local row with this item id means the prize was already handled,
                    // so no popup appears; this method itself never writes that row.
                    if (new SqlQuery().from(RankingPrizeInfo.Item.class).where("_itemId = ?", item._itemId).exists()) {
                        continue;
                    }
                    Intent intent;
                    Class<? extends BaseShellPage> page;
                    // The rank type picks the popup page and its intent builder; any type other
                    // than match, daily profit and daily recharge uses the generic prize page.
                    if (item.ranking.rankTypeId == RankingPrizeInfo.Ranking.TYPE_MATCH) {
                        intent = PopRankingMatchActivity.buildIntent(item);
                        page = PopRankingMatchActivity.class;
                    } else if (item.ranking.rankTypeId == RankingPrizeInfo.Ranking.TYPE_DAY_PROFIT) {
                        intent = PopRankingProfitActivity.buildIntent(item, item.ranking.rankingName);
                        page = PopRankingProfitActivity.class;
                    } else if (item.ranking.rankTypeId == RankingPrizeInfo.Ranking.TYPE_DAY_RECHARGE) {
                        intent = PopRankingRechargeActivity.createIntent(item);
                        page = PopRankingRechargeActivity.class;
                    } else {
                        intent = PopRankingPrizeActivity.buildIntent(item);
                        page = PopRankingPrizeActivity.class;
                    }
                    // One popup is started per item without a local record, all in this loop, so
                    // several can open at once.
                    IntentNavigator.from(MainActivity.this).withExtrasFrom(intent).toShell(page).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "tag.app.current.tab")
    public void setCurrentTab(int index) {
        // Out-of-range indexes and the tab already shown are ignored; an event carrying 7 does
        // nothing.
        if (index < 0 || index >= TABS.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (fragments[i] == null) {
                // After recreation the fragment manager may already hold a fragment under the
                // class-name tag; looking it up first avoids adding a second copy.
                fragments[i] = getSupportFragmentManager().findFragmentByTag(TABS[i].getName());
            }
            if (i != index && fragments[i] != null) {
                // Every other existing fragment is hidden in the same transaction.
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            // The first visit creates the fragment and adds it under its class name, the same tag
            // the lookup above uses.
            fragments[index] = Fragment.instantiate(this, TABS[index].getName());
            transaction.add(R.id.mainContent, fragments[index], TABS[index].getName());
        } else {
            transaction.show(fragments[index]);
        }
        // Commits even after state has been saved, accepting that this change may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // Updated last, after the transaction is committed and the tab views are selected.
        currentTab = index;
    }
}
