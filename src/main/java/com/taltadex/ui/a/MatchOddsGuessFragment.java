/*
 * Shows a match's odds betting page: a pull-to-refresh list holding either a prize ranking or a
 * prize summary followed by pre-match or live markets, with floating user and bet panels above it.
 * contentList and rankingList load info and rankingInfo, and refreshView rebuilds the adapter's
 * mixed row list from them; a Handler reloads the odds every five seconds while the fragment is
 * resumed. A tapped option passes through MyAdapter.selectedOddsItem, which checks open and lock
 * state, stores the pick and fills the bet panel through refreshGet. The panel keeps stake and
 * multiple in view tags, which onClick reads to submit through recordSave.
 */
package com.taltadex.ui.a;

import app.api.request.AppDataApi;
import app.api.request.GuessApi;
import app.api.request.MatchChatApi;
import app.api.request.UserApi;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserInfo;
import com.taltadex.pojo.V5MatchProfilePrizes;
import com.taltadex.pojo.V5MatchProfileRanking;
import com.taltadex.pojo.V5MatchRankingInfo;
import com.taltadex.pojo.V5OddsBeforeGame;
import com.taltadex.pojo.V5OddsInfo;
import com.taltadex.pojo.V5OddsOption;
import com.taltadex.pojo.V5Prize;
import com.taltadex.ui.fragment.PopBetSuccessFragment;
import com.taltadex.ui.shell.GameMoneyRankingActivity;
import com.taltadex.ui.shell.GameOddsRecordActivity;
import com.taltadex.ui.shell.GuessRecordLogActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PinnedSectionListView;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 赔率竞猜
 */
@EFragment(inject = true, layout = R.layout.v5_fragment_match_guess)
public class MatchOddsGuessFragment extends GameFragment implements Handler.Callback {

    public final static String EXTRA_GAME_ID = "gameId";
    public final static String EXTRA_GAME_INFO = "gameInfo";
    public final static String EXTRA_GAME_STATUS = "gameStatus";
    public final static String EXTRA_GAME_IS_LIVE_ODDS = "isLiveOdds";
    public final static String EXTRA_GAME_IS_STANDAR_ODDS = "isStandardOdds";
    public final static String EXTRA_ITEM_ID = "itemId";
    public final static String EXTRA_GAME_JOIN_COUNT = "joinCount";
    /**
     * Server id of the match; every odds and ranking request and the odds record screen use it.
     */
    @Extra(EXTRA_GAME_ID)
    int gameId;
    @Extra(EXTRA_ITEM_ID)
    int itemId;
    /**
     * Match details; its item id and team names feed OddsHelper and the section header text, and
     * its own game status drives the option locks in view types 7 and 11.
     */
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    /**
     * Match state, compared against 1, 2 and 3 throughout; setGameStatus replaces it without
     * rebuilding the list, so a new value shows on the next refreshView or row bind.
     */
    @Extra(EXTRA_GAME_STATUS)
    int gameStatus;
    @Extra(EXTRA_GAME_STATUS)
    int joinCount;
    @Extra(EXTRA_GAME_IS_LIVE_ODDS)
    int isLiveOdds;
    @Extra(EXTRA_GAME_IS_STANDAR_ODDS)
    int isStandardOdds;
    /**
     * Empty-state view; refreshView moves and shows it when the list is empty or holds only the
     * prize summary row.
     */
    @ViewById(R.id.nodata)
    View nodataV;
    /**
     * Pull-to-refresh wrapper around the list; its refreshable view is the list that the host's
     * scroll callbacks query and stop.
     */
    @ViewById(R.id.ptrFrame)
    PtrRefreshListView ptrFrame;

    @ViewById(R.id.itemUserAsset)
    View itemUserAssetV;
    @ViewById(R.id.ic_header)
    ImageView icHeaderV;
    @ViewById(R.id.ic_header_level)
    ImageView icHeaderLevelV;
    /**
     * The bet panel and the user panel are shifted together in onScrollChanged; refreshGet decides
     * which of them is visible.
     */
    @ViewById(R.id.betLayout)
    View betLayoutV;
    @ViewById(R.id.userLayout)
    View userLayout;
    @ViewById(R.id.betOdds)
    TextView betOddsV;
    @ViewById(R.id.betJionCoin)
    TextView betJionCoinV;
    @ViewById(R.id.betProfit)
    TextView betProfitV;
    /**
     * The stake and multiple text views double as storage: their tags hold the current per-bet
     * coins and multiple as Integer, which onClick reads back, so refreshGet must have run before
     * any stake button is used.
     */
    @ViewById(R.id.betEveryCoin)
    TextView betEveryCoinV;
    @ViewById(R.id.betMultiple)
    TextView betMultipleV;
    /**
     * Holds every row; refreshView clears and refills it, while its onClick and selectedOddsItem
     * change the pick.
     */
    MyAdapter adapter;
    Handler mHandler;
    /**
     * Market and option behind the open bet panel, set only by refreshGet; null means the panel is
     * closed.
     */
    V5OddsBeforeGame selectItem;
    V5OddsOption selectOddsOption;
    /**
     * Ids of the manually picked market and option; rows compare them to draw the highlight. Zero
     * means no pick.
     */
    int selectId, selectItemId;
    /**
     * Pending pick request from GameMoneyRankingActivity's result or the openGuessPanel event:
     * refreshView looks for a market with this type id and an option whose type string equals
     * fieldTypeId, then resets both.
     */
    int oddsTypeId;
    String fieldTypeId;
    /**
     * Latest odds response; null until the first load or a restore, which is what onResume tests
     * to decide on a full refresh.
     */
    V5OddsInfo info;
    V5MatchRankingInfo rankingInfo;
    /**
     * Expand state shared by several kinds of key: -100 and -200 for the pre-match and live
     * sections, a market type id for a merged group, and negative synthetic ids for collapsed
     * win/draw/lose groups.
     */
    SparseBooleanArray expansion;

    /**
     * Upper limit for one bet's total stake (per-bet coins times multiple); onCreate replaces this
     * default with the cached setting guess.max.coin when present.
     */
    int guessMaxCoin = 1000000;

    /**
     * Last scroll values from the host, kept so onActivityCreated can reapply the panels' offset
     * to freshly created views.
     */
    int scrollY, oldY, maxY;
    boolean tabSelected = true;

    /**
     * Tells the host whether the inner list can still scroll in a direction; false while the view
     * does not exist.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return ptrFrame != null && ptrFrame.getRefreshableView().canScrollVertically(direction);
    }

    /**
     * A zero-distance smooth scroll stops any fling the list is still running once the host
     * reports its own fling is over.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        if (ptrFrame != null) {
            ptrFrame.getRefreshableView().smoothScrollBy(0, 0);
        }
    }

    /**
     * Both panels sit at scrollY - maxY - 60dp, so they move with the host's scroll; e.g. scrollY
     * 100 with maxY 400 puts them at -300 px minus 60dp in pixels, and at full scroll only the
     * 60dp offset remains.
     */
    @Override
    public void onScrollChanged(int scrollY, int oldY, int maxY) {
        this.scrollY = scrollY;
        this.oldY = oldY;
        this.maxY = maxY;
        if (userLayout != null) {
            userLayout.setTranslationY(scrollY - maxY - ScreenUtil.dpToPx(60.0F));
        }
        if (betLayoutV != null) {
            betLayoutV.setTranslationY(scrollY - maxY - ScreenUtil.dpToPx(60.0F));
        }
    }

    /**
     * Records whether this page is the selected tab.
     */
    @Override
    public void onPageSelected(int position, boolean isSelected) {
        tabSelected = isSelected;
    }

    /**
     * Only stores the values; nothing is redrawn here, so rows and locks pick them up on the next
     * refreshView, poll or bind.
     */
    @Override
    public void setGameStatus(int gameStatus, int isLiveOdds, int isStandardOdds, int joinCount) {
        this.gameStatus = gameStatus;
        this.isLiveOdds = isLiveOdds;
        this.isStandardOdds = isStandardOdds;
        this.joinCount = joinCount;
    }

    /**
     * Both responses are Serializable so a recreated fragment can redraw at once instead of
     * waiting for the network; onActivityCreated reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("info", info);
        outState.putSerializable("rankingInfo", rankingInfo);
    }

    /**
     * Creates the expansion map, the polling Handler and the adapter before any view exists, since
     * onActivityCreated and onResume use all three.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expansion = new SparseBooleanArray();
        mHandler = new Handler(this);
        adapter = new MyAdapter(getActivity(), 0);
        {
            // Only the cached settings are read; the value is parsed with Integer.valueOf, so a
            // non-numeric value throws here, and a missing setting keeps the 1,000,000 default.
            SettingBaseInfo setting = new AppDataApi(getActivity()).getCachedSettingBase();
            if (setting != null) {
                SettingBaseInfo.Para pare1 = setting.paraOf("guess.max.coin");
                if (pare1 != null) {
                    guessMaxCoin = Integer.valueOf(pare1.value);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bottom padding is 15dp plus 62dp, and clipToPadding false lets rows draw into it, so
        // the last rows can be scrolled clear of that band.
        int padding = DensityUtil.dip2px(getActivity(), 15.0F);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setPadding(0, 0, 0,
                padding + DensityUtil.dip2px(getActivity(), 62.0F));
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Pulling the list, and autoRefresh from onResume or after a bet, reloads both the ranking
        // and the odds.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                rankingList();
                contentList();
            }
        });
        // Only ranking rows (view type 5) react to a tap; they open the content screen with the
        // ranked user's id.
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getItemViewType(position) == 5) {
                    if (adapter.getItem(position) instanceof V5MatchProfileRanking) {
                        V5MatchProfileRanking ranking = (V5MatchProfileRanking) adapter.getItem(position);
                        IntentNavigator.from(getActivity())
                                .toContent(21, ranking.getUser().getId()).start();
                    }
                }
            }
        });
        // Reapplies the panel offset saved from earlier scroll callbacks to the new views.
        onScrollChanged(scrollY, oldY, maxY);

        // Only a restored info triggers an immediate redraw; a restored rankingInfo alone waits,
        // and onResume then finds info null and runs a full refresh.
        if (savedInstanceState != null) {
            info = (V5OddsInfo) savedInstanceState.getSerializable("info");
            rankingInfo = (V5MatchRankingInfo) savedInstanceState.getSerializable("rankingInfo");
            if (info != null) {
                refreshView();
            }
        }
    }

    /**
     * Event subscriptions and the five-second odds poll run only between onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Passing 1 redraws the user panel and, for a signed-in user, also triggers autoLogin to
        // refresh the session user.
        refreshUserInfo(1);
        // With no odds yet the pull-to-refresh runs and loads both lists; with odds but no ranking
        // only the ranking is fetched.
        if (info == null) {
            ptrFrame.autoRefresh();
        } else if (rankingInfo == null) {
            rankingList();
        }
        // The check keeps a repeated resume from queuing a second poll message, which would double
        // the request rate.
        if (!mHandler.hasMessages(201)) {
            mHandler.sendEmptyMessageDelayed(201, 5000);
        }
    }

    /**
     * Removing message 201 breaks the poll loop; unregistering mirrors onResume's register so no
     * events arrive while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHandler.hasMessages(201)) {
            mHandler.removeMessages(201);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request 100 is GameMoneyRankingActivity, started from the adapter's btnBetList; its result
     * carries a market type id and option type to pre-select. With odds loaded refreshView applies
     * them at once; otherwise they wait until contentList's response reaches refreshView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                oddsTypeId = data.getIntExtra("oddsTypeId", 0);
                fieldTypeId = data.getStringExtra("fieldTypeId");
                if (info == null) {
                    rankingList();
                    contentList();
                } else {
                    refreshView();
                }
            }
        }
    }

    /**
     * Each 201 message reloads only the odds, then queues the next one, forming a five-second loop
     * that onPause breaks. Returning false lets the Handler fall through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 201) {
            contentList();
            mHandler.sendEmptyMessageDelayed(201, 5000);
        }
        return false;
    }

    /**
     * Redraws the user panel from the session's login user. An account type above 1 counts as
     * signed in and shows avatar, VIP frame and badge, nickname, coins and ingots; otherwise a
     * placeholder avatar and the login/register label appear and the balance views are hidden.
     * Both paths hide userLayout. Events posted under refresh_user_point only redraw unless they
     * carry 1.
     */
    @Subscriber(tag = "refresh_user_point")
    void refreshUserInfo(int tag) {
        TextView amendName = (TextView) itemUserAssetV.findViewById(R.id.nickname);
        View coinLayout = itemUserAssetV.findViewById(R.id.coinLayout);
        View userCoinAdd = itemUserAssetV.findViewById(R.id.userCoinAdd);
        TextView userCoin = (TextView) itemUserAssetV.findViewById(R.id.coin);
        TextView userIngot = (TextView) itemUserAssetV.findViewById(R.id.ingot);
        UserInfo loginUser = UserSession.getInstance().getLoginUser();
        if (loginUser != null && loginUser.getAccountType() > 1) {
            GlideHelper.with(this)
                    .load(TyfAppUtils.buildResizedImageUrl(loginUser.getHeadImg(), -1, 140))
                    .placeholder(R.drawable.nodata_userheader)
                    .into(icHeaderV);
            // A signed-in user must carry a UserAsset here; it is read for the VIP level and both
            // balances.
            AppHelper.setVipFrame(icHeaderV, loginUser.getUserAsset().getVipLevelId(), false);
            // setVipBadge's boolean result decides whether the badge view is shown.
            icHeaderLevelV.setVisibility(AppHelper.setVipBadge(icHeaderLevelV, loginUser.getUserAsset().getVipLevelId(), false) ? View.VISIBLE : View.GONE);
            amendName.setText(loginUser.getNickname());
            UserAsset userAsset = loginUser.getUserAsset();
            userCoin.setText(TyfAppUtils.formatCount(userAsset.getCoinCount()));
            userIngot.setText(TyfAppUtils.formatLong(userAsset.getIngotCount()));
            coinLayout.setVisibility(View.VISIBLE);
            userCoinAdd.setVisibility(View.VISIBLE);
            userIngot.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            icHeaderV.setImageResource(R.drawable.nodata_userheader);
            icHeaderV.setBackgroundResource(R.drawable.ic_user_frame_vip0);
            icHeaderLevelV.setVisibility(View.INVISIBLE);
            amendName.setText("登录/注册");
            coinLayout.setVisibility(View.INVISIBLE);
            userCoinAdd.setVisibility(View.INVISIBLE);
            userIngot.setVisibility(View.INVISIBLE);
            userLayout.setVisibility(View.GONE);
        }
        if (tag == 1) {
            if (loginUser != null && loginUser.getAccountType() > 1) {
                // autoLogin is requested only for a signed-in user and only when 1 is passed, as
                // onResume does.
                new UserApi(getActivity()).autoLogin(null);
            }
        }
    }

    /**
     * Plays a bounce hint on a view once per index. When isWeek is set and the flag
     * app_guide_<index> is not stored, it shows the view and runs a translation-Y shake of ±1.5dp
     * over 500ms, repeated 6 more times (seven passes, about 3.5 seconds). When the animation ends
     * the view is hidden and the flag stored, so later calls for that index do nothing.
     */
    synchronized public void appGuide(final View view, final int index, boolean isWeek) {
        if (isWeek) {
            String key = String.format("app_guide_%d", index);
            if (!AppPres.getInstance().getBoolean(key, false)) {
                int dpOffset = DensityUtil.dip2px(view.getContext(), 1.5f);
                // Keyframes alternate up and down at evenly spaced fractions and return to 0 at
                // both ends, so every pass starts and stops at the resting position.
                PropertyValuesHolder holder =
                        PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                                Keyframe.ofFloat(0.0f, 0),
                                Keyframe.ofFloat(0.1f, -dpOffset),
                                Keyframe.ofFloat(0.26f, dpOffset),
                                Keyframe.ofFloat(0.42f, -dpOffset),
                                Keyframe.ofFloat(0.58f, dpOffset),
                                Keyframe.ofFloat(0.74f, -dpOffset),
                                Keyframe.ofFloat(0.90f, dpOffset),
                                Keyframe.ofFloat(1.0f, 0));
                view.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, holder)
                        .setDuration(500);
                anim.setRepeatCount(6);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        String key = String.format("app_guide_%d", index);
                        AppPres.getInstance().putBoolean(key, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Handles a tyf.openGuessPanelSelected event carrying typeId and optionId values; when both
     * are usable they become the pending pick that refreshView looks up and selects. A typeId of 0
     * or less, or an empty optionId, leaves the event without effect.
     */
    @Subscriber(tag = "tyf.openGuessPanelSelected")
    public void openGuessPanel(@NonNull JSHotDogInfo info) {
        int optionTypeId = info.getValue("typeId", 0);
        String optionId = info.getValue("optionId", "");
        if (optionTypeId > 0 && !TextUtils.isEmpty(optionId)) {
            oddsTypeId = optionTypeId;
            fieldTypeId = optionId;
            if (info == null) {
                rankingList();
                contentList();
            } else {
                refreshView();
            }
        }
    }

    /**
     * Appends one section's markets to the adapter. In big (merged) mode consecutive markets with
     * the same type id share one synthetic header item with _oddsType -300, carrying the first
     * market's description, name and line; under it only the first market is added, or all of them
     * once that type id is expanded, each without its own title. Otherwise each market is added
     * with its title. _outcomeId gets the id of the option with outcome 1, or -1.
     */
    void addItem(List<V5OddsBeforeGame> oddsList, boolean isBig) {
        SparseBooleanArray typeMap = new SparseBooleanArray();
        V5OddsBeforeGame parent = null;
        int lastTypeId = -1;
        int count = oddsList.size();
        for (int i = 0; i < count; i++) {
            V5OddsBeforeGame itme = oddsList.get(i);
            // The per-market copy lets types 23, 24 and 27 leave merged mode without changing it
            // for the rest of the loop.
            boolean _isBig = isBig;

            //合并样式处理
            if (_isBig) {
                // Types 23 and 24 keep only their first market, drawn alone with its title, and
                // skip later ones of the same type; type 27 is never merged. E.g. 24, 24, 3 in big
                // mode gives the first 24 unmerged, drops the second, and starts a merged group
                // for 3.
                if (itme.getTypeId() == 23 || itme.getTypeId() == 24) {
                    if (typeMap.get(itme.getTypeId())) {//重复样式剔除处理，不合并
                        continue;
                    } else {
                        typeMap.put(itme.getTypeId(), true);
                        _isBig = false;
                    }
                } else if (itme.getTypeId() == 27) {
                    _isBig = false;
                }
            }

            //合并处理盘口、玩法条件
            if (_isBig) {
                // A header is created only when the type id changes, so a type that reappears
                // after another type starts a second group instead of joining the first.
                if (itme.getTypeId() != lastTypeId) {
                    lastTypeId = itme.getTypeId();
                    parent = new V5OddsBeforeGame();
                    // -300 marks the synthetic header so getItemViewType renders it as view type
                    // 6.
                    parent._oddsType = -300;
                    parent._description = itme._description;
                    parent.setTypeId(itme.getTypeId());
                    parent.setTypename(itme.getTypename());
                    parent.setOvalue(itme.getOvalue());
                    adapter.add(parent);
                }
                // The header's coin total sums every market in the run, e.g. 1,000, 2,000 and 500
                // give 3,500, and _groupLenght counts them.
                parent.setJionCoin(parent.getJionCoin() + itme.getJionCoin());
                parent._groupLenght += 1;
                // The first market of a group is always added; a collapsed group of three
                // therefore shows the header and one market, an expanded one all three.
                if (expansion.get(itme.getTypeId(), false) || parent._groupLenght == 1) {
                    int _outcomeId = -1;
                    // In merged mode the winning option is looked up only for settled (cleared)
                    // markets; the unmerged path below looks it up regardless.
                    if (itme.getCleared() == 1 && itme.getOptions() != null) {
                        int length1 = itme.getOptions().size();
                        for (int j = 0; j < length1; j++) {
                            V5OddsOption odds = itme.getOptions().get(j);
                            if (odds.getOutcome() == 1) {
                                _outcomeId = odds.getId();
                                break;
                            }
                        }
                    }
                    // -1 means no winning option; bound rows of view types 7 and 11 show the draw
                    // icon for a cleared market in that case.
                    itme._outcomeId = _outcomeId;
                    itme._showTitle = false;
                    adapter.add(itme);
                }
            } else {
                int _outcomeId = -1;
                if (itme.getOptions() != null) {
                    int length1 = itme.getOptions().size();
                    for (int j = 0; j < length1; j++) {
                        V5OddsOption odds = itme.getOptions().get(j);
                        if (odds.getOutcome() == 1) {
                            _outcomeId = odds.getId();
                            break;
                        }
                    }
                }
                itme._outcomeId = _outcomeId;
                itme._showTitle = true;
                adapter.add(itme);
            }
        }
    }

    /**
     * Fetches the ranking unless prizes are hidden. The per-version preference
     * <versionName>_showMatchPrize wins when stored; its default is true for every channel id
     * except 14001.
     */
    void rankingList() {
        boolean isAllPrize = !"14001".equals(DensityUtil.getChannelId(getActivity()));
        boolean showPrize = AppPres.getInstance().getBoolean(
                String.format("%s_showMatchPrize", DensityUtil.getVersionName(getActivity())), isAllPrize);
        if (!showPrize) {
            return;
        }
        // The view is captured now so the callback can ask isFragmentViewStale whether the page
        // was torn down or recreated meanwhile and drop the result.
        View view = getView();
        new MatchChatApi(getActivity()).getMatchRankingInfo(gameId, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleRanking((V5MatchRankingInfo) o);
            }

            public void handleRanking(V5MatchRankingInfo info) {
                if (TyfAppUtils.isFragmentViewStale(view, MatchOddsGuessFragment.this)) {
                    return;
                }
                // A null response keeps the previous ranking; any new one triggers a full rebuild.
                if (info != null) {
                    rankingInfo = info;
                    refreshView();
                }
            }
        });
    }

    /**
     * Fetches the odds: onRun passes the response to OddsHelper.formatOddsInfo with the game's
     * item id and team names, and onCallback stores it and rebuilds the list. The spinner is ended
     * on every delivered callback that reaches a live fragment, even with a null response.
     */
    void contentList() {
        new MatchChatApi(getActivity()).getOddsInfo(gameId, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                onOddsLoaded((V5OddsInfo) o);
            }

            @Override
            public void onRun(Object o) {
                applyOddsInfo((V5OddsInfo) o);
            }

            public void applyOddsInfo(V5OddsInfo info) {
                // Reads gameInfo, so the game info argument must be present before the first load.
                OddsHelper.formatOddsInfo(info, gameInfo.getItemId(), gameInfo.getHomeName(), gameInfo.getGuestName());
            }

            public void onOddsLoaded(V5OddsInfo info) {
                // A detached or finishing fragment ignores the result.
                if (isDetached() || isFinishing()) {
                    return;
                }
                ptrFrame.onRefreshComplete();
                if (info != null) {
                    MatchOddsGuessFragment.this.info = info;
                    refreshView();
                }
            }
        });
    }

    /**
     * Handles the fragment's own buttons: the avatar (login check), coin and recharge buttons
     * (shop with itemId 1), the bet record, and the bet panel's stake picker, multiple buttons,
     * bet-log checkbox, close and submit.
     */
    @Click({R.id.btnBetLog,
            R.id.betClose,
            R.id.betSubmit,
            R.id.ic_header,
            R.id.coinLayout,
            R.id.userCoinAdd,
            R.id.btnReduce,
            R.id.btnIncrease,
            R.id.betEveryCoin,
            R.id.isShowBetLog,
            R.id.btnRecharge
    })
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_header) {
            UserSession.getInstance().checkLogin(getActivity());
        } else if (id == R.id.coinLayout || id == R.id.userCoinAdd || id == R.id.btnRecharge) {
            IntentNavigator.from(this)
                    .requireLogin()
                    .withInt("itemId", 1)
                    .toShell(ShopActivity.class).start();
        } else if (id == R.id.btnBetLog) {
            Intent extras = GuessRecordLogActivity.createIntent(
                    UserSession.getInstance().getUserId(), true,
                    true);
            IntentNavigator.from(this)
                    .requireLogin()
                    .withExtrasFrom(extras)
                    .toShell(GuessRecordLogActivity.class)
                    .start();
        } else if (id == R.id.betEveryCoin) {
            // The picker offers stakes that grow with the balance: up to 500,000 coins gives 5,000
            // and 10,000; up to 5,000,000 adds 100,000; up to 50,000,000 adds 1,000,000; above
            // that adds 5,000,000. A login user whose isUser() is false counts as 0 coins.
            UserInfo loginUser = UserSession.getInstance().getLoginUser();
            long coin = 0;
            if (loginUser.isUser()) {
                coin = loginUser.getUserAsset().getCoinCount();
            }
            int[] betList;
            if (coin <= 500000) {
                betList = new int[]{10000, 5000};
            } else if (coin <= 5000000) {
                betList = new int[]{100000, 10000, 5000};
            } else if (coin <= 50000000) {
                betList = new int[]{1000000, 100000, 10000, 5000};
            } else {
                betList = new int[]{5000000, 1000000, 100000, 10000, 5000};
            }
            int betCount = betList.length;
            String[] menu = new String[betCount];
            final int[] coins = new int[betCount];
            // The lists are written largest first, and this loop reverses them so menu and coins
            // run smallest first and share indexes; e.g. {100000, 10000, 5000} becomes 5,000,
            // 10,000, 100,000, and tapping row 0 picks 5,000.
            for (int i = betCount - 1; i >= 0; i--) {
                menu[betCount - 1 - i] = String.format("每注 %s金币", TyfAppUtils.formatCount(betList[i]));
                coins[betCount - 1 - i] = betList[i];
            }
            new AlertDialog.Builder(getActivity())
                    .setItems(menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // coins[which] is the stake of the tapped row; it is applied with the
                            // current multiple read from its tag, keeping the same market and
                            // option.
                            Integer everyCoin = coins[which];
                            Integer multiple = (Integer) betMultipleV.getTag();
                            refreshGet(selectItem, selectOddsOption, everyCoin, multiple);
                            TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
                        }
                    })
                    .show();
        } else if (id == R.id.btnReduce || id == R.id.btnIncrease) {
            Integer everyCoin = (Integer) betEveryCoinV.getTag();
            Integer multiple = (Integer) betMultipleV.getTag();
            // Multiple moves by one but never below 1: reducing from 1 gives 0, which is rejected,
            // so the old tag value is kept.
            multiple = id == R.id.btnReduce ? multiple - 1 : multiple + 1;
            multiple = multiple > 0 ? multiple : ((Integer) betMultipleV.getTag());
            refreshGet(selectItem, selectOddsOption, everyCoin, multiple);
            TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
        } else if (id == R.id.betSubmit) {
            // Submission proceeds only when checkLogin returns true.
            if (UserSession.getInstance().checkLogin(getActivity())) {
                Integer everyCoin = (Integer) betEveryCoinV.getTag();
                Integer multiple = (Integer) betMultipleV.getTag();
                // Total stake is per-bet coins times multiple; e.g. 10,000 x 120 = 1,200,000
                // exceeds the default limit of 1,000,000 and only shows a toast.
                if (everyCoin * multiple > guessMaxCoin) {
                    String number = TyfAppUtils.formatCount(guessMaxCoin);
                    String message = String.format("青山不倒，绿水长流，您已经超过单场下注额%s金币！", number);
                    TyfAppUtils.showToast(getActivity(), message);
                } else {
                    View betlogView = betLayoutV.findViewById(R.id.isShowBetLog);
                    // The bet-log choice counts only while its row is shown (total stake of at
                    // least 1,000,000, see refreshGet); there a missing tag means checked,
                    // matching the toggle below whose first tap unchecks.
                    boolean isShowBetLog = betLayoutV.findViewById(R.id.isShowBetLogLayout).getVisibility() != View.VISIBLE ?
                            false :
                            betlogView.getTag() == null ? true : (boolean) betlogView.getTag();
                    // The pick objects and the option's current odds value and market line are
                    // passed explicitly, so a resubmission and the success popup keep using them
                    // after the panel is cleared.
                    V5OddsOption odds = selectOddsOption;
                    int oddsTypeId = selectItem.getTypeId();
                    String oddsTypename = selectItem.getTypename();
                    int optionId = selectOddsOption.getId();
                    int totalGuessCoin = everyCoin * multiple;
                    float value = selectOddsOption.getValue();
                    String ovalue = selectItem.getOvalue();
                    recordSave(odds, oddsTypeId, oddsTypename, optionId, totalGuessCoin, isShowBetLog, value, ovalue);
                }
            }
        } else if (id == R.id.isShowBetLog) {
            // A null tag counts as checked, so the first tap stores false and shows the unchecked
            // box; later taps flip the stored Boolean.
            boolean isCheck = (v.getTag() == null || (boolean) v.getTag()) ? false : true;
            v.setTag(isCheck);
            int drawable = isCheck ? R.drawable.v5_checkbox_on : R.drawable.v5_checkbox_off;
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        } else if (id == R.id.betClose) {
            // Closing clears the pick ids, hides the panel through refreshGet and redraws the rows
            // to drop the highlight.
            selectId = 0;
            selectItemId = 0;
            refreshGet(null, null, 100, 1);
            adapter.notifyDataSetChanged();
            TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
        }
    }

    // -100:赛前  -200:滚球  -300:合并玩法项
    private synchronized void refreshView() {
        // Rebuilds the list from info and rankingInfo. An open bet panel is first checked against
        // the fresh data: its market id and option id must still appear in the live list or,
        // failing that, the pre-match list, or the pick is cleared and the panel closed. Then the
        // rows are rebuilt, the empty-state view placed, and any pending pick request applied.
        // Being synchronized, two calls on this fragment never interleave.
        boolean isInvalided = false;
        // isInvalided starts true only when a pick exists and is cleared by finding the same
        // market id and option id.
        if (selectItem != null) {
            isInvalided = true;
            if (info.getLiveoddList() != null) {
                outer:
                for (V5OddsBeforeGame item : info.getLiveoddList()) {
                    if (item.getId() == selectItem.getId()) {
                        if (item.getOptions() != null) {
                            for (V5OddsOption option : item.getOptions()) {
                                if (option.getId() == selectOddsOption.getId()) {
                                    isInvalided = false;
                                    break outer;
                                }
                            }
                        }
                    }
                }
            }
            if (isInvalided) {
                if (info.getOddList() != null) {
                    outer:
                    for (V5OddsBeforeGame item : info.getOddList()) {
                        if (item.getId() == selectItem.getId()) {
                            if (item.getOptions() != null) {
                                for (V5OddsOption option : item.getOptions()) {
                                    if (option.getId() == selectOddsOption.getId()) {
                                        isInvalided = false;
                                        break outer;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Both lists are searched before giving up, so a pick survives when its ids now sit in
            // the other list.
            if (isInvalided) {
                selectId = 0;
                selectItemId = 0;
                refreshGet(null, null, 100, 1);
            }
        }

        // Change notification is off during the rebuild; the explicit notifyDataSetChanged after
        // it publishes the finished list in one go.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        // With a non-empty ranking the list holds only the ranking header and ranking rows, no
        // odds. A ranking without a prize gets one from getMatchPrizeOf by its sort number, and
        // one still without a prize is dropped.
        if (rankingInfo != null
                && rankingInfo.getMatchProfileRanking() != null
                && !rankingInfo.getMatchProfileRanking().isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (V5MatchProfileRanking ranking : rankingInfo.getMatchProfileRanking()) {
                if (ranking.getPrize() == null) {
                    ranking.setPrize(rankingInfo.getMatchPrizeOf(ranking.getSortNumber()));
                }
                if (ranking.getPrize() != null) {//过滤没有奖品的排行
                    list.add(ranking);
                }
            }
            // Prize entries are appended for places past the kept rankings; e.g. two ranked users
            // with prizes and prizes for places 1 to 5 add the prize rows for places 3, 4 and 5.
            int _size = list.size();
            if (rankingInfo.getMatchProfilePrizes() != null) {
                for (V5MatchProfilePrizes anyPrize : rankingInfo.getMatchProfilePrizes()) {
                    if (anyPrize.getSortNumber() > _size) {
                        list.add(anyPrize);
                    }
                }
            }
            // -1 is the ranking header marker, view type 0.
            adapter.add(-1);
            adapter.addAll(list);
        } else {
            // Without a ranking the prize summary row comes first when prizes exist, then the odds
            // sections.
            if (rankingInfo != null
                    && rankingInfo.getMatchProfilePrizes() != null
                    && !rankingInfo.getMatchProfilePrizes().isEmpty()) {
                adapter.add(rankingInfo);
            }

            if (info != null) {
                // Each section's default expansion is decided only once, while its key is absent,
                // so a user's later toggle survives polls and rebuilds.
                if (expansion.indexOfKey(-100) < 0) {
                    boolean isDefaultExpansion;
                    // The pre-match section starts collapsed only when pre-match betting is not
                    // open and the game is at status 2, or at status 1 with its match time passed;
                    // every other case starts expanded.
                    if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                        isDefaultExpansion = true;
                    } else if (!"STARTED".equals(info.getOddStatus()) && (gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System
                            .currentTimeMillis()))) {
                        isDefaultExpansion = false;
                    } else {
                        isDefaultExpansion = gameStatus == 1 ? true : true;
                    }
                    expansion.put(-100, isDefaultExpansion);
                }

                if (expansion.indexOfKey(-200) < 0) {
                    boolean isDefaultExpansion;
                    // The live section starts expanded when live betting is open or the game is at
                    // status 2; otherwise it is collapsed only at status 1.
                    if ("STARTED".equals(info.getLiveOddStatus())) {
                        isDefaultExpansion = true;
                    } else if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                        isDefaultExpansion = true;
                    } else {
                        isDefaultExpansion = gameStatus == 1 ? false : true;
                    }
                    expansion.put(-200, isDefaultExpansion);
                }
                // Only one section is shown: the live markets when the live list is non-empty and
                // either live betting is open or pre-match betting is not, otherwise the pre-match
                // markets. Each section adds its header marker (-200 or -100) and, when expanded,
                // its markets.
                if (info.getLiveoddList() != null && !info.getLiveoddList().isEmpty()
                        && ("STARTED".equals(info.getLiveOddStatus()) || !"STARTED".equals(info.getOddStatus()))) {//有滚球未结束，则显示滚球
                    adapter.add(-200);
                    if (expansion.get(-200)) {
                        // Live markets are merged only when live betting is closed and the game
                        // status is neither 1 nor 2.
                        boolean isBig;
                        if ("STARTED".equals(info.getLiveOddStatus())) {
                            isBig = false;
                        } else if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                            isBig = false;
                        } else {
                            isBig = gameStatus == 1 ? false : true;
                        }
                        addItem(info.getLiveoddList(), isBig);
                        // -400 maps to view type 2, so a standard-odds game gets a 15dp spacer
                        // after the live markets.
                        if (isStandardOdds == 1) {
                            adapter.add(-400);
                        }
                    }
                } else if (info.getOddList() != null && !info.getOddList().isEmpty()) {
                    adapter.add(-100);
                    if (expansion.get(-100)) {
                        // Pre-match markets are merged whenever the game status is not 1, and at
                        // status 1 only when pre-match betting is not open and the match time has
                        // passed.
                        boolean isBig;
                        if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                            isBig = false;
                        } else if (!"STARTED".equals(info.getOddStatus()) && (gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System
                                .currentTimeMillis()))) {
                            isBig = true;
                        } else {
                            isBig = gameStatus == 1 ? false : true;
                        }
                        addItem(info.getOddList(), isBig);
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();

        // An empty list puts the no-data view 20dp from the top; a list holding only the prize
        // summary (view type 3) moves it to 90dp so it sits below that row. Otherwise it is
        // hidden. Visibility is only changed when it differs.
        if (adapter.isEmpty()) {
            ((ViewGroup.MarginLayoutParams) nodataV.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 20.0F);
            nodataV.requestLayout();
            if (nodataV.getVisibility() != View.VISIBLE) {
                nodataV.setVisibility(View.VISIBLE);
            }
        } else if (adapter.getCount() == 1 && adapter.getItemViewType(0) == 3) {
            ((ViewGroup.MarginLayoutParams) nodataV.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 90.0F);
            nodataV.requestLayout();
            if (nodataV.getVisibility() != View.VISIBLE) {
                nodataV.setVisibility(View.VISIBLE);
            }
        } else if (nodataV.getVisibility() != View.GONE) {
            nodataV.setVisibility(View.GONE);
        }

        // Applies a pending pick once odds exist: each market row of view types 7 to 11 with the
        // requested type id is searched for an option whose type equals fieldTypeId; a match is
        // selected and scrolled to, and scanning goes on, so a later match replaces an earlier
        // pick. A miss shows the betting-closed toast.
        if (info != null && oddsTypeId > 0 && !TextUtils.isEmpty(fieldTypeId)) {
            boolean isSelected = false;
            outer:
            for (int i = 0; i < adapter.getCount(); i++) {
                int itemViewType = adapter.getItemViewType(i);
                if (itemViewType >= 7 && itemViewType <= 11) {
                    V5OddsBeforeGame item = (V5OddsBeforeGame) adapter.getItem(i);
                    if (item.getTypeId() == oddsTypeId) {
                        if (item.getOptions() != null && !item.getOptions().isEmpty()) {
                            for (V5OddsOption option : item.getOptions()) {
                                if (fieldTypeId.equals(option.getType())) {
                                    adapter.selectedOddsItem(item, option);
                                    ptrFrame.getRefreshableView().setSelection(i);
                                    isSelected = true;
                                    continue outer;
                                }
                            }
                        }
                    }
                }
            }
            // The request is cleared whether or not it matched, so it is tried against one rebuild
            // only.
            oddsTypeId = 0;
            fieldTypeId = null;
            if (!isSelected) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            }
        }
    }

    /**
     * Opens or closes the bet panel; it is the only place selectItem and selectOddsOption are set.
     * With a null market both panels are hidden and the stake arguments are ignored. Otherwise it
     * writes the bet line, principal (per-bet coins x multiple) and expected profit (principal x
     * odds value, no decimals) and stores both numbers as view tags. E.g. 10,000 x 3 at odds 0.85
     * shows principal 30,000 and profit 25,500.
     */
    void refreshGet(V5OddsBeforeGame item, V5OddsOption odds, int everyCoin, int multiple) {
        selectItem = item;
        selectOddsOption = odds;
        if (item == null) {
            (UserSession.getInstance().isLogin() ? userLayout : userLayout).setVisibility(View.GONE);
            betLayoutV.setVisibility(View.GONE);
        } else {
            // getValuePlus is what the bet line shows, while getValue feeds the profit figure.
            betOddsV.setText(String.format("下注 : %s@%s", odds.getTypeName(), odds.getValuePlus()));
            betJionCoinV.setText(String.format("本金 : %d", everyCoin * multiple));
            betProfitV.setText(String.format("预盈 :  %.0f", everyCoin * multiple * odds.getValue()));
            betEveryCoinV.setText(String.format("每注 %s金币", TyfAppUtils.formatCount(everyCoin)));
            betEveryCoinV.setTag(everyCoin);
            betMultipleV.setText(String.format("%s注", multiple));
            betMultipleV.setTag(multiple);
            // The bet-log row appears only from a total stake of 1,000,000, e.g. 100,000 x 10.
            betLayoutV.findViewById(R.id.isShowBetLogLayout).setVisibility(everyCoin * multiple >= 1000000 ? View.VISIBLE : View.GONE);
            userLayout.setVisibility(View.GONE);
            betLayoutV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submits a bet for option id with total coin and the odds value and line the user saw, behind
     * a progress dialog. Code 20904 shows the server's new odds and offers to resubmit the same
     * stake with them or cancel and reload; 30101 shows the server message and a second later
     * opens the shop; success clears the pick, reloads, pops PopBetSuccessFragment and refreshes
     * the user; anything else, a null reply included, shows a message toast.
     */
    void recordSave(final V5OddsOption odds,
                    final int oddsTypeId,
                    final String oddsTypename,
                    final int id,
                    final int coin,
                    final boolean isShowBetLog,
                    final float value,
                    final String ovalue) {
        showDialogFragment(false);
        // The current view is handed to isFinishing(view) when the reply arrives, which can end
        // the callback before the progress dialog is removed.
        final View view = getView();
        new GuessApi(getActivity()).saveGuessRecord(
                id, coin, isShowBetLog, value, 0.0F, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onBetReply((ReplyInfo) o);
                    }

                    public void onBetReply(ReplyInfo<Void> reply) {
                        if (isFinishing(view)) {
                            return;
                        }
                        removeDialogFragment();
                        if (reply != null && reply.getCode() == 20904) {
                            // The shown value is getNewOdds() + 1 with up to two decimals, e.g.
                            // 0.85 appears as 1.85, while a resubmission sends the raw 0.85.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("赔率变动")
                                    .setMessage(
                                            String.format(
                                                    "赔率数据已更新为%s",
                                                    new DecimalFormat("#####.##").format(reply
                                                            .getNewOdds() + 1.0f)
                                            )
                                    )
                                    .setPositiveButton("继续下注", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Resubmitting reuses option, stake and bet-log choice
                                            // with the new odds and line, and its reply goes
                                            // through this same handling again.
                                            recordSave(odds, oddsTypeId, oddsTypename, id, coin, isShowBetLog, reply.getNewOdds(), reply.getNewOvalue());
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling clears the pick and reloads so the list
                                            // shows the current odds.
                                            refreshGet(null, null, 100, 1);
                                            selectId = 0;
                                            selectItemId = 0;
                                            adapter.notifyDataSetChanged();
                                            ptrFrame.autoRefresh();
                                        }
                                    })
                                    .show();
                        } else if (reply != null && reply.getCode() == 30101) {
                            // The shop opens after a one-second delay on the main looper, while
                            // the toast is on screen.
                            TyfAppUtils.showReplyToast(getActivity(), reply, null);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IntentNavigator.from(getActivity())
                                            .requireLogin()
                                            .withInt("itemId", 1)
                                            .toShell(ShopActivity.class).start();
                                }
                            }, 1000);
                        } else if (reply != null && reply.isSuccess()) {
                            // A placed bet closes the panel, clears the pick and reloads the list
                            // before the success popup appears.
                            refreshGet(null, null, 100, 1);
                            selectId = 0;
                            selectItemId = 0;
                            adapter.notifyDataSetChanged();
                            ptrFrame.autoRefresh();
                            PopBetSuccessFragment fragment2 = new PopBetSuccessFragment();
                            fragment2.setArguments(PopBetSuccessFragment.extra(oddsTypeId, oddsTypename,
                                    gameInfo, odds,
                                    coin, value,
                                    ovalue));
                            // commitAllowingStateLoss lets the popup be added even after state was
                            // saved, accepting that it may not be restored.
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.add(fragment2, null);
                            transaction.commitAllowingStateLoss();
                            TyfAppUtils.playRawSound(getActivity(), R.raw.music5);
                            // autoLogin is called again after the bet, as onResume does to refresh
                            // the session user.
                            new UserApi(getActivity()).autoLogin(null);
                        } else {
                            // The fallback text warns of a network timeout and to avoid betting
                            // twice; showReplyToastWithFallback decides when it is used.
                            TyfAppUtils.showReplyToastWithFallback(getActivity(), reply, null,
                                    null,
                                    "网络超时！请谨慎操作,避免重复下注！");
                        }
                    }
                });

    }

    /**
     * List adapter over the mixed Object list built by refreshView and addItem: Integer markers
     * (-1 ranking header, -100 and -200 section headers, other values spacers), the
     * V5MatchRankingInfo prize summary, prize and ranking entries, and V5OddsBeforeGame markets.
     * getItemViewType maps each to one of 12 layouts, getView binds them with per-option lock,
     * outcome and highlight state, and onClick routes taps to navigation, expansion toggles, picks
     * and a random pick animation.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener,
            PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Option currently flashed by the random pick animation; rows highlight it like a manual
         * pick. Zero means none.
         */
        int randomSelectId;
        int randomSelectItemId;
        /**
         * The running random pick animation, kept so a new tap can cancel it.
         */
        CountDownTimer randomTimer;

        public MyAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Only the pre-match and live section headers (view type 1) stay pinned at the top while
         * scrolling.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public View resetFloatView(View touchView) {
            return null;
        }

        /**
         * Must cover every value getItemViewType returns, 0 through 11.
         */
        @Override
        public int getViewTypeCount() {
            return 12;
        }

        /**
         * Maps a row object to its layout type. Integer -1 gives 0, -100 and -200 give 1, and any
         * other Integer, such as -400, gives the 15dp spacer type 2. For a market, a -300 group
         * header is 6; otherwise the type id picks the layout, e.g. 24 gives 9 and 33 gives 11,
         * and an unlisted type id falls back to the blank spacer 2, so its options are not drawn.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);
            int type;
            if (obj instanceof Integer) {
                Integer _type = (Integer) obj;
                type = _type == -1 ? 0 : _type == -100 || _type == -200 ? 1 : 2;
            } else if (obj instanceof V5MatchRankingInfo) {
                type = 3;
            } else if (obj instanceof V5MatchProfilePrizes) {
                type = 4;
            } else if (obj instanceof V5MatchProfileRanking) {
                type = 5;
            } else {
                V5OddsBeforeGame item = (V5OddsBeforeGame) obj;
                //  0:排行榜和赔率盘口title
                //  1:赛前和滚球盘口
                //  2:分割线
                //  3:竞猜奖励
                //  4:竞猜奖励列表奖励
                //  5:竞猜排行列表排行
                //  6:合并玩法项玩法
                //  7:横向选项，可随机选择
                //  8:胜平负分组选项
                //  9:每行4个选项
                //  10:每行3个选项
                //  11:横向选项，按权重布局
                if (item._oddsType == -300) {
                    type = 6;
                } else if (item.getTypeId() == 1
                        || item.getTypeId() == 21
                        || item.getTypeId() == 32
                        || item.getTypeId() == 37
                        || item.getTypeId() == 38
                        || item.getTypeId() == 39
                        || item.getTypeId() == 40
                        || item.getTypeId() == 3
                        || item.getTypeId() == 22
                        || item.getTypeId() == 34
                        || item.getTypeId() == 41
                        || item.getTypeId() == 42
                        || item.getTypeId() == 43
                        || item.getTypeId() == 44
                        || item.getTypeId() == 7
                        || item.getTypeId() == 26
                        || item.getTypeId() == 25
                        || item.getTypeId() == 27
                        || item.getTypeId() == 29
                        || item.getTypeId() == 30
                        || item.getTypeId() == 35
                        || item.getTypeId() == 31
                        || item.getTypeId() == 36) {
                    type = 7;
                } else if (item.getTypeId() == 6 || item.getTypeId() == 23) {
                    type = 8;
                } else if (item.getTypeId() == 4 || item.getTypeId() == 24) {
                    type = 9;
                } else if (item.getTypeId() == 5) {
                    type = 10;
                } else if (item.getTypeId() == 2 || item.getTypeId() == 28 || item.getTypeId() == 33) {
                    type = 11;
                } else {
                    type = 2;
                }
            }
            return type;
        }

        /**
         * Binds a row by view type. Holder-based types inflate once and read their holder back
         * from the reused row's tag; grid types also add inner rows to their container only as
         * needed and hide surplus rows left from an earlier bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_ranking_label_item, null);
                }
                // The label's buttons open the game's money ranking (for result 100) and the odds
                // record through the adapter's onClick.
                view.findViewById(R.id.btnOddsList).setOnClickListener(this);
                view.findViewById(R.id.btnBetList).setOnClickListener(this);
            } else if (viewType == 1) {
                ViewHolder holder = ViewHolder.get(getContext(), view, parent, R.layout.v5_event_match_odds_guess_label_item0);
                // The marker decides a pre-match (-100) or live header; both read info, and these
                // markers are added only after odds have loaded.
                if ((int) getItem(position) == -100) {
                    String typeName = String.format("(赛前) - %s主场", gameInfo.getHomeName());
                    holder.getTextView(R.id.oddsType).setText(typeName);
                    String gameStatusName;
                    // The pre-match header reads open while pre-match betting runs at game status
                    // 1, closed once it stopped and the game is at status 2 or past its start
                    // time, and otherwise not started at status 1 or finished.
                    if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                        gameStatusName = "竞猜中";
                    } else if (!"STARTED".equals(info.getOddStatus()) && (gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System
                            .currentTimeMillis()))) {
                        gameStatusName = "已截止";
                    } else {
                        gameStatusName = gameStatus == 1 ? "未开始" : "已结束";
                    }
                    holder.getTextView(R.id.status).setText(gameStatusName);
                } else {
                    String typeName = String.format("(滚球) - %s主场", gameInfo.getHomeName());
                    holder.getTextView(R.id.oddsType).setText(typeName);
                    String gameStatusName;
                    // The live header reads open while live betting runs, locked when it does not
                    // and the game is at status 2, and otherwise not started at status 1 or
                    // finished.
                    if ("STARTED".equals(info.getLiveOddStatus())) {
                        gameStatusName = "竞猜中";
                    } else if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                        gameStatusName = "锁盘中";
                    } else {
                        gameStatusName = gameStatus == 1 ? "未开始" : "已结束";
                    }
                    holder.getTextView(R.id.status).setText(gameStatusName);
                }
                view = holder.getConvertView();
            } else if (viewType == 2) {
                // The spacer is a 15dp transparent frame created once per recycled view and
                // carries no data.
                if (view == null) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 15.0F)));
                    frameLayout.setBackgroundColor(Color.TRANSPARENT);
                    view = frameLayout;
                }
            } else if (viewType == 3) {
                ViewHolder holder = ViewHolder.get(getContext(), view, parent, R.layout.v5_event_match_odds_guess_prize_item);
                // This local info is the ranking summary and shadows the odds field inside this
                // branch.
                V5MatchRankingInfo info = (V5MatchRankingInfo) getItem(position);
                int[] indexs = new int[]{R.id.pirzeItem0, R.id.pirzeItem1, R.id.pirzeItem2};
                // Up to three prize slots; a slot without a prize is made invisible rather than
                // gone so the others keep their places. Each filled slot keeps its V5Prize in the
                // tag for the click handler.
                for (int i = 0; i < indexs.length; i++) {
                    View prizeItem = holder.getView(indexs[i]);
                    if (info.getMatchProfilePrizes() != null && i < info.getMatchProfilePrizes().size()) {
                        V5MatchProfilePrizes item = info.getMatchProfilePrizes().get(i);
                        ImageView prizeIcon = (ImageView) prizeItem.findViewById(R.id.prizeIcon);
                        TextView prizeName = (TextView) prizeItem.findViewById(R.id.prizeName);
                        GlideHelper.with(MatchOddsGuessFragment.this)
                                .load(TyfAppUtils.buildResizedImageUrl(item.getPrize().getImgurl(), -1, 150))
                                .placeholder(R.drawable.nodata_list_zf)
                                .into(prizeIcon);
                        prizeName.setText(item.getPrize().formatName(item.getPrizeCount()));
                        prizeItem.setTag(item.getPrize());
                        prizeItem.setOnClickListener(this);
                        prizeItem.setVisibility(View.VISIBLE);
                    } else {
                        prizeItem.setVisibility(View.INVISIBLE);
                    }
                }
                holder.getTextView(R.id.joinCount).setText(String.format("%s人参与", joinCount));
                holder.getView(R.id.btnBetList).setOnClickListener(this);

                // The flow icon appears only when the cached setting match.flowicon.show is 1; its
                // tag stores match.flowicon.url for the click handler. With no cached settings at
                // all it is hidden.
                SettingBaseInfo setting = new AppDataApi(getActivity()).getCachedSettingBase();
                if (setting != null) {
                    SettingBaseInfo.Para show = setting != null ? setting.paraOf("match.flowicon.show") : null;
                    if (show != null && "1".equals(show.value)) {
                        SettingBaseInfo.Para iconPara = setting.paraOf("match.flowicon.icon");
                        String matchFlowIcon = iconPara != null ? iconPara.value : null;
                        SettingBaseInfo.Para urlPara = setting.paraOf("match.flowicon.url");
                        String matchFlowIconUrl = urlPara != null ? urlPara.value : null;
                        ImageView matchFlowIconV = (ImageView) holder.getView(R.id.matchFlowIcon);
                        matchFlowIconV.setTag(matchFlowIconUrl);
                        GlideHelper.with(MatchOddsGuessFragment.this)
                                .load(matchFlowIcon)
                                .into(matchFlowIconV);
                        matchFlowIconV.setVisibility(View.VISIBLE);
                        matchFlowIconV.setOnClickListener(this);
                    }
                } else {
                    View matchFlowIconV = holder.getView(R.id.matchFlowIcon);
                    matchFlowIconV.setVisibility(View.GONE);
                }
                view = holder.getConvertView();
            } else if (viewType == 4 || viewType == 5) {
                RankingHolder rankingHolder;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_ranking_item, null);
                    rankingHolder = new RankingHolder(view);
                } else {
                    rankingHolder = (RankingHolder) view.getTag();
                }
                // Places 1 to 3 use a medal image, larger places a number; sort numbers are
                // 1-based, so place 2 picks index 1.
                int[] levels2 = new int[]{R.drawable.v5_ic_ranking_level2_1_big, R.drawable.v5_ic_ranking_level2_2_big, R.drawable.v5_ic_ranking_level2_3_big};
                int[] levels3 = new int[]{R.drawable.v5_ic_ranking_level2_1_big, R.drawable.v5_ic_ranking_level2_2_big, R.drawable.v5_ic_ranking_level2_3_big};

                Object item = getItem(position);
                if (item instanceof V5MatchProfilePrizes) {
                    V5MatchProfilePrizes prizes = (V5MatchProfilePrizes) item;
                    if (prizes.getSortNumber() - 1 < levels2.length) {
                        rankingHolder.levelImg.setImageResource(levels2[prizes.getSortNumber() - 1]);
                        rankingHolder.levelImg.setVisibility(View.VISIBLE);
                        rankingHolder.levelText.setVisibility(View.GONE);
                    } else {
                        rankingHolder.levelImg.setVisibility(View.GONE);
                        rankingHolder.levelText.setText(Integer.toString(prizes.getSortNumber()));
                        rankingHolder.levelText.setVisibility(View.VISIBLE);
                    }
                    // Prize-only rows have no user, so the avatar is hidden and nickname and level
                    // icon cleared, which also resets a recycled ranking row.
                    rankingHolder.icHeader.setVisibility(View.INVISIBLE);
                    rankingHolder.nickname.setText(null);
                    rankingHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    rankingHolder.rankingValue.setText(null);
                    rankingHolder.rankingValue.setVisibility(View.VISIBLE);
                    // Prizes with an id above 4 and an image show the image block, with an
                    // underlined clickable name when a description link exists; other prizes show
                    // their name in prizeCount, underlined and clickable only for ids above 4 with
                    // a link. Listeners are cleared in the plain branches because the row may be
                    // recycled from a linked one.
                    if (prizes.getPrize().getId() > 4 && !TextUtils.isEmpty(prizes.getPrize().getImgurl())) {
                        GlideHelper.with(MatchOddsGuessFragment.this)
                                .load(TyfAppUtils.buildResizedImageUrl(prizes.getPrize().getImgurl(), -1, 150))
                                .placeholder(R.drawable.nodata_list_zf)
                                .into(rankingHolder.realPrizeIcon);
                        if (!TextUtils.isEmpty(prizes.getPrize().getDescUrl())) {
                            SpannableString ss = new SpannableString(prizes.getPrize().formatName(prizes.getPrizeCount()));
                            ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rankingHolder.realPrizeName.setText(ss);
                            rankingHolder.realPrizeLayout.setTag(prizes.getPrize().getDescUrl());
                            rankingHolder.realPrizeLayout.setOnClickListener(this);
                        } else {
                            rankingHolder.realPrizeName.setText(prizes.getPrize().formatName(prizes.getPrizeCount()));
                            rankingHolder.realPrizeLayout.setOnClickListener(null);
                            rankingHolder.realPrizeLayout.setClickable(false);
                        }
                        rankingHolder.prizeCount.setVisibility(View.INVISIBLE);
                        rankingHolder.realPrizeLayout.setVisibility(View.VISIBLE);
                        if (rankingHolder.levelImg.getVisibility() == View.VISIBLE && prizes.getSortNumber() - 1 < levels3.length) {
                            rankingHolder.levelImg.setImageResource(levels3[prizes.getSortNumber() - 1]);
                        }
                    } else {
                        if (prizes.getPrize().getId() > 4 && !TextUtils.isEmpty(prizes.getPrize().getDescUrl())) {
                            SpannableString ss = new SpannableString(prizes.getPrize().formatName(prizes.getPrizeCount()));
                            ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rankingHolder.prizeCount.setText(ss);
                            rankingHolder.prizeCount.setTag(prizes.getPrize().getDescUrl());
                            rankingHolder.prizeCount.setOnClickListener(this);
                        } else {
                            rankingHolder.prizeCount.setText(prizes.getPrize().formatName(prizes.getPrizeCount()));
                            rankingHolder.prizeCount.setOnClickListener(null);
                            rankingHolder.prizeCount.setClickable(false);
                        }
                        rankingHolder.prizeCount.setVisibility(View.VISIBLE);
                        rankingHolder.realPrizeLayout.setVisibility(View.GONE);
                    }
                    // _hideDivider on the entry hides the divider under it.
                    rankingHolder.divider.setVisibility(prizes._hideDivider ? View.INVISIBLE : View.VISIBLE);
                } else if (item instanceof V5MatchProfileRanking) {
                    V5MatchProfileRanking ranking = (V5MatchProfileRanking) item;
                    if (ranking.getSortNumber() - 1 < levels2.length) {
                        rankingHolder.levelImg.setImageResource(levels2[ranking.getSortNumber() - 1]);
                        rankingHolder.levelImg.setVisibility(View.VISIBLE);
                        rankingHolder.levelText.setVisibility(View.GONE);
                    } else {
                        rankingHolder.levelImg.setVisibility(View.GONE);
                        rankingHolder.levelText.setText(Integer.toString(ranking.getSortNumber()));
                        // The number shrinks with its digit count: e.g. 999 uses size 25, 1234
                        // uses 20 and 12345 uses 18.
                        rankingHolder.levelText.setTextSize(ranking.getSortNumber() < 1000 ? 25 : (ranking.getSortNumber() < 10000 ? 20 : 18));
                        rankingHolder.levelText.setVisibility(View.VISIBLE);
                    }
                    // Ranking rows show the user's avatar with a frame, the nickname with a level
                    // icon, and the ranking value.
                    GlideHelper.with(MatchOddsGuessFragment.this)
                            .load(TyfAppUtils.buildResizedImageUrl(ranking.getUser().getHeadImg(), -1, 140))
                            .placeholder(R.drawable.nodata_userheader)
                            .into(rankingHolder.icHeader);
                    AppHelper.setVipFrame(rankingHolder.icHeader, ranking.getUser().getLevelId(), true);
                    rankingHolder.icHeader.setVisibility(View.VISIBLE);
                    rankingHolder.nickname.setText(ranking.getUser().getNickname());
                    int _level = AppHelper.getLevelIcon(ranking.getUser().getLevelId());
                    rankingHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(_level, 0, 0, 0);
                    rankingHolder.rankingValue.setText(TyfAppUtils.formatCount(ranking.getRankingValue()));
                    rankingHolder.rankingValue.setVisibility(View.VISIBLE);
                    // A ranking without a prize shows neither prize view.
                    if (ranking.getPrize() != null) {
                        if (ranking.getPrize().getId() > 4 && !TextUtils.isEmpty(ranking.getPrize().getImgurl())) {
                            GlideHelper.with(MatchOddsGuessFragment.this)
                                    .load(TyfAppUtils.buildResizedImageUrl(ranking.getPrize().getImgurl(), -1, 150))
                                    .placeholder(R.drawable.nodata_list_zf)
                                    .into(rankingHolder.realPrizeIcon);
                            if (!TextUtils.isEmpty(ranking.getPrize().getDescUrl())) {
                                SpannableString ss = new SpannableString(ranking.getPrize().formatName(ranking.getPrizeCount()));
                                ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rankingHolder.realPrizeName.setText(ss);
                                rankingHolder.realPrizeLayout.setTag(ranking.getPrize().getDescUrl());
                                rankingHolder.realPrizeLayout.setOnClickListener(this);
                            } else {
                                rankingHolder.realPrizeName.setText(ranking.getPrize().formatName(ranking.getPrizeCount()));
                                rankingHolder.realPrizeLayout.setOnClickListener(null);
                                rankingHolder.realPrizeLayout.setClickable(false);
                            }
                            rankingHolder.prizeCount.setVisibility(View.INVISIBLE);
                            rankingHolder.realPrizeLayout.setVisibility(View.VISIBLE);
                            if (rankingHolder.levelImg.getVisibility() == View.VISIBLE && ranking.getSortNumber() - 1 < levels3.length) {
                                rankingHolder.levelImg.setImageResource(levels3[ranking.getSortNumber() - 1]);
                            }
                        } else {
                            if (ranking.getPrize().getId() > 4 && !TextUtils.isEmpty(ranking.getPrize().getDescUrl())) {
                                SpannableString ss = new SpannableString(ranking.getPrize().formatName(ranking.getPrizeCount()));
                                ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rankingHolder.prizeCount.setText(ss);
                                rankingHolder.prizeCount.setTag(ranking.getPrize().getDescUrl());
                                rankingHolder.prizeCount.setOnClickListener(this);
                            } else {
                                rankingHolder.prizeCount.setText(ranking.getPrize().formatName(ranking.getPrizeCount()));
                                rankingHolder.prizeCount.setOnClickListener(null);
                                rankingHolder.prizeCount.setClickable(false);
                            }
                            rankingHolder.prizeCount.setVisibility(View.VISIBLE);
                            rankingHolder.realPrizeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        rankingHolder.prizeCount.setVisibility(View.INVISIBLE);
                        rankingHolder.realPrizeLayout.setVisibility(View.GONE);
                    }
                    rankingHolder.divider.setVisibility(ranking._hideDivider ? View.INVISIBLE : View.VISIBLE);
                }
            } else if (viewType == 6) {
                // Merged group header from addItem: name, description and the summed coin total of
                // every market in the group.
                ViewHolder holder = ViewHolder.get(getContext(), view, parent, R.layout.v5_event_match_odds_guess_label_item2);
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.getTextView(R.id.typename).setText(item.getTypename());
                holder.getTextView(R.id.explain).setText(item._description);
                View btnMore = holder.getView(R.id.btnMore);
                TextView text1 = (TextView) holder.getView(R.id.text1);
                TextView text2 = (TextView) holder.getView(com.amar.library.R.id.text2);
                text1.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                text2.setVisibility(View.GONE);
                btnMore.setOnClickListener(null);
                view = holder.getConvertView();
            } else if (viewType == 7) {
                // Up to three options side by side, with a random pick button for some type ids.
                RandomPickHolder holder;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item1, null);
                    holder = new RandomPickHolder(view);
                } else {
                    holder = (RandomPickHolder) view.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                // lock starts at 1 and drops to 0 as soon as one option is open, so the random
                // pick cover shows and its button is disabled only when no shown option is open;
                // e.g. locked, locked, open leaves the button enabled.
                int lock = 1;
                List<V5OddsOption> list = item.getOptions();
                // Slots beyond the option count are hidden; options beyond the holder's three
                // slots are not drawn.
                int length = list != null ? list.size() : 0;
                int length2 = holder.items.size();

                for (int i = 0; i < length2; i++) {
                    View _itemView = holder.items.get(i);
                    if (length > i) {
                        V5OddsOption option = list.get(i);
                        TextView name = (TextView) _itemView.findViewById(R.id.name);
                        // For these type ids the option name gets a small coloured market line:
                        // the home option (type 1) shows it with + in red when it is 0 or above
                        // and as is in blue when negative; the away option uses the negated line
                        // the same way, except that zero gets - in blue. E.g. line -0.5 draws home
                        // in blue without +, away with + in red.
                        if (item.getTypeId() == 1//让球
                                || item.getTypeId() == 21
                                || item.getTypeId() == 32
                                || item.getTypeId() == 37
                                || item.getTypeId() == 38
                                || item.getTypeId() == 39
                                || item.getTypeId() == 40) {
                            float result = item.getOvalueFloatValue();
                            String _openValue = "";
                            int _color = 0;

                            if ("1".equals(option.getType())) {//主队
                                if (result == 0) {
                                    _openValue = "+" + AppHelper.formatOddsValue(gameInfo.getItemId(), 0, item.getTypeId());
                                    _color = 0xFFFF5454;
                                } else if (result > 0) {
                                    _openValue = "+" + AppHelper.formatOddsValue(gameInfo.getItemId(), result, item.getTypeId());
                                    _color = 0xFFFF5454;
                                } else {
                                    _openValue = AppHelper.formatOddsValue(gameInfo.getItemId(), result, item.getTypeId());
                                    _color = 0xFF4EA1E8;
                                }
                            } else {//客队
                                result = -result;
                                if (result == 0) {
                                    _openValue = "-" + AppHelper.formatOddsValue(gameInfo.getItemId(), 0, item.getTypeId());
                                    _color = 0xFF4EA1E8;
                                } else if (result > 0) {
                                    _openValue = "+" + AppHelper.formatOddsValue(gameInfo.getItemId(), result, item.getTypeId());
                                    _color = 0xFFFF5454;
                                } else {
                                    _openValue = AppHelper.formatOddsValue(gameInfo.getItemId(), result, item.getTypeId());
                                    _color = 0xFF4EA1E8;
                                }
                            }
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(option.getTypeName());
                            SpannableString _ss = new SpannableString(String.format(" %s ", _openValue));
                            _ss.setSpan(new AbsoluteSizeSpan(10, true), 0, _ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            _ss.setSpan(new ForegroundColorSpan(_color), 0, _ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(_ss);
                            name.setText(ssb);
                        } else {
                            name.setText(option.getTypeName());
                        }

                        TextView value = (TextView) _itemView.findViewById(R.id.value);
                        if (item.getTypeId() == 1//让球
                                || item.getTypeId() == 21
                                || item.getTypeId() == 32
                                || item.getTypeId() == 37
                                || item.getTypeId() == 38
                                || item.getTypeId() == 39
                                || item.getTypeId() == 40) {
                            // These types prefix the odds value with the win character.
                            value.setText("胜" + option.getValuePlus());
                        } else {
                            value.setText(option.getValuePlus());
                        }
                        ImageView outcome = (ImageView) _itemView.findViewById(R.id.outcome);
                        // Settled markets mark the winning option; a settled market with no
                        // winning option (_outcomeId -1) marks every option with the draw icon.
                        if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                    .diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else if (item.getCleared() == 1 && item._outcomeId == -1) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_draw)
                                    .diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else {
                            outcome.setVisibility(View.GONE);
                        }
                        int lock2;
                        // Lock rule: type ids below 21 count as pre-match and lock only while
                        // pre-match betting is open at game status 1 and the market is inactive,
                        // cancelled or cleared or the option inactive. Type ids 21 and up lock
                        // whenever live betting is closed at status 2, and while live betting is
                        // open by the same market and option test.
                        if (item.getTypeId() < 21) {
                            if ("STARTED".equals(info.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                lock2 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                        ? 0 : 1;
                            } else {
                                lock2 = 0;
                            }
                        } else {
                            if (!"STARTED".equals(info.getLiveOddStatus()) && gameInfo.getGameStatus() == 2) {
                                lock2 = 1;
                            } else {
                                lock2 = 0;
                            }
                            if (lock2 == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                lock2 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                        ? 0 : 1;
                            }
                        }
                        lock = lock != 0 && lock2 == 0 ? lock2 : lock;
                        _itemView.findViewById(R.id.lock).setVisibility(lock2 != 0 ? View.VISIBLE : View.GONE);
                        // The first slot hides its divider so dividers only sit between options.
                        _itemView.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);

                        // The manual pick and the option flashed by the random animation are both
                        // highlighted, shaped by position: single for one option, else left,
                        // centre or right; e.g. the middle of three gets the centre shape.
                        if ((selectId == item.getId() && selectItemId == option.getId())
                                || (randomSelectId == item.getId() && randomSelectItemId == option.getId())) {
                            int background = length == 1 ? R.drawable.v5_macth_odds_guess_item_singel :
                                    i == 0 ? R.drawable.v5_macth_odds_guess_item_l :
                                            i < length - 1 ? R.drawable.v5_macth_odds_guess_item_c :
                                                    R.drawable.v5_macth_odds_guess_item_r;
                            _itemView.setBackgroundResource(background);
                        } else {
                            _itemView.setBackgroundColor(0);
                        }
                        // The market and option ride on the view tags so the adapter's onClick can
                        // recover them.
                        _itemView.setTag(R.id.item0, item);
                        _itemView.setTag(R.id.item1, option);
                        _itemView.setOnClickListener(this);
                        _itemView.setVisibility(View.VISIBLE);
                    } else {
                        _itemView.setVisibility(View.GONE);
                    }
                }


                holder.randomLock.setVisibility(lock != 0 ? View.VISIBLE : View.GONE);
                holder.btnRandomSelected.setEnabled(lock == 0);
                holder.btnRandomSelected.setTag(R.id.item0, item);
                holder.btnRandomSelected.setOnClickListener(this);
                // The random pick button is shown only for these type ids; all others hide it.
                if (item.getTypeId() == 1//让球
                        || item.getTypeId() == 21
                        || item.getTypeId() == 32
                        || item.getTypeId() == 37
                        || item.getTypeId() == 38
                        || item.getTypeId() == 39
                        || item.getTypeId() == 40

                        || item.getTypeId() == 3
                        || item.getTypeId() == 22
                        || item.getTypeId() == 34

                        || item.getTypeId() == 37
                        || item.getTypeId() == 38
                        || item.getTypeId() == 39
                        || item.getTypeId() == 40

                        || item.getTypeId() == 7
                        || item.getTypeId() == 26) {
                    holder.btnRandomSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.btnRandomSelected.setVisibility(View.GONE);
                }
            } else if (viewType == 8) {
                // Options split into win, draw and lose groups by getOptionsGroup, each drawn in
                // rows of four.
                WinDrawLoseHolder holder;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3, null);
                    holder = new WinDrawLoseHolder(view);
                } else {
                    holder = (WinDrawLoseHolder) view.getTag();
                }

                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                String[] tips = new String[]{"胜更多", "平更多", "负更多"};
                List<List<V5OddsOption>> odds = item.getOptionsGroup();
                // Exactly three groups are read, one per tip, in win, draw, lose order.
                for (int i = 0; i < 3; i++) {
                    LinearLayout optionContentView = holder.resultLayouts.get(i);
                    List<V5OddsOption> options = odds.get(i);
                    // An empty group hides its container entirely.
                    if (options.isEmpty()) {
                        optionContentView.setVisibility(View.GONE);
                    } else {
                        String optionTitle = tips[i];
                        // A group with more than four options collapses to its first three plus a
                        // synthetic option named after the group's tip and keyed -(market id +
                        // group index + 1); e.g. market 50's draw group gets -52. Tapping it
                        // toggles that key in expansion, after which the group binds all its
                        // options.
                        int ttitleId = -(item.getId() + i + 1);
                        List<V5OddsOption> _data = new ArrayList<>();
                        if (options.size() > 4 && !expansion.get(ttitleId, false)) {
                            _data.add(options.get(0));
                            _data.add(options.get(1));
                            _data.add(options.get(2));
                            V5OddsOption odds2 = new V5OddsOption();
                            odds2.setId(ttitleId);
                            odds2.setTypeName(optionTitle);
                            _data.add(odds2);
                        } else {
                            _data.addAll(options);
                        }
                        optionContentView.setVisibility(View.VISIBLE);
                        int length = _data != null ? _data.size() : 0;
                        // Row count rounds up: e.g. 6 options give 2 rows of four and 4 options
                        // give 1 row.
                        int length2 = (int) Math.ceil(length / 4.0f);
                        for (int j = 0; j < length2; j++) {
                            OddsGridRowHolder rowHolder = null;
                            // Rows are inflated into the group's container only when missing;
                            // existing ones are reused, made visible and rebound.
                            if (j >= optionContentView.getChildCount()) {
                                View _convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3_1, null);
                                optionContentView.addView(_convertView, new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                rowHolder = new OddsGridRowHolder(_convertView);
                            } else {
                                View _convertView = optionContentView.getChildAt(j);
                                _convertView.setVisibility(View.VISIBLE);
                                rowHolder = (OddsGridRowHolder) _convertView.getTag();
                            }
                            {
                                int index = j * 4;
                                if (_data.size() >= index + 1) {
                                    V5OddsOption option = _data.get(index);
                                    rowHolder.name0.setText(option.getTypeName());
                                    rowHolder.value0.setText(option.getValuePlus());
                                    if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                                        GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                                .diskCacheStrategy(DiskCacheStrategy.b).into(rowHolder.outcome0);
                                        rowHolder.outcome0.setVisibility(View.VISIBLE);
                                    } else {
                                        rowHolder.outcome0.setVisibility(View.GONE);
                                    }

                                    // Same lock rule as the other market types, read here from the
                                    // gameStatus field.
                                    int lock = 0;
                                    if (item.getTypeId() < 21) {
                                        if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                            lock = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                    ? 0 : 1;
                                        }
                                    } else {
                                        if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                                            lock = 1;
                                        } else {
                                            lock = 0;
                                        }
                                        if (lock == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                            lock = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                    ? 0 : 1;
                                        }
                                    }
                                    rowHolder.lock0.setVisibility(lock != 0 ? View.VISIBLE : View.GONE);

                                    rowHolder.item0.setTag(R.id.item0, item);
                                    rowHolder.item0.setTag(R.id.item1, option);
                                    rowHolder.item0.setOnClickListener(this);
                                    if (selectId == item.getId() && selectItemId == option.getId()) {
                                        // The shape uses the displayed list size, so a collapsed
                                        // group is shaped as four slots.
                                        int background = selectedItemBackground(j, 4, length2, index, _data.size());
                                        rowHolder.item0.setBackgroundResource(background);
                                    } else {
                                        rowHolder.item0.setBackgroundColor(0);
                                    }
                                    rowHolder.item0.setVisibility(View.VISIBLE);
                                } else {
                                    rowHolder.item0.setVisibility(View.GONE);
                                }
                            }
                            {
                                int index = j * 4 + 1;
                                if (_data != null && _data.size() >= index + 1) {
                                    V5OddsOption option = _data.get(index);
                                    rowHolder.name1.setText(option.getTypeName());
                                    rowHolder.value1.setText(option.getValuePlus());
                                    if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                                        GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                                .diskCacheStrategy(DiskCacheStrategy.b).into(rowHolder.outcome1);
                                        rowHolder.outcome1.setVisibility(View.VISIBLE);
                                    } else {
                                        rowHolder.outcome1.setVisibility(View.GONE);
                                    }

                                    int loc = 0;
                                    if (item.getTypeId() < 21) {
                                        if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                            loc = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                    ? 0 : 1;
                                        }
                                    } else {
                                        if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                                            loc = 1;
                                        } else {
                                            loc = 0;
                                        }
                                        if (loc == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                            loc = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                    ? 0 : 1;
                                        }
                                    }
                                    rowHolder.lock1.setVisibility(loc != 0 ? View.VISIBLE : View.GONE);

                                    rowHolder.item1.setTag(R.id.item0, item);
                                    rowHolder.item1.setTag(R.id.item1, option);
                                    rowHolder.item1.setOnClickListener(this);
                                    if (selectId == item.getId() && selectItemId == option.getId()) {
                                        int background = selectedItemBackground(j, 4, length2, index, _data.size());
                                        rowHolder.item1.setBackgroundResource(background);
                                    } else {
                                        rowHolder.item1.setBackgroundColor(0);
                                    }
                                    rowHolder.item1.setVisibility(View.VISIBLE);
                                    rowHolder.itemDivider1.setVisibility(View.VISIBLE);
                                } else {
                                    rowHolder.item1.setVisibility(View.GONE);
                                    rowHolder.itemDivider1.setVisibility(View.GONE);
                                }
                            }
                            {
                                int index = j * 4 + 2;
                                if (_data != null && _data.size() >= index + 1) {
                                    V5OddsOption option = _data.get(index);
                                    rowHolder.name2.setText(option.getTypeName());
                                    rowHolder.value2.setText(option.getValuePlus());
                                    if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                                        GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                                .diskCacheStrategy(DiskCacheStrategy.b).into(rowHolder.outcome2);
                                        rowHolder.outcome2.setVisibility(View.VISIBLE);
                                    } else {
                                        rowHolder.outcome2.setVisibility(View.GONE);
                                    }

                                    int lock2 = 0;
                                    if (item.getTypeId() < 21) {
                                        if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                            lock2 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                    ? 0 : 1;
                                        }
                                    } else {
                                        if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                                            lock2 = 1;
                                        } else {
                                            lock2 = 0;
                                        }
                                        if (lock2 == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                            lock2 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                    ? 0 : 1;
                                        }
                                    }

                                    rowHolder.lock2.setVisibility(lock2 != 0 ? View.VISIBLE : View.GONE);

                                    rowHolder.item2.setTag(R.id.item0, item);
                                    rowHolder.item2.setTag(R.id.item1, option);
                                    rowHolder.item2.setOnClickListener(this);
                                    if (selectId == item.getId() && selectItemId == option.getId()) {
                                        int background = selectedItemBackground(j, 4, length2, index, _data.size());
                                        rowHolder.item2.setBackgroundResource(background);
                                    } else {
                                        rowHolder.item2.setBackgroundColor(0);
                                    }
                                    rowHolder.item2.setVisibility(View.VISIBLE);
                                    rowHolder.itemDivider2.setVisibility(View.VISIBLE);
                                } else {
                                    rowHolder.item2.setVisibility(View.GONE);
                                    rowHolder.itemDivider2.setVisibility(View.GONE);
                                }
                            }
                            {
                                int index = j * 4 + 3;
                                if (_data != null && _data.size() >= index + 1) {
                                    V5OddsOption option = _data.get(index);
                                    // A negative id marks the synthetic expand option, which shows
                                    // only its name with no odds, outcome or lock; it only ever
                                    // sits in this fourth slot of the first row.
                                    if (option.getId() < 0) {
                                        rowHolder.name3.setText(option.getTypeName());
                                        rowHolder.value3.setVisibility(View.GONE);
                                        rowHolder.outcome3.setVisibility(View.GONE);
                                        rowHolder.lock3.setVisibility(View.GONE);
                                        rowHolder.item3.setTag(R.id.item0, item);
                                        rowHolder.item3.setTag(R.id.item1, option);
                                        rowHolder.item3.setOnClickListener(this);
                                        rowHolder.item3.setBackgroundColor(0);
                                        rowHolder.item3.setVisibility(View.VISIBLE);
                                        rowHolder.itemDivider3.setVisibility(View.VISIBLE);
                                    } else {
                                        rowHolder.name3.setText(option.getTypeName());
                                        rowHolder.value3.setText(option.getValuePlus());
                                        rowHolder.value3.setVisibility(View.VISIBLE);
                                        if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                                    .diskCacheStrategy(DiskCacheStrategy.b).into(rowHolder.outcome3);
                                            rowHolder.outcome3.setVisibility(View.VISIBLE);
                                        } else {
                                            rowHolder.outcome3.setVisibility(View.GONE);
                                        }
                                        int lock3 = 0;

                                        if (item.getTypeId() < 21) {
                                            if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                                lock3 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                        ? 0 : 1;
                                            }
                                        } else {
                                            if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                                                lock3 = 1;
                                            } else {
                                                lock3 = 0;
                                            }
                                            if (lock3 == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                                lock3 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                                        ? 0 : 1;
                                            }
                                        }

                                        rowHolder.lock3.setVisibility(lock3 != 0 ? View.VISIBLE : View.GONE);

                                        rowHolder.item3.setTag(R.id.item0, item);
                                        rowHolder.item3.setTag(R.id.item1, option);
                                        rowHolder.item3.setOnClickListener(this);
                                        if (selectId == item.getId() && selectItemId == option.getId()) {
                                            int background = selectedItemBackground(j, 4, length2, index, _data.size());
                                            rowHolder.item3.setBackgroundResource(background);
                                        } else {
                                            rowHolder.item3.setBackgroundColor(0);
                                        }
                                        rowHolder.item3.setVisibility(View.VISIBLE);
                                        rowHolder.itemDivider3.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    rowHolder.item3.setVisibility(View.GONE);
                                    rowHolder.itemDivider3.setVisibility(View.GONE);
                                }
                            }
                            // The divider under a row shows except after the last row.
                            rowHolder.itemDivider.setVisibility(j < length2 - 1 ? View.VISIBLE : View.GONE);
                        }

                        // Rows beyond those needed now, left from a larger earlier bind, are
                        // hidden rather than removed.
                        if (length2 < optionContentView.getChildCount()) {
                            int _length2 = optionContentView.getChildCount();
                            for (int j = length2; j < _length2; j++) {
                                View _convertView = optionContentView.getChildAt(j);
                                _convertView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (viewType == 9) {
                // Options in rows of four; each name gets the "球" suffix.
                OptionGridHolder holder;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
                    holder = new OptionGridHolder(view);
                } else {
                    holder = (OptionGridHolder) view.getTag();
                }

                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                List<V5OddsOption> list = item.getOptions();
                int length = list != null ? list.size() : 0;
                int length2 = (int) Math.ceil(length / 4.0f);
                for (int i = 0; i < length2; i++) {
                    FourOptionRowHolder rowHolder = null;
                    if (i >= holder.contentView.getChildCount()) {
                        View _convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_1, null);
                        holder.contentView.addView(_convertView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        rowHolder = new FourOptionRowHolder(_convertView);
                    } else {
                        View _convertView = holder.contentView.getChildAt(i);
                        _convertView.setVisibility(View.VISIBLE);
                        rowHolder = (FourOptionRowHolder) _convertView.getTag();
                    }
                    rowHolder.itemDivider.setVisibility(i < length2 - 1 ? View.VISIBLE : View.GONE);
                    int _length2 = rowHolder.items.size();
                    for (int j = 0; j < _length2; j++) {
                        View _itemView = rowHolder.items.get(j);
                        int index = i * 4 + j;
                        if (index < length) {
                            V5OddsOption option = list.get(index);
                            TextView name = (TextView) _itemView.findViewById(R.id.name);
                            name.setText(option.getTypeName() + "球");

                            TextView value = (TextView) _itemView.findViewById(R.id.value);
                            value.setText(option.getValuePlus());
                            ImageView outcome = (ImageView) _itemView.findViewById(R.id.outcome);
                            if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                        .diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                                outcome.setVisibility(View.VISIBLE);
                            } else {
                                outcome.setVisibility(View.GONE);
                            }

                            int lock = 0;
                            if (item.getTypeId() < 21) {
                                if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                    lock = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                            ? 0 : 1;
                                }
                            } else {
                                if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                                    lock = 1;
                                } else {
                                    lock = 0;
                                }
                                if (lock == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                    lock = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                            ? 0 : 1;
                                }
                            }
                            _itemView.findViewById(R.id.lock).setVisibility(lock != 0 ? View.VISIBLE : View.GONE);


                            _itemView.findViewById(R.id.optionDivider).setVisibility(j == 0 ? View.GONE : View.VISIBLE);
                            _itemView.setTag(R.id.item0, item);
                            _itemView.setTag(R.id.item1, option);
                            _itemView.setOnClickListener(this);
                            if (selectId == item.getId() && selectItemId == option.getId()) {
                                // selectedItemBackground picks a rounded shape from the option's
                                // row and column; the method's comment traces a case.
                                int background = selectedItemBackground(i, 4, length2, index, list.size());
                                _itemView.setBackgroundResource(background);
                            } else {
                                _itemView.setBackgroundColor(0);
                            }
                            _itemView.setVisibility(View.VISIBLE);
                        } else {
                            _itemView.setVisibility(View.GONE);
                        }
                    }
                }
                if (length2 < holder.contentView.getChildCount()) {
                    int _length2 = holder.contentView.getChildCount();
                    for (int i = length2; i < _length2; i++) {
                        View _convertView = holder.contentView.getChildAt(i);
                        _convertView.setVisibility(View.GONE);
                    }
                }
            } else if (viewType == 10) {
                OptionGridHolder holder;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
                    holder = new OptionGridHolder(view);
                } else {
                    holder = (OptionGridHolder) view.getTag();
                }

                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                List<V5OddsOption> list = item.getOptions();
                int length = list != null ? list.size() : 0;
                // Same grid as view type 9 with three options per row, e.g. 7 options give 3 rows.
                int length2 = (int) Math.ceil(length / 3.0f);
                for (int i = 0; i < length2; i++) {
                    ThreeOptionRowHolder rowHolder = null;
                    if (i >= holder.contentView.getChildCount()) {
                        View _convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_2, null);
                        holder.contentView.addView(_convertView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        rowHolder = new ThreeOptionRowHolder(_convertView);
                    } else {
                        View _convertView = holder.contentView.getChildAt(i);
                        _convertView.setVisibility(View.VISIBLE);
                        rowHolder = (ThreeOptionRowHolder) _convertView.getTag();
                    }
                    rowHolder.itemDivider.setVisibility(i < length2 - 1 ? View.VISIBLE : View.GONE);
                    int _length2 = rowHolder.items.size();
                    for (int j = 0; j < _length2; j++) {
                        View _itemView = rowHolder.items.get(j);
                        int index = i * 3 + j;
                        if (index < length) {
                            V5OddsOption option = list.get(index);
                            TextView name = (TextView) _itemView.findViewById(R.id.name);
                            name.setText(option.getTypeName());

                            TextView value = (TextView) _itemView.findViewById(R.id.value);
                            value.setText(option.getValuePlus());
                            ImageView outcome = (ImageView) _itemView.findViewById(R.id.outcome);
                            if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                        .diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                                outcome.setVisibility(View.VISIBLE);
                            } else {
                                outcome.setVisibility(View.GONE);
                            }
                            int lock = 0;
                            if (item.getTypeId() < 21) {
                                if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                    lock = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                            ? 0 : 1;
                                }
                            } else {
                                if (!"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2) {
                                    lock = 1;
                                } else {
                                    lock = 0;
                                }
                                if (lock == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                    lock = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                            ? 0 : 1;
                                }
                            }
                            _itemView.findViewById(R.id.lock).setVisibility(lock != 0 ? View.VISIBLE : View.GONE);


                            _itemView.findViewById(R.id.optionDivider).setVisibility(j == 0 ? View.GONE : View.VISIBLE);
                            _itemView.setTag(R.id.item0, item);
                            _itemView.setTag(R.id.item1, option);
                            _itemView.setOnClickListener(this);
                            if (selectId == item.getId() && selectItemId == option.getId()) {
                                int background = selectedItemBackground(i, 3, length2, index, list.size());
                                _itemView.setBackgroundResource(background);
                            } else {
                                _itemView.setBackgroundColor(0);
                            }
                            _itemView.setVisibility(View.VISIBLE);
                        } else {
                            _itemView.setVisibility(View.GONE);
                        }
                    }
                }
                if (length2 < holder.contentView.getChildCount()) {
                    int _length2 = holder.contentView.getChildCount();
                    for (int i = length2; i < _length2; i++) {
                        View _convertView = holder.contentView.getChildAt(i);
                        _convertView.setVisibility(View.GONE);
                    }
                }
            } else if (viewType == 11) {
                // Up to three options side by side, with widths set by layout weight.
                OptionListHolder holder;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item0, null);
                    holder = new OptionListHolder(view);
                } else {
                    holder = (OptionListHolder) view.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                int lock = 1;
                List<V5OddsOption> list = item.getOptions();
                int length = list != null ? list.size() : 0;
                int length2 = holder.items.size();
                for (int i = 0; i < length2; i++) {
                    View _itemView = holder.items.get(i);

                    if (length > i) {
                        V5OddsOption option = list.get(i);
                        TextView name = (TextView) _itemView.findViewById(R.id.name);
                        name.setText(option.getTypeName());

                        TextView value = (TextView) _itemView.findViewById(R.id.value);
                        // Options of type "1" and "2" get the win prefix on their value and the
                        // wider weight below.
                        if ("1".equals(option.getType()) || "2".equals(option.getType())) {
                            value.setText("胜" + option.getValuePlus());
                        } else {
                            value.setText(option.getValuePlus());
                        }
                        ImageView outcome = (ImageView) _itemView.findViewById(R.id.outcome);
                        if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win)
                                    .diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else if (item.getCleared() == 1 && item._outcomeId == -1) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_draw)
                                    .diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else {
                            outcome.setVisibility(View.GONE);
                        }
                        int lock2;
                        if (item.getTypeId() < 21) {
                            if ("STARTED".equals(info.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                lock2 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                        ? 0 : 1;
                            } else {
                                lock2 = 0;
                            }
                        } else {
                            if (!"STARTED".equals(info.getLiveOddStatus()) && gameInfo.getGameStatus() == 2) {
                                lock2 = 1;
                            } else {
                                lock2 = 0;
                            }
                            if (lock2 == 0 && "STARTED".equals(info.getLiveOddStatus())) {
                                lock2 = item.getActive() != 0 && item.getCancel() != 1 && item.getCleared() != 1 && option.getActive() != 0
                                        ? 0 : 1;
                            }
                        }
                        // As in view type 7, one open option is enough to enable the random pick
                        // button.
                        if (lock != 0 && lock2 == 0) {
                            lock = lock2;
                        }
                        _itemView.findViewById(R.id.lock).setVisibility(lock2 != 0 ? View.VISIBLE : View.GONE);
                        _itemView.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);

                        if ((selectId == item.getId() && selectItemId == option.getId())
                                || (randomSelectId == item.getId() && randomSelectItemId == option.getId())) {
                            int background = length == 1 ? R.drawable.v5_macth_odds_guess_item_singel :
                                    i == 0 ? R.drawable.v5_macth_odds_guess_item_l :
                                            i < length - 1 ? R.drawable.v5_macth_odds_guess_item_c :
                                                    R.drawable.v5_macth_odds_guess_item_r;
                            _itemView.setBackgroundResource(background);
                        } else {
                            _itemView.setBackgroundColor(0);
                        }
                        // Weights 0.38 for type "1" and "2" options and 0.24 for others, so home,
                        // middle and away sum to 1.0; the params are changed on the reused view at
                        // each bind.
                        if ("1".equals(option.getType()) || "2".equals(option.getType())) {
                            ((LinearLayout.LayoutParams) _itemView.getLayoutParams()).weight = 0.38f;
                        } else {
                            ((LinearLayout.LayoutParams) _itemView.getLayoutParams()).weight = 0.24f;
                        }
                        _itemView.setTag(R.id.item0, item);
                        _itemView.setTag(R.id.item1, option);
                        _itemView.setOnClickListener(this);
                        _itemView.setVisibility(View.VISIBLE);
                    } else {
                        _itemView.setVisibility(View.GONE);
                    }
                }
                holder.randomLock.setVisibility(lock != 0 ? View.VISIBLE : View.GONE);
                holder.btnRandomSelected.setEnabled(lock == 0);
                holder.btnRandomSelected.setTag(R.id.item0, item);
                holder.btnRandomSelected.setOnClickListener(this);
            } else {
                view = null;
            }
            return view;
        }

        /**
         * Holder for ranking and prize rows; getView reads reused holders back from the row view's
         * tag.
         */
        class RankingHolder extends ViewBinder {
            @ViewById(R.id.levelText)
            public TextView levelText;
            @ViewById(R.id.levelImg)
            public ImageView levelImg;
            @ViewById(R.id.ic_header)
            public ImageView icHeader;
            @ViewById(R.id.nickname)
            public TextView nickname;
            @ViewById(R.id.rankingValue)
            public TextView rankingValue;
            @ViewById(R.id.prizeCount)
            public TextView prizeCount;
            @ViewById(R.id.realPrizeLayout)
            public View realPrizeLayout;
            @ViewById(R.id.realPrizeIcon)
            public ImageView realPrizeIcon;
            @ViewById(R.id.realPrizeName)
            public TextView realPrizeName;
            @ViewById(R.id.divider)
            public View divider;

            public RankingHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for the win/draw/lose layout; resultLayouts lists the three group containers in
         * the same order as the tips array.
         */
        class WinDrawLoseHolder extends ViewBinder {

            @ViewsById({R.id.winLayout, R.id.drawLayout, R.id.loseLayout})
            List<LinearLayout> resultLayouts;
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;

            public WinDrawLoseHolder(View view) {
                super(view);
            }
        }

        /**
         * Shared holder for the four- and three-column grids; getView adds inner rows to
         * contentView as needed.
         */
        class OptionGridHolder extends ViewBinder {

            @ViewById(R.id.contentView)
            public LinearLayout contentView;
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;

            public OptionGridHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for the weighted three-slot layout with its random pick cover and button.
         */
        class OptionListHolder extends ViewBinder {

            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> items;
            @ViewById(R.id.btnRandomSelected)
            public View btnRandomSelected;
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;
            @ViewById(R.id.randomLock)
            public View randomLock;


            public OptionListHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for the side-by-side three-slot layout with its random pick cover and button.
         */
        class RandomPickHolder extends ViewBinder {

            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> items;
            @ViewById(R.id.btnRandomSelected)
            public View btnRandomSelected;
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;
            @ViewById(R.id.randomLock)
            public View randomLock;


            public RandomPickHolder(View view) {
                super(view);
            }
        }

        /**
         * One row of the three-column grid.
         */
        class ThreeOptionRowHolder extends ViewBinder {

            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> items;
            @ViewById(R.id.itemDivider)
            public View itemDivider;


            public ThreeOptionRowHolder(View view) {
                super(view);
            }
        }

        /**
         * One row of the four-column grid.
         */
        class FourOptionRowHolder extends ViewBinder {

            @ViewsById({R.id.item0, R.id.item1, R.id.item2, R.id.item3})
            List<View> items;
            @ViewById(R.id.itemDivider)
            public View itemDivider;


            public FourOptionRowHolder(View view) {
                super(view);
            }
        }

        /**
         * One row of the win/draw/lose grid with four fixed slots; slot 3 may hold the synthetic
         * expand option.
         */
        class OddsGridRowHolder extends ViewBinder {
            @ViewById(R.id.item0)
            public View item0;
            @ViewById(R.id.name0)
            public TextView name0;
            @ViewById(R.id.value0)
            public TextView value0;
            @ViewById(R.id.outcome0)
            ImageView outcome0;
            @ViewById(R.id.lock0)
            View lock0;
            @ViewById(R.id.item1)
            public View item1;
            @ViewById(R.id.name1)
            public TextView name1;
            @ViewById(R.id.value1)
            public TextView value1;
            @ViewById(R.id.outcome1)
            ImageView outcome1;
            @ViewById(R.id.lock1)
            View lock1;
            @ViewById(R.id.item2)
            public View item2;
            @ViewById(R.id.name2)
            public TextView name2;
            @ViewById(R.id.value2)
            public TextView value2;
            @ViewById(R.id.outcome2)
            ImageView outcome2;
            @ViewById(R.id.lock2)
            View lock2;
            @ViewById(R.id.item3)
            public View item3;
            @ViewById(R.id.name3)
            public TextView name3;
            @ViewById(R.id.value3)
            public TextView value3;
            @ViewById(R.id.outcome3)
            ImageView outcome3;
            @ViewById(R.id.lock3)
            View lock3;
            @ViewById(R.id.itemDivider)
            public View itemDivider;
            @ViewById(R.id.itemDivider1)
            public View itemDivider1;
            @ViewById(R.id.itemDivider2)
            public View itemDivider2;
            @ViewById(R.id.itemDivider3)
            public View itemDivider3;

            public OddsGridRowHolder(View view) {
                super(view);
            }
        }

        /**
         * Routes taps from list rows: the flow icon runs its URL through JsHotDog; btnBetList
         * opens the money ranking for result 100, which onActivityResult turns into a pending
         * pick; btnOddsList opens the odds record; prize slots open their description page, or the
         * shop with itemId 2 for prize ids 1 and 2; the prize block opens its link; option slots
         * expand, deselect or select; the random button starts the pick animation.
         */
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.matchFlowIcon) {
                // The URL comes from the tag set when the prize summary row was bound.
                String url = (String) v.getTag();
                new JsHotDog(getActivity()).hotdogAction(url);
            } else if (id == R.id.btnBetList) {
                IntentNavigator.from(MatchOddsGuessFragment.this)
                        .forResult(100)
                        .withExtra("gameInfo", gameInfo)
                        .toShell(GameMoneyRankingActivity.class)
                        .start();
            } else if (id == R.id.btnOddsList) {
                IntentNavigator.from(getContext())
                        .withInt(MatchOddsGuessFragment.EXTRA_GAME_ID, gameId)
                        .toShell(GameOddsRecordActivity.class).start();
            } else if (id == R.id.pirzeItem0
                    | id == R.id.pirzeItem1
                    | id == R.id.pirzeItem2) {
                V5Prize prize = (V5Prize) v.getTag();
                if (!TextUtils.isEmpty(prize.getDescUrl())) {
                    IntentNavigator.from(getActivity())
                            .toWebUrl(prize.getDescUrl())
                            .start();
                } else if (prize.getId() == 1 || prize.getId() == 2) {
                    IntentNavigator.from(getActivity())
                            .withInt("itemId", 2)
                            .toShell(ShopActivity.class).start();
                }

            } else if (id == R.id.realPrizeLayout) {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    IntentNavigator.from(getActivity())
                            .toWebUrl(url)
                            .start();
                }
            } else if (id == R.id.btnMore) {
                // btnMore expects an int key in its tag and toggles that entry with a full
                // rebuild, since merged groups are expanded while addItem builds the list.
                int key = (int) v.getTag();
                boolean isExpand = !expansion.get(key, false);
                expansion.put(key, isExpand);
                refreshView();
            } else if (id == R.id.item0
                    || id == R.id.item1
                    || id == R.id.item2
                    || id == R.id.item3) {
                final V5OddsBeforeGame item = (V5OddsBeforeGame) v.getTag(R.id.item0);
                V5OddsOption option = (V5OddsOption) v.getTag(R.id.item1);
                // A negative option id is the synthetic expand option; toggling its key and
                // redrawing is enough because collapsing happens at bind time, not in the list
                // data.
                if (option.getId() < 0) {
                    boolean isExpand = !expansion.get(option.getId(), false);
                    expansion.put(option.getId(), isExpand);
                    notifyDataSetChanged();
                } else if (item.getId() == selectId && option.getId() == selectItemId) {
                    selectId = 0;
                    selectItemId = 0;
                    refreshGet(null, null, 100, 1);
                    TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
                    notifyDataSetChanged();
                } else {
                    selectedOddsItem(item, option);
                }
            } else if (id == R.id.btnRandomSelected) {
                // A random pick first clears any manual pick and closes the panel; a running
                // animation is then cancelled and its highlight cleared before the new one starts.
                selectId = 0;
                selectItemId = 0;
                refreshGet(null, null, 100, 1);
                final V5OddsBeforeGame game = (V5OddsBeforeGame) v.getTag(R.id.item0);
                if (randomTimer != null || randomSelectId == game.getId()) {
                    randomTimer.cancel();
                    randomSelectId = 0;
                    randomSelectItemId = 0;
                    notifyDataSetChanged();
                }
                // Runs 3 seconds with a tick every 100ms, about 30 ticks, each highlighting a
                // random option of this market and never the same index twice in a row: a repeat
                // steps to the next index with wrap-around, e.g. with 3 options a second 2 becomes
                // 0.
                randomTimer = new CountDownTimer(3000, 100) {
                    final Random random = new Random();
                    int lastIndex = -1;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once the activity is gone or finishing, ticks change nothing while the
                        // timer runs to its end.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        randomSelectId = game.getId();
                        if (game.getOptions() != null && !game.getOptions().isEmpty()) {
                            int count = game.getOptions().size();
                            int nextIndex = random.nextInt(count);
                            if (lastIndex == nextIndex) {
                                nextIndex = (nextIndex + 1) % count;
                            }
                            lastIndex = nextIndex;
                            V5OddsOption option = game.getOptions().get(lastIndex);
                            randomSelectItemId = option.getId();
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (game.getOptions() != null && !game.getOptions().isEmpty()) {
                            // The final choice is a fresh random index, independent of the last
                            // highlight, and goes through selectedOddsItem, which may refuse a
                            // closed or locked option with a toast; the highlight is cleared after
                            // it.
                            int index = new Random().nextInt(game.getOptions().size());
                            V5OddsOption option = game.getOptions().get(index);
                            selectedOddsItem(game, option);
                        }
                        randomSelectId = 0;
                        randomSelectItemId = 0;
                        notifyDataSetChanged();
                    }
                };
                randomTimer.start();
            }
        }

        /**
         * Validates and applies a pick. Pre-match markets (_oddsType -100) are closed when
         * pre-match betting is not open, the game status is 2 or more, or the start time has
         * passed; live markets (-200) when live betting is not open or the game is at status 3. An
         * inactive market or option gives the locked toast, a cancelled or cleared market the
         * closed toast. Otherwise the ids are stored and the panel opens at multiple 1.
         */
        public void selectedOddsItem(@NonNull V5OddsBeforeGame item, @NonNull V5OddsOption option) {
            if ((item._oddsType == -100 &&
                    (!"STARTED".equals(info.getOddStatus()) || gameStatus >= 2 || info.getMatchtime().getTime() <= System
                            .currentTimeMillis()))) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item._oddsType == -200 && !"STARTED".equals(info.getLiveOddStatus())) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item._oddsType == -200 && "STARTED".equals(info.getLiveOddStatus()) && gameStatus == 3) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item.getActive() == 0 || option.getActive() == 0) {
                TyfAppUtils.showToast(getContext(), "本项竞猜锁盘中");
            } else if (item.getCancel() == 1 || item.getCleared() == 1) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else {
                selectId = item.getId();
                selectItemId = option.getId();
                // Default stake: 5,000 up to 50,000 coins, then 10,000 up to 500,000, 100,000 up
                // to 5,000,000, 1,000,000 up to 50,000,000, else 5,000,000; e.g. 800,000 coins
                // gives 100,000.
                int everyCoin = 5000;

                UserInfo loginUser = UserSession.getInstance().getLoginUser();
                // Only a login user whose isUser() is true and who has an asset record gets the
                // balance-based stake; others keep 5,000.
                if (loginUser.isUser() && loginUser.getUserAsset() != null) {
                    long coin = loginUser.getUserAsset().getCoinCount();
                    if (coin > 50000) {
                        everyCoin = coin <= 500000 ? 10000 :
                                coin <= 5000000 ? 100000 :
                                        coin <= 50000000 ? 1000000 :
                                                5000000;
                    }
                }
                refreshGet(item, option, everyCoin, 1);
                TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
                notifyDataSetChanged();
            }
        }

        /**
         * Chooses the highlight shape for a grid slot from its row, column and whether it holds
         * the last option. A single row uses left, centre, right or single; with several rows the
         * first row rounds top corners, the last row bottom ones (bl, br or last_singel), and
         * middle rows stay centre. E.g. 6 options in rows of four: index 0 tl, 1 centre, 3 tr, 4
         * bl, 5 br.
         */
        private int selectedItemBackground(int row_index, int row_total, int total_row, int item_index, int item_total) {
            int background = R.drawable.v5_macth_odds_guess_item_c;
            int column_index = item_index % row_total;
            if (row_index == 0 && row_index == total_row - 1) {
                if (column_index == 0) {
                    background = item_index < item_total - 1 ? R.drawable.v5_macth_odds_guess_item_l : R.drawable.v5_macth_odds_guess_item_singel;
                } else if (item_index >= item_total - 1) {
                    background = R.drawable.v5_macth_odds_guess_item_r;
                }
            } else if (row_index == 0) {
                if (column_index == 0) {
                    background = R.drawable.v5_macth_odds_guess_item_tl;
                } else if (column_index >= row_total - 1) {
                    background = R.drawable.v5_macth_odds_guess_item_tr;
                }
            } else if (row_index >= total_row - 1) {
                if (column_index == 0) {
                    background = item_index < item_total - 1 ? R.drawable.v5_macth_odds_guess_item_bl : R.drawable.v5_macth_odds_guess_item_last_singel;
                } else if (item_index >= item_total - 1) {
                    background = R.drawable.v5_macth_odds_guess_item_br;
                }
            }
            return background;
        }
    }
}
