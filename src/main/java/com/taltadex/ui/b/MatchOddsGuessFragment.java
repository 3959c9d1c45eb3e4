/*
 * Shows the guess tab of one match: a list of odds markets, or a prize ranking once one has ranked
 * entries, plus a bet panel for the picked option. Two MatchChatApi calls feed it: contentList
 * stores odds in info and rankingList stores rankings in rankingInfo, and each calls refreshView
 * on a non-null reply to rebuild the MyAdapter rows from those fields, the expansion map and the
 * current selection. While the fragment is resumed, a Handler message re-fetches the odds every
 * five seconds. A tap on an option cell goes through MyAdapter.onClick and selectedOddsItem into
 * refreshGet, which fills the bet panel and keeps the stake in view tags; onClick reads those tags
 * back and recordSave sends the bet through GuessApi. The selection state shared by all these
 * paths is selectId, selectItemId, selectItem and selectOddsOption, cleared together after a bet,
 * a close, or when refreshView finds the chosen option gone.
 */
package com.taltadex.ui.b;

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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
 * 竞猜tab
 */
@EFragment(inject = true, layout = R.layout.v5_fragment_match_guess)
public class MatchOddsGuessFragment extends GameFragment implements Handler.Callback {

    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_GAME_INFO = "gameInfo";
    public static final String EXTRA_GAME_JOIN_COUNT = "joinCount";
    public static final String EXTRA_GAME_IS_LIVE_ODDS = "isLiveOdds";
    public static final String EXTRA_GAME_IS_STANDAR_ODDS = "isStandardOdds";
    public static final String EXTRA_GAME_STATUS = "gameStatus";
    public static final String EXTRA_ITEM_ID = "itemId";

    /**
     * Upper limit for the total stake of one bet, checked in onClick before recordSave is called;
     * it starts at 1,000,000 coins and onCreate replaces it with the cached "guess.max.coin"
     * setting when that setting exists.
     */
    int guessMaxCoin = 1000000;

    /**
     * Match id sent to getOdds and getMatchRanking, and passed on to GameOddsRecordActivity.
     */
    @Extra(EXTRA_GAME_ID)
    int gameId;
    /**
     * Match details: its item id and team names go to OddsHelper.formatOddsInfo, the section
     * headers show the home name, and the lock rules of two option layouts read its own game
     * status.
     */
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    /**
     * Game status code used by the section, status-label and lock rules; the code compares it with
     * 1, 2 and 3, and setGameStatus replaces it while the tab is alive.
     */
    @Extra(EXTRA_GAME_STATUS)
    int gameStatus;
    /**
     * Participant count shown on the prize info row.
     */
    @Extra(EXTRA_GAME_JOIN_COUNT)
    int joinCount;
    @Extra(EXTRA_GAME_IS_LIVE_ODDS)
    int isLiveOdds;
    /**
     * When 1, refreshView adds a -400 marker after the live odds rows, which getItemViewType turns
     * into a 15dp blank spacer.
     */
    @Extra(EXTRA_GAME_IS_STANDAR_ODDS)
    int isStandardOdds;

    /**
     * One adapter holds every row kind; it is created in onCreate, so it already exists when
     * onActivityCreated attaches it to the list.
     */
    MyAdapter adapter;

    /**
     * Pull-to-refresh wrapper around the list; its refresh callback runs rankingList and
     * contentList, and autoRefresh is how the code starts that same path without a gesture.
     */
    @ViewById(R.id.ptrFrame)
    PtrRefreshListView ptrFrame;
    /**
     * Empty-state view, shown by refreshView when there are no rows or when the prize info row is
     * the only row.
     */
    @ViewById(R.id.nodata)
    View nodataV;
    @Extra(EXTRA_ITEM_ID)
    int itemId;

    /**
     * Bet panel, shown only while an option is selected; refreshGet fills and shows it, or hides
     * it when given a null market.
     */
    @ViewById(R.id.betLayout)
    View betLayoutV;
    @ViewById(R.id.betOdds)
    TextView betOddsV;
    @ViewById(R.id.betJionCoin)
    TextView betJionCoinV;
    @ViewById(R.id.betProfit)
    TextView betProfitV;
    @ViewById(R.id.betEveryCoin)
    TextView betEveryCoinV;
    @ViewById(R.id.betMultiple)
    TextView betMultipleV;

    /**
     * Header strip with avatar, nickname and coin counts; refreshUserInfo looks up its child views
     * and fills them.
     */
    @ViewById(R.id.itemUserAsset)
    View itemUserAssetV;
    @ViewById(R.id.ic_header)
    ImageView icHeaderV;
    @ViewById(R.id.ic_header_level)
    ImageView icHeaderLevelV;

    /**
     * Separate user layout; every assignment in this class sets it to GONE.
     */
    @ViewById(R.id.userLayout)
    View userLayout;

    /**
     * Last odds reply: null until the first successful contentList or a restore from saved state,
     * and kept as is when a later reply is null.
     */
    V5OddsInfo info;
    /**
     * Last ranking reply; once it holds ranked entries, refreshView shows the ranking in place of
     * the odds sections.
     */
    V5MatchRankingInfo rankingInfo;
    /**
     * Expand and collapse flags: keys -100 and -200 hold the pre-match and live section states,
     * positive keys are market type ids for grouped markets, and other negative keys of the form
     * -(market id + group + 1) belong to three-way groups.
     */
    SparseBooleanArray expansion;

    /**
     * Id of the selected market and of its selected option, both 0 when nothing is selected;
     * getView compares every cell with them to draw the highlight.
     */
    int selectId;
    int selectItemId;
    /**
     * Objects behind the selection, stored by refreshGet and read by the stake buttons, betSubmit
     * and the existence check at the top of refreshView.
     */
    V5OddsBeforeGame selectItem;
    V5OddsOption selectOddsOption;

    /**
     * Pending option to jump to, set by onActivityResult or openGuessPanel and consumed by the
     * next refreshView that has odds: oddsTypeId must equal a market's type id and fieldTypeId an
     * option's type string.
     */
    int oddsTypeId;
    String fieldTypeId;

    /**
     * Created in onCreate with this fragment as its callback; it carries message 201, the
     * five-second odds poll.
     */
    Handler mHandler;

    /**
     * Scroll values handed in through onScrollChanged; this class only stores them.
     */
    int scrollY, oldY, maxY;

    /**
     * Lets the host ask whether the inner list can still scroll in a direction; it answers false
     * while the view is not bound.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return ptrFrame != null && ptrFrame.getRefreshableView().canScrollVertically(direction);
    }

    /**
     * An AbsListView stops any running fling when asked to smooth-scroll by zero, so the list
     * halts when the host reports its fling is over.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        if (ptrFrame != null) {
            ptrFrame.getRefreshableView().smoothScrollBy(0, 0);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, int oldTabScrollY, int maxTabScrollY) {
        this.scrollY = scrollY;
        this.oldY = oldTabScrollY;
        this.maxY = maxTabScrollY;
    }

    /**
     * Whether this tab is the selected page, written by onPageSelected; this class only stores it.
     */
    boolean tabSelected = true;

    @Override
    public void onPageSelected(int position, boolean selectThis) {
        this.tabSelected = selectThis;
    }

    /**
     * Stores the status values pushed by the host; nothing is redrawn here, so they take effect at
     * the next refreshView, getView or selectedOddsItem.
     */
    @Override
    public void setGameStatus(int gameStatus, int isLiveOdds, int isStandardOdds, int joinCount) {
        this.gameStatus = gameStatus;
        this.isLiveOdds = isLiveOdds;
        this.isStandardOdds = isStandardOdds;
        this.joinCount = joinCount;
    }

    /**
     * Saves both replies so that a recreated fragment can draw from them in onActivityCreated
     * before any network reply arrives.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putSerializable("info", info);
        savedInstanceState.putSerializable("rankingInfo", rankingInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view work so that refreshView and the adapter can read and write
        // expansion flags from the first draw on.
        expansion = new SparseBooleanArray();
        // The fragment itself is the callback, so message 201 lands in handleMessage.
        mHandler = new Handler(this);
        adapter = new MyAdapter(getActivity(), 0);

        //单场比赛最大投注额度
        SettingBaseInfo settingBaseInfo = new AppDataApi(getActivity()).getCachedSettingBase();
        if (settingBaseInfo != null) {
            // The limit comes only from the cached settings; with no cache or no such parameter
            // the default of 1,000,000 stays in force.
            SettingBaseInfo.Para para = settingBaseInfo.paraOf("guess.max.coin");
            if (para != null) {
                // The parameter text must parse as an int; Integer.valueOf throws
                // NumberFormatException for anything else.
                guessMaxCoin = Integer.valueOf(para.value);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final int btnMargin = DensityUtil.dip2px(getActivity(), 15);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        // Leaves 15dp plus 62dp, 77dp in all, of scrollable space below the last row; with
        // clipToPadding off, rows still draw inside that padding while they scroll.
        ptrFrame.getRefreshableView().setPadding(0, 0, 0, btnMargin + DensityUtil.dip2px(getActivity(), 62));
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // A pull, or an autoRefresh call, reloads both ranking and odds; each request calls
        // refreshView on its own when its reply arrives, so the two can land in either order.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                rankingList();
                contentList();
            }
        });
        // Taps on ranked-user rows open content type 21 for that user's id; every other row
        // ignores taps here and handles its own buttons through MyAdapter.onClick.
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getItemViewType(position) == MyAdapter.ITEM_RANKING_TYPE && adapter.getItem(position) instanceof V5MatchProfileRanking) {
                    V5MatchProfileRanking item = (V5MatchProfileRanking) adapter.getItem(position);
                    IntentNavigator.from(getActivity()).toContent(21, item.getUser().getId()).start();
                }
            }
        });

        onScrollChanged(this.scrollY, this.oldY, this.maxY);

        // After recreation the saved replies are reused; refreshView runs only when odds were
        // saved, because it reads info.
        if (savedInstanceState != null) {
            info = (V5OddsInfo) savedInstanceState.getSerializable("info");
            rankingInfo = (V5MatchRankingInfo) savedInstanceState.getSerializable("rankingInfo");
            if (info != null) {
                refreshView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the c(this) call on the same EventBus in onPause.
        EventBus.getDefault().a(this);
        // Flag 1 makes refreshUserInfo also call UserApi.autoLogin for accounts of type above 1,
        // besides redrawing the header strip.
        refreshUserInfo(1);

        // With no odds yet, autoRefresh starts the pull path that loads both lists; with odds
        // present only a missing ranking is fetched, since the poll below keeps the odds current.
        if (info == null) {
            ptrFrame.autoRefresh();
        } else {
            if (rankingInfo == null) {
                rankingList();
            }
        }

        // The check keeps a second poll from being queued when one is already pending, which would
        // double the request rate after repeated resumes.
        if (!mHandler.hasMessages(201)) {
            mHandler.sendEmptyMessageDelayed(201, 5 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the poll while paused; onResume queues it again.
        if (mHandler.hasMessages(201)) {
            mHandler.removeMessages(201);
        }

        EventBus.getDefault().c(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the GameMoneyRankingActivity launch in MyAdapter.onClick; a result with
        // data names an option to jump to through oddsTypeId and fieldTypeId.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            oddsTypeId = data.getIntExtra("oddsTypeId", 0);
            fieldTypeId = data.getStringExtra("fieldTypeId");
            // Without odds the target stays pending and is located when contentList's reply
            // reaches refreshView; with odds, refreshView locates it at once.
            if (info == null) {
                rankingList();
                contentList();
            } else {
                refreshView();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each poll fetches the odds and queues the next one five seconds later, so the cycle runs
        // until onPause removes the message.
        if (msg.what == 201) {
            contentList();
            mHandler.sendEmptyMessageDelayed(201, 5 * 1000);
        }
        // Returning false lets dispatch go on to the Handler's own handleMessage, which does
        // nothing in the base Handler class.
        return false;
    }

    /**
     * Draws the header strip from the session's user info; onResume calls it with flag 1, and
     * events tagged "refresh_user_point" call it with whatever flag they carry.
     */
    @Subscriber(tag = "refresh_user_point")
    void refreshUserInfo(int flag) {
        TextView nicknameV = (TextView) itemUserAssetV.findViewById(R.id.nickname);
        View coinLayout = itemUserAssetV.findViewById(R.id.coinLayout);
        View userCoinAdd = itemUserAssetV.findViewById(R.id.userCoinAdd);
        TextView coin = (TextView) itemUserAssetV.findViewById(R.id.coin);
        TextView ingot = (TextView) itemUserAssetV.findViewById(R.id.ingot);

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Accounts of type above 1 get avatar, VIP frame and icon, nickname and coin and ingot
        // counts; any other case, including no user at all, shows the placeholder avatar and basic
        // frame, the login/register text, and hides the coin views.
        if (userInfo != null && userInfo.getAccountType() > 1) {
            GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(), -1, 140)).placeholder(R.drawable.nodata_userheader).into(icHeaderV);
            AppHelper.setVipFrameBackground(icHeaderV, userInfo.getUserAsset().getVipLevelId(), false);
            icHeaderLevelV.setVisibility(AppHelper.loadVipIcon(icHeaderLevelV, userInfo.getUserAsset().getVipLevelId(), false) ? View.VISIBLE : View.GONE);
            nicknameV.setText(userInfo.getNickname());
            UserAsset asset = userInfo.getUserAsset();
            coin.setText(TyfAppUtils.formatCount(asset.getCoinCount()));
            ingot.setText(TyfAppUtils.formatLong(asset.getIngotCount()));

            coinLayout.setVisibility(View.VISIBLE);
            userCoinAdd.setVisibility(View.VISIBLE);
            ingot.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            icHeaderV.setImageResource(R.drawable.nodata_userheader);
            icHeaderV.setBackgroundResource(R.drawable.ic_user_frame_vip0);
            icHeaderLevelV.setVisibility(View.INVISIBLE);
            nicknameV.setText("登录/注册");

            coinLayout.setVisibility(View.INVISIBLE);
            userCoinAdd.setVisibility(View.INVISIBLE);
            ingot.setVisibility(View.INVISIBLE);
            userLayout.setVisibility(View.GONE);
        }

        // Only flag 1 together with such an account calls autoLogin; other flags only redraw.
        if (flag == 1 && userInfo != null && userInfo.getAccountType() > 1) {
            UserApi userApi = new UserApi(getActivity());
            userApi.autoLogin(null);
        }

    }

    /**
     * Shakes a guide view once per index: the view is shown, animated and then hidden, and a
     * stored flag keeps that index from showing again. Passing display false does nothing.
     */
    public synchronized void appGuide(final View v, final int index, boolean display) {
        if (display) {
            // One key per guide index, e.g. index 3 gives "app_guide_3"; the end listener writes
            // the same key.
            String key = String.format("app_guide_%d", index);
            if (!AppPres.getInstance().getBoolean(key, false)) {
                final int offset = DensityUtil.dip2px(v.getContext(), 1.5f);
                // The keyframes swing the view between -1.5dp and +1.5dp about every 0.16 of the
                // cycle and return it to 0 at both ends, so each repeat starts and stops at rest.
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y
                        , Keyframe.ofFloat(0f, 0f)
                        , Keyframe.ofFloat(0.10f, -offset)
                        , Keyframe.ofFloat(0.26f, offset)
                        , Keyframe.ofFloat(0.42f, -offset)
                        , Keyframe.ofFloat(0.58f, offset)
                        , Keyframe.ofFloat(0.74f, -offset)
                        , Keyframe.ofFloat(0.90f, offset)
                        , Keyframe.ofFloat(1.00f, 0f)
                );
                v.setVisibility(View.VISIBLE);
                // 500ms per cycle with 6 repeats gives 7 cycles, about 3.5 seconds in all.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, pvhY).setDuration(500);
                animator.setRepeatCount(6);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Animator.cancel also calls onAnimationEnd, so a cancelled guide is
                        // hidden and marked as shown as well.
                        v.setVisibility(View.GONE);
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
                animator.start();
            }
        }
    }

    /**
     * Event path that asks the tab to jump to a given option; it needs both a positive typeId and
     * a non-empty optionId, otherwise the event is ignored.
     */
    @Subscriber(tag = "tyf.openGuessPanelSelected")
    public void openGuessPanel(@NonNull JSHotDogInfo hotDogInfo) {
        int typeId = hotDogInfo.getValue("typeId", 0);
        String optionId = hotDogInfo.getValue("optionId", "");
        // The pair becomes the pending target that refreshView locates and then clears, just as
        // with a result from request 100.
        if (typeId > 0 && !TextUtils.isEmpty(optionId)) {
            oddsTypeId = typeId;
            fieldTypeId = optionId;
            if (hotDogInfo == null) {
                rankingList();
                contentList();
            } else {
                refreshView();
            }
        }
    }

    /**
     * Fills and shows, or hides, the bet panel and stores the selected market and option. With a
     * null market the panel is hidden, and the coin and multiple arguments are not used at all.
     */
    void refreshGet(V5OddsBeforeGame beforeGame, V5OddsOption oddsOption, int everyjoinCoin, int multiple) {
        selectItem = beforeGame;
        selectOddsOption = oddsOption;

        if (beforeGame == null) {
            boolean isLogin = UserSession.getInstance().isLogin();
            userLayout.setVisibility(isLogin ? View.GONE : View.GONE);
            betLayoutV.setVisibility(View.GONE);
        } else {
            // The odds text shows the option's type name and getValuePlus after the @ sign.
            betOddsV.setText(String.format("下注 : %s@%s", oddsOption.getTypeName(), oddsOption.getValuePlus()));
            // Principal is per-bet coins times the number of bets, e.g. 10,000 × 3 = 30,000.
            betJionCoinV.setText(String.format("本金 : %d", everyjoinCoin * multiple));
            // Expected profit is principal times the option's float value, printed with no
            // decimals; 30,000 × 1.85 prints 55500.
            betProfitV.setText(String.format("预盈 :  %.0f", everyjoinCoin * multiple * oddsOption.getValue()));
            betEveryCoinV.setText(String.format("每注 %s金币", TyfAppUtils.formatCount(everyjoinCoin)));
            // The tags are the only store of the current stake; the stake buttons, the stake
            // dialog and betSubmit read them back as Integer.
            betEveryCoinV.setTag(everyjoinCoin);
            betMultipleV.setText(String.format("%s注", multiple));
            betMultipleV.setTag(multiple);

            // The bet-log checkbox row appears only for a principal of at least 1,000,000 coins;
            // betSubmit sends the checkbox state only while this row is visible.
            betLayoutV.findViewById(R.id.isShowBetLogLayout).setVisibility(everyjoinCoin * multiple >= 1000000 ? View.VISIBLE : View.GONE);

            userLayout.setVisibility(View.GONE);
            betLayoutV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps on the header strip and the bet panel; every stake change goes back through
     * refreshGet so that the texts and the tags stay in step.
     */
    @Click({R.id.ic_header, R.id.userCoinAdd, R.id.coinLayout, R.id.btnRecharge
            , R.id.btnBetLog, R.id.betEveryCoin, R.id.btnReduce, R.id.btnIncrease
            , R.id.betSubmit, R.id.isShowBetLog, R.id.betClose})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_header) {
            UserSession.getInstance().checkLogin(getActivity());
        } else if (id == R.id.userCoinAdd || id == R.id.coinLayout || id == R.id.btnRecharge) {
            // All three coin entries open the shop with itemId 1 behind requireLogin.
            IntentNavigator.from(this).requireLogin().withInt("itemId", 1).toShell(ShopActivity.class).start();
        } else if (id == R.id.btnBetLog) {
            Intent intent = GuessRecordLogActivity.createIntent(UserSession.getInstance().getUserId(), true, true);
            IntentNavigator.from(this).requireLogin().withExtrasFrom(intent).toShell(GuessRecordLogActivity.class).start();
        } else if (id == R.id.betEveryCoin) {
            long coinCount = 0;
            UserInfo mUserInfo = UserSession.getInstance().getUserInfo();
            // The balance stays 0 when isUser is false, which puts the choices in the lowest tier.
            if (mUserInfo.isUser()) {
                coinCount = mUserInfo.getUserAsset().getCoinCount();
            }

            int[] items;
            // Stake choices grow with the balance: up to 500,000 offers 10,000 and 5,000; up to
            // 5,000,000 adds 100,000; up to 50,000,000 adds 1,000,000; above that adds 5,000,000.
            if (coinCount <= 500000) {
                items = new int[]{10000, 5000};
            } else if (coinCount <= 5000000) {
                items = new int[]{100000, 10000, 5000};
            } else if (coinCount <= 50000000) {
                items = new int[]{1000000, 100000, 10000, 5000};
            } else {
                items = new int[]{5000000, 1000000, 100000, 10000, 5000};
            }

            String[] descs = new String[items.length];
            final int[] values = new int[items.length];
            // Fills both arrays in reverse so the dialog lists the smallest stake first; for a
            // 600,000 balance {100000, 10000, 5000} becomes 5,000, 10,000, 100,000, and values
            // keeps the same order as descs so which maps straight to a stake.
            for (int i = descs.length - 1; i >= 0; --i) {
                descs[descs.length - 1 - i] = String.format("每注 %s金币", TyfAppUtils.formatCount(items[i]));
                values[descs.length - 1 - i] = items[i];
            }

            new AlertDialog.Builder(getActivity()).setItems(descs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the per-bet stake changes; the number of bets is taken over from its
                    // tag.
                    Integer everyjoinCoin = values[which];
                    Integer multiple = (Integer) betMultipleV.getTag();
                    refreshGet(selectItem, selectOddsOption, everyjoinCoin, multiple);
                    TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
                }
            }).show();
        } else if (id == R.id.btnReduce || id == R.id.btnIncrease) {
            // Reads the current stake back from the tags set by refreshGet.
            Integer everyjoinCoin = (Integer) betEveryCoinV.getTag();
            Integer multiple = (Integer) betMultipleV.getTag();
            Integer m = id == R.id.btnReduce ? (multiple - 1) : (multiple + 1);
            // A count that would reach 0 or below keeps its old value, so reducing from 1 stays at
            // 1; there is no upper bound here, because the total is checked against guessMaxCoin
            // at submit.
            if (m <= 0) {
                m = multiple;
            }
            refreshGet(selectItem, selectOddsOption, everyjoinCoin, m);
            TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
        } else if (id == R.id.betSubmit) {
            // The bet is built only when checkLogin returns true.
            if (UserSession.getInstance().checkLogin(getActivity())) {
                Integer everyjoinCoin = (Integer) betEveryCoinV.getTag();
                Integer multiple = (Integer) betMultipleV.getTag();

                // A total over the limit shows a toast with the formatted limit instead of
                // sending; with the default 1,000,000, 100,000 × 11 = 1,100,000 is refused while
                // 100,000 × 10 goes through.
                if (everyjoinCoin * multiple > guessMaxCoin) {
                    String str = String.format("青山不倒，绿水长流，您已经超过单场下注额%s金币！", TyfAppUtils.formatCount(guessMaxCoin));
                    TyfAppUtils.showToast(getActivity(), str);
                } else {
                    View isShowBetLogView = betLayoutV.findViewById(R.id.isShowBetLog);
                    boolean isShowBetLog = false;
                    // The checkbox counts only while its row is visible; an untouched checkbox has
                    // no tag and counts as on, matching the toggle below where the first tap
                    // stores false.
                    if (betLayoutV.findViewById(R.id.isShowBetLogLayout).getVisibility() == View.VISIBLE) {
                        isShowBetLog = isShowBetLogView.getTag() == null ? true : (boolean) (isShowBetLogView.getTag());
                    }
                    // Sends the option's id with the total stake, the option value and the
                    // market's ovalue; recordSave may resend with new odds if the reply reports a
                    // change.
                    recordSave(selectOddsOption, selectItem.getTypeId(), selectItem.getTypename(), selectOddsOption.getId(), everyjoinCoin * multiple, isShowBetLog, selectOddsOption.getValue(), selectItem.getOvalue());
                }
            }
        } else if (id == R.id.isShowBetLog) {
            // Toggles through the tag with a missing tag read as on: no tag gives false, false
            // gives true, true gives false, and the drawable follows the new state.
            boolean isShowBetLog = v.getTag() == null ? false : (!((boolean) (v.getTag())));
            v.setTag(isShowBetLog);

            int draw = isShowBetLog ? R.drawable.v5_checkbox_on : R.drawable.v5_checkbox_off;
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(draw, 0, 0, 0);
        } else if (id == R.id.betClose) {
            // Clearing both ids and calling refreshGet with null hides the panel;
            // notifyDataSetChanged then drops the highlight from the rows.
            selectId = 0;
            selectItemId = 0;
            refreshGet(null, null, 100, 1);
            adapter.notifyDataSetChanged();

            TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
        }
    }

    /**
     * Rebuilds every row from info, rankingInfo, the expansion flags and the selection, then sets
     * the empty view and jumps to any pending option. It is synchronized and is reached from
     * network replies, list clicks, events and lifecycle methods.
     */
    private synchronized void refreshView() {
        // A selection whose option no longer exists is dropped first: the live list is searched,
        // then the pre-match list, matching the market id and then the option id.
        if (selectItem != null) {
            boolean missing;
            // A null live list counts as not found, so the pre-match list is searched next.
            if (info.getLiveoddList() != null) {
                missing = true;
                for (V5OddsBeforeGame tab : info.getLiveoddList()) {
                    if (tab.getId() == selectItem.getId()) {
                        if (tab.getOptions() != null) {
                            for (V5OddsOption item : tab.getOptions()) {
                                if (item.getId() == selectOddsOption.getId()) {
                                    missing = false;
                                    break;
                                }
                            }
                        }
                        if (!missing) {
                            //滚球还在赔率范围内
                            break;
                        }
                    }
                }
            } else {
                missing = true;
            }

            // The pre-match list is searched only when the live list had no match.
            if (missing && info.getOddList() != null) {
                //滚球盘中没有, 从早盘中查询
                for (V5OddsBeforeGame tab : info.getOddList()) {
                    if (tab.getId() == selectItem.getId()) {
                        if (tab.getOptions() != null) {
                            for (V5OddsOption item : tab.getOptions()) {
                                if (item.getId() == selectOddsOption.getId()) {
                                    missing = false;
                                    break;
                                }
                            }
                        }
                        if (!missing) {
                            break;
                        }
                    }
                }
            }
            // Found in neither list: the selection and the bet panel are cleared before the rows
            // are rebuilt.
            if (missing) {
                selectId = 0;
                selectItemId = 0;
                refreshGet(null, null, 100, 1);
            }
        }

        // With change notification off, the list is cleared and filled and then announced once by
        // the notifyDataSetChanged call after the rebuild.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        // A non-empty ranking replaces the odds sections entirely: a -1 label row, then ranked
        // entries with prizes, then placeholder rows for prize places nobody holds.
        if (rankingInfo != null && rankingInfo.getMatchProfileRanking() != null && !rankingInfo.getMatchProfileRanking().isEmpty()) {
            List<Object> items = new ArrayList<>();
            for (V5MatchProfileRanking x : rankingInfo.getMatchProfileRanking()) {
                // Entries without a prize take the one configured for their place; entries still
                // without a prize are left out.
                if (x.getPrize() == null) {
                    x.setPrize(rankingInfo.getMatchPrizeOf(x.getSortNumber()));
                }
                if (x.getPrize() != null) {
                    items.add(x);
                }
            }
            // Prize places numbered above the kept entry count become placeholder rows, e.g. two
            // kept entries and prizes for places 1 to 5 add rows for places 3, 4 and 5.
            int rankingCount = items.size();
            if (rankingInfo.getMatchProfilePrizes() != null) {
                for (V5MatchProfilePrizes x : rankingInfo.getMatchProfilePrizes()) {
                    if (x.getSortNumber() > rankingCount) {
                        items.add(x);
                    }
                }
            }

            // The label is added before addAll so it becomes the first row.
            adapter.add(-1); //排名标签

            adapter.addAll(items);
        } else {
            // No ranked entries yet: a prize info row comes first when prizes exist, followed by
            // at most one odds section.
            if (rankingInfo != null && rankingInfo.getMatchProfilePrizes() != null && !rankingInfo.getMatchProfilePrizes().isEmpty()) {
                adapter.add(rankingInfo);
            }

            if (info != null) {
                boolean expansionLive, expansionOdd;
                boolean canGuessLive, canGuessOdd;

                // Each section flag is computed only while its key is missing, so later status
                // changes do not reset it; -100 becomes false only when the pre-match odds are not
                // STARTED and the game is at status 2, or at status 1 with the match time passed,
                // and true otherwise.
                if (expansion.indexOfKey(-100) < 0) {
                    expansionOdd = "STARTED".equals(info.getOddStatus())
                            && gameStatus == 1 ? true
                            : !"STARTED".equals(info.getOddStatus())
                            && (gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System.currentTimeMillis())) ? false
                            : gameStatus == 1 ? true : true;
                    expansion.put(-100, expansionOdd);
                }
                // -200 becomes false only when the live odds are not STARTED and the game is at
                // status 1, and true otherwise.
                if (expansion.indexOfKey(-200) < 0) {
                    expansionLive = "STARTED".equals(info.getLiveOddStatus()) ? true
                            : !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true
                            : gameStatus != 1;
                    expansion.put(-200, expansionLive);
                }

                // Live odds are shown when present and either live is STARTED or pre-match is not;
                // otherwise the pre-match list is used if present, so at most one odds section
                // appears.
                if (info.getLiveoddList() != null && !info.getLiveoddList().isEmpty()
                        && ("STARTED".equals(info.getLiveOddStatus()) || !"STARTED".equals(info.getOddStatus()))) {
                    //滚球赔率
                    adapter.add(-200);
                    // Market rows are added only while the section is expanded; the header row
                    // stays either way.
                    if (expansion.get(-200)) {
                        // This flag is addItem's grouping switch: false when live odds are STARTED
                        // or the game is at status 2, otherwise true for every status but 1. With
                        // it on, markets of one type merge under a header row.
                        canGuessLive = "STARTED".equals(info.getLiveOddStatus()) ? false
                                : !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? false
                                : gameStatus != 1;
                        addItem(info.getLiveoddList(), canGuessLive);
                        // -400 has no view type of its own, so it renders as the 15dp blank spacer
                        // after the live markets.
                        if (isStandardOdds == 1) {
                            adapter.add(-400);
                        }
                    }
                } else if (info.getOddList() != null && !info.getOddList().isEmpty()) {
                    adapter.add(-100);
                    if (expansion.get(-100)) {
                        // Grouping for the pre-match list: false when STARTED at status 1, true
                        // when not STARTED and the game is at status 2 or past its start time at
                        // status 1, otherwise true for every status but 1.
                        canGuessOdd = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? false
                                : !"STARTED".equals(info.getOddStatus())
                                && (gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System.currentTimeMillis())) ? true
                                : gameStatus != 1;
                        addItem(info.getOddList(), canGuessOdd);
                    }
                }
            }
        }
        // One notification for the whole rebuilt list.
        adapter.notifyDataSetChanged();

        //nodata
        if (adapter.isEmpty()) {
            ((ViewGroup.MarginLayoutParams) nodataV.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 20);
            // requestLayout applies the changed top margin; an empty list places the empty view
            // 20dp from the top.
            nodataV.requestLayout();
            if (nodataV.getVisibility() != View.VISIBLE) {
                nodataV.setVisibility(View.VISIBLE);
            }
        } else if (adapter.getCount() == 1 && adapter.getItemViewType(0) == 3) {
            ((ViewGroup.MarginLayoutParams) nodataV.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 90);
            // When the prize info row, type 3, is the only row, the empty view moves down to 90dp
            // so it appears below that row.
            nodataV.requestLayout();
            if (nodataV.getVisibility() != View.VISIBLE) {
                nodataV.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other content hides the empty view; the visibility checks avoid needless calls.
            if (nodataV.getVisibility() != View.GONE) {
                nodataV.setVisibility(View.GONE);
            }
        }

        //定位选项
        if (info != null) {
            // Locating needs loaded odds and a complete target, so a target set before the odds
            // arrive waits here until info is filled.
            if (oddsTypeId > 0 && !TextUtils.isEmpty(fieldTypeId)) {
                boolean found = false;
                OUT:
                for (int i = 0; i < adapter.getCount(); ++i) {
                    int type = adapter.getItemViewType(i);
                    // Types 7 to 11 are the market rows; headers, spacers, group headers, prize
                    // and ranking rows are skipped.
                    if (type >= 7 && type <= 11) {
                        V5OddsBeforeGame x = (V5OddsBeforeGame) adapter.getItem(i);
                        if (x.getTypeId() == oddsTypeId && x.getOptions() != null && !x.getOptions().isEmpty()) {
                            for (V5OddsOption y : x.getOptions()) {
                                // An option matches when its type string equals fieldTypeId; it is
                                // handed to selectedOddsItem, which can still refuse it with a
                                // toast, and the list jumps to that row.
                                if (fieldTypeId.equals(y.getType())) {
                                    adapter.selectedOddsItem(x, y);
                                    ptrFrame.getRefreshableView().setSelection(i);
                                    found = true;
                                    // Continuing the outer loop moves on to the next row, so a
                                    // later matching market is selected too, and the last match
                                    // decides both selection and scroll position.
                                    continue OUT;
                                }
                            }
                        }
                    }
                }
                // The target is cleared whether or not it was found, so it is tried once.
                oddsTypeId = 0;
                fieldTypeId = null;
                // With no matching market or option the closed-guess toast appears.
                if (!found) {
                    TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
                }
            }
        }
    }

    /**
     * Appends one section's markets to the adapter. With grouping off each market gets its own
     * titled row; with it on, markets of one type id share a synthetic header row of type -300
     * that sums their coins, and only the first member is shown unless expansion holds true for
     * that type id.
     */
    void addItem(List<V5OddsBeforeGame> games, boolean expansionValue) {
        // Keeps the caller's flag, because expansionValue is overwritten for each market inside
        // the loop.
        boolean _group = expansionValue;
        SparseBooleanArray map = new SparseBooleanArray();
        int groupId = -1;
        V5OddsBeforeGame prize = null;
        for (int i = 0, c = games.size(); i < c; ++i) {
            V5OddsBeforeGame x = games.get(i);
            expansionValue = _group;
            if (expansionValue) {
                // Types 23 and 24 are never grouped: only their first market in the list is added,
                // as a titled row, and later ones of the same type are skipped.
                if (x.getTypeId() == 23 || x.getTypeId() == 24) {
                    if (map.get(x.getTypeId())) {
                        continue;
                    } else {
                        map.put(x.getTypeId(), true);
                        expansionValue = false;
                    }
                } else if (x.getTypeId() == 27) {
                    // Type 27 is never grouped and always gets its own titled row.
                    expansionValue = false;
                }
            }
            if (expansionValue) {
                // A new header starts when the type id differs from the last grouped one;
                // ungrouped rows in between leave groupId alone, so for types [1, 1, 27, 1] the
                // last 1 counts toward the first header and, if expanded, is added after the 27
                // row.
                if (x.getTypeId() != groupId) {
                    groupId = x.getTypeId();
                    prize = new V5OddsBeforeGame();
                    // -300 is what getItemViewType checks to draw the group header; the header
                    // copies description, type id, name and ovalue from the first member.
                    prize._oddsType = -300;
                    prize._description = x._description;
                    prize.setTypeId(x.getTypeId());
                    prize.setTypename(x.getTypename());
                    prize.setOvalue(x.getOvalue());
                    adapter.add(prize);
                }

                // Header totals: coins are summed over the members and the member count grows by
                // one; the count is 1 on the first member, which is why that member is always
                // shown.
                prize.setJionCoin(prize.getJionCoin() + x.getJionCoin());
                ++prize._groupLenght;

                if (expansion.get(x.getTypeId(), false) || prize._groupLenght == 1) {
                    int oid = -1;
                    // In grouped rows the winning option is looked up only for cleared markets;
                    // _outcomeId stays -1 when the market is not cleared or no option has outcome
                    // 1.
                    if (x.getCleared() == 1 && x.getOptions() != null) {
                        int outcomeCount = x.getOptions().size();
                        for (int i2 = 0; i2 < outcomeCount; ++i2) {
                            V5OddsOption item = x.getOptions().get(i2);
                            if (item.getOutcome() == 1) {
                                oid = item.getId();
                                break;
                            }
                        }
                    }
                    x._outcomeId = oid;
                    // Members hide their own title because the header row carries it.
                    x._showTitle = false; //合并显示

                    adapter.add(x);
                }
            } else {
                // Ungrouped rows look for an option with outcome 1 whatever the cleared flag;
                // getView shows results only for cleared markets anyway.
                int oid = -1;
                if (x.getOptions() != null) {
                    int outcomeCount = x.getOptions().size();
                    for (int i2 = 0; i2 < outcomeCount; ++i2) {
                        V5OddsOption item = x.getOptions().get(i2);
                        if (item.getOutcome() == 1) {
                            oid = item.getId();
                            break;
                        }
                    }
                }
                x._outcomeId = oid;
                x._showTitle = true;
                adapter.add(x);
            }
        }
    }

    /**
     * Fetches the match ranking when the prize display is enabled; a non-null reply replaces
     * rankingInfo and rebuilds the rows.
     */
    void rankingList() {
        // The default depends on the channel id: off for the one compared here, on for every
        // other.
        boolean defaultShow = !("14001".equals(DensityUtil.getChannelId(getActivity())));
        // The stored flag is keyed by the app version name, so each version reads its own value
        // and falls back to the default when none is stored.
        boolean showMatchPrize = AppPres.getInstance().getBoolean(String.format("%s_showMatchPrize", DensityUtil.getVersionName(getActivity())), defaultShow);
        if (showMatchPrize) {
            // The view is captured now so that a reply arriving after the view was replaced is
            // ignored by isFragmentViewStale.
            final View view = getView();
            new MatchChatApi(getActivity()).getMatchRanking(gameId, new HttpCallback() {
                @Override
                public void onCallback(Object response) {
                    handleRanking((V5MatchRankingInfo) response);
                }

                public void handleRanking(V5MatchRankingInfo info) {
                    if (!TyfAppUtils.isFragmentViewStale(view, MatchOddsGuessFragment.this)) {
                        // A null reply leaves the old ranking in place.
                        if (info != null) {
                            MatchOddsGuessFragment.this.rankingInfo = info;
                            refreshView();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the odds for gameId; the reply passes through formatOdds in onRun and handleOdds in
     * onCallback.
     */
    void contentList() {
        new MatchChatApi(getActivity()).getOdds(gameId, new HttpCallback() {
            @Override
            public void onRun(Object response) {
                formatOdds((V5OddsInfo) response);
            }

            @Override
            public void onCallback(Object response) {
                handleOdds((V5OddsInfo) response);
            }

            public void formatOdds(V5OddsInfo info) {
                // Hands the reply to OddsHelper.formatOddsInfo together with the game's item id
                // and team names.
                OddsHelper.formatOddsInfo(info, gameInfo.getItemId(), gameInfo.getHomeName(), gameInfo.getGuestName());
            }

            public void handleOdds(V5OddsInfo info) {
                // Skipped once detached or finishing; otherwise the pull indicator stops, and only
                // a non-null reply replaces info, so a failed poll keeps the last odds on screen.
                if (!isDetached() && !isFinishing()) {
                    ptrFrame.onRefreshComplete();
                    if (info != null) {
                        MatchOddsGuessFragment.this.info = info;
                        refreshView();
                    }
                }
            }
        });
    }

    /**
     * Sends one bet and handles the reply; the parameters are final so the odds-change dialog can
     * resend them, which makes this method call itself with new odds and ovalue.
     */
    void recordSave(final V5OddsOption option, final int typeId, final String typename
            , final int optionId, final int everyJoinCoin, final boolean showBetLog
            , final float value, final String ovalue) {

        // A dialog fragment covers the request; each reply branch removes it before anything else.
        showDialogFragment(false);
        // Captured so that isFinishing can ignore replies that arrive after this view was
        // replaced.
        final View view = getView();

        // The total stake goes as the coin count, with the show-log choice and the option value;
        // the 0f argument is fixed here.
        new GuessApi(getActivity()).saveGuessRecord(optionId, everyJoinCoin, showBetLog, value, 0f, new HttpCallback() {
            @Override
            public void onCallback(Object response) {
                handleResult((ReplyInfo<Void>) response);
            }

            public void handleResult(final ReplyInfo<Void> info) {
                if (!isFinishing(view)) {
                    removeDialogFragment();
                    // Reply code 20904 opens a dialog with the new odds; DecimalFormat prints
                    // newOdds + 1 with up to two decimals, e.g. 0.85 shows as 1.85.
                    if (info != null && info.getCode() == 20904) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("赔率变动")
                                .setMessage("赔率数据已更新为" + new DecimalFormat("#####.##").format(info.getNewOdds() + 1))
                                .setPositiveButton("继续下注", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Resends the same bet with the server's new odds and
                                        // ovalue; another change leads through this dialog again.
                                        recordSave(option, typeId, typename, optionId, everyJoinCoin, showBetLog, info.getNewOdds(), info.getNewOvalue());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining clears the selection and the panel, redraws,
                                        // and reloads both lists.
                                        refreshGet(null, null, 100, 1);
                                        selectId = 0;
                                        selectItemId = 0;
                                        adapter.notifyDataSetChanged();
                                        ptrFrame.autoRefresh();
                                    }
                                })
                                .show();
                    } else if (info != null && info.getCode() == 30101) {
                        // Reply code 30101 shows the reply toast, then opens the shop with itemId
                        // 1 one second later on the main looper.
                        TyfAppUtils.showReplyToast(getActivity(), info, null);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntentNavigator.from(getActivity()).requireLogin().withInt("itemId", 1).toShell(ShopActivity.class).start();
                            }
                        }, 1000);
                    } else if (info != null && info.isSuccess()) {
                        // On success the selection is cleared and both lists reload; then the
                        // success popup gets the bet details, a sound plays and autoLogin is
                        // called.
                        refreshGet(null, null, 100, 1);
                        selectId = 0;
                        selectItemId = 0;
                        adapter.notifyDataSetChanged();
                        ptrFrame.autoRefresh();

                        PopBetSuccessFragment fragment = new PopBetSuccessFragment();
                        Bundle extra = PopBetSuccessFragment.extra(typeId, typename, gameInfo, option, everyJoinCoin, value, ovalue);
                        fragment.setArguments(extra);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(fragment, null);
                        // commitAllowingStateLoss avoids the IllegalStateException that a plain
                        // commit throws once the activity state has been saved.
                        transaction.commitAllowingStateLoss();

                        TyfAppUtils.playRawSound(getActivity(), R.raw.music5);

                        new UserApi(getActivity()).autoLogin(null);
                    } else {
                        // Null and any other reply go to showReplyToastWithFallback, with a
                        // timeout warning as the fallback text.
                        TyfAppUtils.showReplyToastWithFallback(getActivity(), info, null, null, "网络超时！请谨慎操作,避免重复下注！");
                    }
                }
            }
        });
    }

    /**
     * Builds rows for a mixed list of Integer markers, ranking and prize objects and odds markets,
     * each mapped to one of twelve view types. It is also the click listener for every tappable
     * part of those rows and reads the data behind a tap back from view tags.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Market and option highlighted while a random pick runs; getView draws them like a
         * selection, but they do not fill the bet panel.
         */
        int randomSelectId, randomSelectItemId;
        /**
         * Timer of the running random pick, replaced by each new pick.
         */
        CountDownTimer randomTimer;

        public MyAdapter(Context context, int tid) {
            super(context, tid);
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // The flow icon's tag holds the script URL that getView read from the settings.
            if (vid == R.id.matchFlowIcon) {
                String url = (String) v.getTag();
                new JsHotDog(getActivity()).hotdogAction(url);
            } else if (vid == R.id.btnBetList) {
                // Opened with request code 100; its result comes back to the fragment's
                // onActivityResult.
                IntentNavigator.from(MatchOddsGuessFragment.this).forResult(100).withSerializable(EXTRA_GAME_INFO, gameInfo).toShell(GameMoneyRankingActivity.class).start();
            } else if (vid == R.id.btnOddsList) {
                IntentNavigator.from(getContext()).withInt("gameId", gameId).toShell(GameOddsRecordActivity.class).start();
            } else if (vid == R.id.pirzeItem0 || vid == R.id.pirzeItem1 | vid == R.id.pirzeItem2) {
                // Prize slots carry their V5Prize: a description URL opens in the web view;
                // otherwise prize ids 1 and 2 open the shop with itemId 2, and other ids do
                // nothing.
                V5Prize prize = (V5Prize) v.getTag();
                if (!TextUtils.isEmpty(prize.getDescUrl())) {
                    IntentNavigator.from(getActivity()).toWebUrl(prize.getDescUrl()).start();
                } else if (prize.getId() == 1 || prize.getId() == 2) {
                    IntentNavigator.from(getActivity()).withInt(EXTRA_ITEM_ID, 2).toShell(ShopActivity.class).start();
                }
            } else if (vid == R.id.realPrizeLayout) {
                // The real-prize block's tag holds the description URL; an empty tag does nothing.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    IntentNavigator.from(getActivity()).toWebUrl(url).start();
                }
            } else if (vid == R.id.btnMore) {
                // Flips the expansion flag of the type id in the tag and rebuilds, because addItem
                // decides which group members exist as rows.
                int typeId = (int) v.getTag();
                boolean value = expansion.get(typeId, false);
                expansion.put(typeId, !value);
                refreshView();
            } else if (vid == R.id.item0 || vid == R.id.item1 || vid == R.id.item2 || vid == R.id.item3) {
                // Option cells carry the market under R.id.item0 and the option under R.id.item1.
                V5OddsBeforeGame game = (V5OddsBeforeGame) v.getTag(R.id.item0);
                V5OddsOption oddsOption = (V5OddsOption) v.getTag(R.id.item1);

                // A negative option id marks the three-way collapse cell; flipping its key and
                // redrawing is enough because getView builds the visible option list from the
                // flag.
                if (oddsOption.getId() < 0) {
                    boolean value = expansion.get(oddsOption.getId(), false);
                    expansion.put(oddsOption.getId(), !value);
                    notifyDataSetChanged();
                } else {
                    // Tapping the option that is already selected clears the selection.
                    if (game.getId() == selectId && oddsOption.getId() == selectItemId) {
                        selectId = 0;
                        selectItemId = 0;
                        refreshGet(null, null, 100, 1);
                        TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
                        notifyDataSetChanged();
                    } else {
                        selectedOddsItem(game, oddsOption);
                    }
                }
            } else if (vid == R.id.btnRandomSelected) {
                // A random pick starts by clearing the current selection and the panel.
                selectId = 0;
                selectItemId = 0;
                refreshGet(null, null, 100, 1);

                final V5OddsBeforeGame item = (V5OddsBeforeGame) v.getTag(R.id.item0);
                // An earlier pick's timer is cancelled and its highlight cleared before the new
                // timer starts.
                if (randomTimer != null || randomSelectId == item.getId()) {
                    randomTimer.cancel();
                    randomSelectId = 0;
                    randomSelectItemId = 0;
                    notifyDataSetChanged();
                }
                // Runs 3 seconds with a tick every 100ms, so about thirty highlight changes.
                randomTimer = new CountDownTimer(3000, 100L) {
                    final Random rm = new Random();
                    // Index of the last highlighted option, -1 before the first tick.
                    int last = -1;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            randomSelectId = item.getId();
                            if (item.getOptions() != null && !item.getOptions().isEmpty()) {
                                int c = item.getOptions().size();
                                int k = rm.nextInt(c);
                                // A draw equal to the last one moves to the next index with
                                // wrap-around, so the highlight moves on each tick when there are
                                // two or more options; with 3 options and last at 2, a draw of 2
                                // becomes 0.
                                if (last == k) {
                                    k++;
                                    k %= c;
                                }
                                last = k;

                                V5OddsOption oddsOption = item.getOptions().get(last);
                                randomSelectItemId = oddsOption.getId();
                            }
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The final pick is a fresh random index, not the last highlighted one,
                        // and goes through selectedOddsItem, which may refuse it; the random
                        // highlight is cleared either way.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (item.getOptions() != null && !item.getOptions().isEmpty()) {
                                int c = item.getOptions().size();
                                int k = new Random().nextInt(c);

                                V5OddsOption oddsOption = item.getOptions().get(k);
                                selectedOddsItem(item, oddsOption);
                            }
                            randomSelectId = 0;
                            randomSelectItemId = 0;
                            notifyDataSetChanged();
                        }
                    }
                };
                randomTimer.start();
            }
        }

        /**
         * Checks that the market is open and the option selectable, then selects it with a default
         * stake and fills the bet panel; each refusal shows a toast and changes nothing.
         */
        public void selectedOddsItem(@NonNull V5OddsBeforeGame item, @NonNull V5OddsOption oddsOption) {
            // Pre-match markets close once pre-match odds are not STARTED, the game status is 2 or
            // more, or the match time has passed.
            if (item._oddsType == -100 && (!"STARTED".equals(info.getOddStatus()) || gameStatus >= 2 || info.getMatchtime().getTime() <= System.currentTimeMillis())) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item._oddsType == -200 && !"STARTED".equals(info.getLiveOddStatus())) {
                //滚球正在封盘中
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item._oddsType == -200 && "STARTED".equals(info.getLiveOddStatus()) && gameStatus == 3) {
                // Live markets also close at game status 3 even while live odds are STARTED.
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item.getActive() == 0 || oddsOption.getActive() == 0) {
                //本项竞猜锁盘中
                TyfAppUtils.showToast(getContext(), "本项竞猜锁盘中");
            } else if (item.getCancel() == 1 || item.getCleared() == 1) {
                // Cancelled or cleared markets are closed as well; inactive ones were reported as
                // locked just before.
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else {
                selectId = item.getId();
                selectItemId = oddsOption.getId();

                // Default per-bet stake: 5,000 up to a 50,000-coin balance, then 10,000 up to
                // 500,000, 100,000 up to 5,000,000, 1,000,000 up to 50,000,000 and 5,000,000
                // above; e.g. 3,000,000 coins gives 100,000. Above 50,000 this equals the largest
                // choice the stake dialog offers for the same balance.
                int c = 5000;

                UserInfo mUserInfo = UserSession.getInstance().getUserInfo();
                if (mUserInfo.isUser() && mUserInfo.getUserAsset() != null) {
                    long coinCount = mUserInfo.getUserAsset().getCoinCount();
                    if (coinCount > 50000) {
                        c = coinCount <= 500000 ? 10000 : coinCount <= 5000000 ? 100000 : coinCount <= 50000000 ? 1000000 : 5000000;
                    }
                }

                // Each new selection starts at one bet.
                refreshGet(item, oddsOption, c, 1);
                TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
                notifyDataSetChanged();
            }
        }

        /**
         * View type ids; getItemViewType maps each row object to one of them.
         */
        static final int ITEM_0_TYPE = 0;//排名标签
        static final int ITEM_TITLE_TYPE = 1;
        static final int ITEM_GRID_TYPE = 9;
        static final int ITEM_GRID_TYPE1 = 10;
        static final int ITEM_RANDOM_TYPE = 11;

        static final int ITEM_PRIZE_INFO_TYPE = 3;//奖品项目
        static final int ITEM_RANKING_PRIZE_TYPE = 4;
        static final int ITEM_RANKING_TYPE = 5;//排行榜
        static final int ITEM_REWARD_TYPE = 6;
        static final int ITEM_RANDOM_TYPE0 = 7;
        static final int ITEM_THREE_WAY_TYPE = 8;

        static final int ITEM_GRID_LABEL_TYPE1 = 2;

        static final int ITEM_LAST_TYPE = 12;

        /**
         * ListView needs every id returned by getItemViewType to be below this count; the ids in
         * use run from 0 to 11.
         */
        @Override
        public int getViewTypeCount() {
            return ITEM_LAST_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;

            Object x = getItem(position);
            // Integer rows are markers: -1 is the ranking label, -100 and -200 are section
            // headers, and any other value, such as -400, is a blank spacer.
            if (x instanceof Integer) {
                Integer y = (Integer) x;
                if (y == -1) {
                    viewType = ITEM_0_TYPE;
                } else if (y == -100 || y == -200) {
                    viewType = ITEM_TITLE_TYPE;
                } else {
                    viewType = ITEM_GRID_LABEL_TYPE1;
                }
            } else if (x instanceof V5MatchRankingInfo) {
                viewType = ITEM_PRIZE_INFO_TYPE;
            } else if (x instanceof V5MatchProfilePrizes) {
                viewType = ITEM_RANKING_PRIZE_TYPE;
            } else if (x instanceof V5MatchProfileRanking) {
                viewType = ITEM_RANKING_TYPE;
            } else {
                // Any other object is cast to V5OddsBeforeGame, so only the row kinds above may be
                // added to the adapter.
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                // Rows marked -300 by addItem are group headers.
                if (item._oddsType == -300) {
                    viewType = ITEM_REWARD_TYPE;
                } else {
                    // These type ids use the option strip with the random button.
                    if (item.getTypeId() == 1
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
                            || item.getTypeId() == 36
                            ) {
                        viewType = ITEM_RANDOM_TYPE0;
                    } else {
                        // 6 and 23 use the grouped three-way layout, 4 and 24 the four-column
                        // grid, 5 the three-column grid, and 2, 28 and 33 the compact random row.
                        if (item.getTypeId() == 6
                                || item.getTypeId() == 23
                                ) {
                            viewType = ITEM_THREE_WAY_TYPE;
                        } else if (item.getTypeId() == 4
                                || item.getTypeId() == 24
                                ) {
                            viewType = ITEM_GRID_TYPE;
                        } else if (item.getTypeId() == 5) {
                            viewType = ITEM_GRID_TYPE1;
                        } else if (item.getTypeId() == 2
                                || item.getTypeId() == 28
                                || item.getTypeId() == 33
                                ) {
                            viewType = ITEM_RANDOM_TYPE;
                        } else {
                            // Any other type id renders as a blank spacer, so an unmapped market
                            // type shows nothing.
                            viewType = ITEM_GRID_LABEL_TYPE1;
                        }
                    }
                }
            }
            return viewType;
        }

        /**
         * Only section headers pin to the top of the PinnedSectionListView.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == ITEM_TITLE_TYPE;
        }

        @Override
        public View resetFloatView(View view) {
            return null;
        }

        /**
         * Binds one row by its view type; ListView recycles a row only into a view of the same
         * type, so each branch can cast the tag of convertView to its own holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);

            if (viewType == ITEM_0_TYPE) {
                //排名标签
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_ranking_label_item, null);
                }

                // Listeners are set on every bind, for new and recycled views alike.
                convertView.findViewById(R.id.btnOddsList).setOnClickListener(this);
                convertView.findViewById(R.id.btnBetList).setOnClickListener(this);
            } else if (viewType == ITEM_TITLE_TYPE) {
                ViewHolder viewHolder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_label_item0);
                // Header rows hold -100 or -200; any value but -100 is drawn as the live header.
                int oddsType = (int) getItem(position);
                if (oddsType == -100) {
                    String m = String.format("(赛前) - %s主场", gameInfo.getHomeName());
                    viewHolder.findTextView(R.id.oddsType).setText(m);

                    // Pre-match status label, checked in order: STARTED at status 1 is open; not
                    // STARTED at status 2, or at status 1 past the match time, is closed;
                    // otherwise status 1 is not started and any other status is ended.
                    m = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? "竞猜中"
                            : !"STARTED".equals(info.getOddStatus()) && (gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System.currentTimeMillis())) ? "已截止"
                            : gameStatus == 1 ? "未开始" : "已结束";
                    viewHolder.findTextView(R.id.status).setText(m);
                } else {
                    String m = String.format("(滚球) - %s主场", gameInfo.getHomeName());
                    viewHolder.findTextView(R.id.oddsType).setText(m);

                    // Live status label: STARTED is open; not STARTED at status 2 is locked;
                    // otherwise status 1 is not started and any other status is ended.
                    m = "STARTED".equals(info.getLiveOddStatus()) ? "竞猜中"
                            : !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? "锁盘中"
                            : gameStatus == 1 ? "未开始" : "已结束";
                    viewHolder.findTextView(R.id.status).setText(m);
                }

                convertView = viewHolder.getConvertView();
            } else if (viewType == ITEM_GRID_LABEL_TYPE1) {
                // Spacer rows are a fixed 15dp transparent frame with no data to bind.
                if (convertView == null) {
                    FrameLayout v = new FrameLayout(getContext());
                    convertView = v;
                    v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 15)));
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (viewType == ITEM_PRIZE_INFO_TYPE) {
                //奖品
                ViewHolder viewHolder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_prize_item);
                V5MatchRankingInfo rankingInfo = (V5MatchRankingInfo) getItem(position);

                // Up to three prize slots; unused ones turn INVISIBLE so the filled ones keep
                // their places.
                int[] labelIds = {R.id.pirzeItem0, R.id.pirzeItem1, R.id.pirzeItem2};
                for (int i = 0; i < labelIds.length; ++i) {
                    View labelV = viewHolder.findViewById(labelIds[i]);
                    if (rankingInfo.getMatchProfilePrizes() == null || i >= rankingInfo.getMatchProfilePrizes().size()) {
                        labelV.setVisibility(View.INVISIBLE);
                    } else {
                        V5MatchProfilePrizes item1 = rankingInfo.getMatchProfilePrizes().get(i);
                        ImageView icon = (ImageView) labelV.findViewById(R.id.prizeIcon);
                        TextView name = (TextView) labelV.findViewById(R.id.prizeName);
                        GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(item1.getPrize().getImgurl(), -1, 150)).placeholder(R.drawable.nodata_list_zf).into(icon);
                        name.setText(item1.getPrize().formatName(item1.getPrizeCount()));
                        // The prize is stored on the slot for MyAdapter.onClick.
                        labelV.setTag(item1.getPrize());
                        labelV.setOnClickListener(this);
                        labelV.setVisibility(View.VISIBLE);
                    }
                }

                // joinCount is the value last set by setGameStatus or the fragment argument.
                String m = String.format("%s人参与", joinCount);
                viewHolder.findTextView(R.id.joinCount).setText(m);

                viewHolder.findViewById(R.id.btnBetList).setOnClickListener(this);

                // The flow icon is set up only when the cached setting "match.flowicon.show" is
                // "1"; its image comes from "match.flowicon.icon" and its tap target from
                // "match.flowicon.url".
                SettingBaseInfo settingBaseInfo = new AppDataApi(getActivity()).getCachedSettingBase();
                if (settingBaseInfo != null) {
                    if (settingBaseInfo != null) {
                        SettingBaseInfo.Para para = settingBaseInfo.paraOf("match.flowicon.show");
                        if (para != null && "1".equals(para.value)) {
                            SettingBaseInfo.Para icon = settingBaseInfo.paraOf("match.flowicon.icon");
                            String url = icon != null ? icon.value : null;
                            icon = settingBaseInfo.paraOf("match.flowicon.url");
                            String jsurl = icon != null ? icon.value : null;
                            ImageView iconv = (ImageView) viewHolder.findViewById(R.id.matchFlowIcon);
                            iconv.setTag(jsurl);
                            GlideHelper.with(MatchOddsGuessFragment.this).load(url).into(iconv);
                            iconv.setVisibility(View.VISIBLE);
                            iconv.setOnClickListener(this);
                        }
                    }

                } else {
                    viewHolder.findViewById(R.id.matchFlowIcon).setVisibility(View.GONE);
                }

                convertView = viewHolder.getConvertView();
            } else if (viewType == ITEM_RANKING_PRIZE_TYPE || viewType == ITEM_RANKING_TYPE) {
                // Prize placeholders and ranked entries share one layout and one holder.
                RankingHolder holder = null;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_ranking_item, null);
                    holder = new RankingHolder(convertView);
                } else {
                    holder = (RankingHolder) convertView.getTag();
                }

                // Medal images for places 1 to 3, indexed by sort number minus 1.
                int[] levels = {R.drawable.v5_ic_ranking_level2_1_big, R.drawable.v5_ic_ranking_level2_2_big, R.drawable.v5_ic_ranking_level2_3_big,};
                int[] levels1 = {R.drawable.v5_ic_ranking_level2_1_big, R.drawable.v5_ic_ranking_level2_2_big, R.drawable.v5_ic_ranking_level2_3_big,};

                Object item = getItem(position);

                if (item instanceof V5MatchProfilePrizes) {
                    V5MatchProfilePrizes o = (V5MatchProfilePrizes) item;
                    // Places 1 to 3 show a medal, higher places their number as text.
                    if (o.getSortNumber() - 1 < 3) {
                        holder.levelImg.setImageResource(levels[o.getSortNumber() - 1]);
                        holder.levelImg.setVisibility(View.VISIBLE);
                        holder.levelText.setVisibility(View.GONE);
                    } else {
                        holder.levelImg.setVisibility(View.GONE);
                        holder.levelText.setText(Integer.toString(o.getSortNumber()));
                        holder.levelText.setVisibility(View.VISIBLE);
                    }
                    // Placeholders have no user, so the avatar is hidden and the name, its icon
                    // and the value are emptied.
                    holder.header.setVisibility(View.INVISIBLE);
                    holder.nickname.setText(null);
                    holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.rankingValue.setText(null);
                    holder.rankingValue.setVisibility(View.VISIBLE);
                    // Prize ids above 4 with an image use the image block; with a description URL
                    // the name is underlined and the block opens that URL through
                    // MyAdapter.onClick.
                    if (o.getPrize().getId() > 4 && !TextUtils.isEmpty(o.getPrize().getImgurl())) {
                        {
                            GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(o.getPrize().getImgurl(), -1, 150)).placeholder(R.drawable.nodata_list_zf).into(holder.realPrizeIcon);
                            if (!TextUtils.isEmpty(o.getPrize().getDescUrl())) {
                                SpannableString spannableString = new SpannableString(o.getPrize().formatName(o.getPrizeCount()));
                                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.realPrizeName.setText(spannableString);
                                holder.realPrizeLayout.setTag(o.getPrize().getDescUrl());
                                holder.realPrizeLayout.setOnClickListener(this);
                            } else {
                                holder.realPrizeName.setText(o.getPrize().formatName(o.getPrizeCount()));
                                holder.realPrizeLayout.setOnClickListener(null);
                                // Without a URL the listener is removed and clicks turned off,
                                // undoing what a recycled row may have set.
                                holder.realPrizeLayout.setClickable(false);
                            }
                            holder.prizeCount.setVisibility(View.INVISIBLE);
                            holder.realPrizeLayout.setVisibility(View.VISIBLE);

                            if (holder.levelImg.getVisibility() == View.VISIBLE && o.getSortNumber() - 1 < 3) {
                                holder.levelImg.setImageResource(levels1[o.getSortNumber() - 1]);
                            }
                        }
                    } else {
                        // Other prizes show as text in prizeCount; prize ids above 4 with a
                        // description URL get an underline, the URL as tag and this adapter as
                        // listener.
                        if (o.getPrize().getId() > 4 && !TextUtils.isEmpty(o.getPrize().getDescUrl())) {
                            SpannableString spannableString = new SpannableString(o.getPrize().formatName(o.getPrizeCount()));
                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.prizeCount.setText(spannableString);
                            holder.prizeCount.setTag(o.getPrize().getDescUrl());
                            holder.prizeCount.setOnClickListener(this);
                        } else {
                            holder.prizeCount.setText(o.getPrize().formatName(o.getPrizeCount()));
                            holder.prizeCount.setOnClickListener(null);
                            holder.prizeCount.setClickable(false);
                        }
                        holder.prizeCount.setVisibility(View.VISIBLE);
                        holder.realPrizeLayout.setVisibility(View.GONE);
                    }
                    // The row's _hideDivider flag hides its bottom divider.
                    holder.divider.setVisibility(o._hideDivider ? View.INVISIBLE : View.VISIBLE);
                } else if (item instanceof V5MatchProfileRanking) {
                    V5MatchProfileRanking o = (V5MatchProfileRanking) item;
                    if (o.getSortNumber() - 1 < 3) {
                        holder.levelImg.setImageResource(levels[o.getSortNumber() - 1]);
                        holder.levelImg.setVisibility(View.VISIBLE);
                        holder.levelText.setVisibility(View.GONE);
                    } else {
                        holder.levelImg.setVisibility(View.GONE);
                        holder.levelText.setText(Integer.toString(o.getSortNumber()));
                        // Longer numbers get smaller text: 25 below 1,000, 20 below 10,000, 18
                        // from then on; e.g. 1234 is drawn at 20.
                        holder.levelText.setTextSize(o.getSortNumber() < 1000 ? 25 : o.getSortNumber() < 10000 ? 20 : 18);
                        holder.levelText.setVisibility(View.VISIBLE);
                    }
                    GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(o.getUser().getHeadImg(), -1, 140)).placeholder(R.drawable.nodata_userheader).into(holder.header);
                    AppHelper.setVipFrameBackground(holder.header, o.getUser().getLevelId(), true);
                    holder.header.setVisibility(View.VISIBLE);
                    holder.nickname.setText(o.getUser().getNickname());
                    int i = AppHelper.getVipSmallIconRes(o.getUser().getLevelId());
                    holder.nickname.setCompoundDrawablesWithIntrinsicBounds(i, 0, 0, 0);
                    holder.rankingValue.setText(TyfAppUtils.formatCount(o.getRankingValue()));
                    holder.rankingValue.setVisibility(View.VISIBLE);

                    if (o.getPrize() != null) {
                        if (o.getPrize().getId() > 4 && !TextUtils.isEmpty(o.getPrize().getImgurl())) {
                            {
                                GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(o.getPrize().getImgurl(), -1, 150)).placeholder(R.drawable.nodata_list_zf).into(holder.realPrizeIcon);
                                if (!TextUtils.isEmpty(o.getPrize().getDescUrl())) {
                                    SpannableString spannableString = new SpannableString(o.getPrize().formatName(o.getPrizeCount()));
                                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    holder.realPrizeName.setText(spannableString);

                                    holder.realPrizeLayout.setTag(o.getPrize().getDescUrl());
                                    holder.realPrizeLayout.setOnClickListener(this);
                                } else {
                                    holder.realPrizeName.setText(o.getPrize().formatName(o.getPrizeCount()));
                                    holder.realPrizeLayout.setOnClickListener(null);
                                    holder.realPrizeLayout.setClickable(false);
                                }
                                holder.prizeCount.setVisibility(View.INVISIBLE);
                                holder.realPrizeLayout.setVisibility(View.VISIBLE);
                                if (holder.levelImg.getVisibility() == View.VISIBLE && o.getSortNumber() - 1 < 3) {
                                    holder.levelImg.setImageResource(levels1[o.getSortNumber() - 1]);
                                }
                            }
                        } else {
                            if (o.getPrize().getId() > 4 && !TextUtils.isEmpty(o.getPrize().getDescUrl())) {
                                SpannableString spannableString = new SpannableString(o.getPrize().formatName(o.getPrizeCount()));
                                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.prizeCount.setText(spannableString);

                                holder.prizeCount.setTag(o.getPrize().getDescUrl());
                                holder.prizeCount.setOnClickListener(this);
                            } else {
                                holder.prizeCount.setText(o.getPrize().formatName(o.getPrizeCount()));
                                holder.prizeCount.setOnClickListener(null);
                                holder.prizeCount.setClickable(false);
                            }

                            holder.prizeCount.setVisibility(View.VISIBLE);
                            holder.realPrizeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // No prize: both prize views are hidden.
                        holder.prizeCount.setVisibility(View.INVISIBLE);
                        holder.realPrizeLayout.setVisibility(View.GONE);
                    }
                    holder.divider.setVisibility(o._hideDivider ? View.INVISIBLE : View.VISIBLE);
                }
            } else if (viewType == ITEM_REWARD_TYPE) {
                // Group header built by addItem: name, description and the summed coins of all
                // members.
                ViewHolder viewHolder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_label_item2);
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                viewHolder.findTextView(R.id.typename).setText(item.getTypename());
                viewHolder.findTextView(R.id.explain).setText(item._description);
                View btnMore = viewHolder.findViewById(R.id.btnMore);
                TextView text1 = (TextView) viewHolder.findViewById(R.id.text1);
                TextView text2 = (TextView) viewHolder.findViewById(com.amar.library.R.id.text2);
                text1.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                text2.setVisibility(View.GONE);
                // The header's btnMore gets no click listener here, and text2 stays hidden.
                btnMore.setOnClickListener(null);
                convertView = viewHolder.getConvertView();
            } else if (viewType == ITEM_RANDOM_TYPE0) {
                RandomOptionHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item1, null);
                    holder = new RandomOptionHolder(convertView);
                } else {
                    holder = (RandomOptionHolder) convertView.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                // Group members have _showTitle false and rely on the header's title.
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);

                // Starts true and is ANDed with each shown option's lock, so it stays true only
                // when every shown option is locked or there are no options.
                boolean lockValue = true;

                List<V5OddsOption> hdps = item.getOptions();
                // Only as many options as the holder has cells, three, are drawn; cells beyond the
                // option count are hidden.
                int hdpC = hdps != null ? hdps.size() : 0;
                int c2 = holder.items.size();
                for (int i = 0; i < c2; ++i) {
                    View option = (View) holder.items.get(i);
                    if (hdpC > i) {
                        V5OddsOption oddsOption = hdps.get(i);

                        TextView name = (TextView) option.findViewById(R.id.name);
                        // Handicap types add a coloured handicap figure after the option name.
                        if (item.getTypeId() == 1
                                || item.getTypeId() == 21
                                || item.getTypeId() == 32
                                || item.getTypeId() == 37
                                || item.getTypeId() == 38
                                || item.getTypeId() == 39
                                || item.getTypeId() == 40
                                ) {
                            String hvalue;
                            boolean isAdd;
                            float ovalue = item.getOvalueFloatValue();

                            // Option type "1" uses ovalue as it is and the other side its
                            // negation: ovalue -0.5 gives "1" the plain figure for -0.5 in blue
                            // and the other side "+" and 0.5 in red. A zero ovalue gives "+" to
                            // "1" and "-" to the other side.
                            if ("1".equals(oddsOption.getType())) {
                                if (ovalue == 0) {
                                    hvalue = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), 0f, item.getTypeId());
                                    isAdd = true;
                                } else if (ovalue > 0) {
                                    hvalue = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
                                    isAdd = true;
                                } else {
                                    hvalue = AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
                                    isAdd = false;
                                }
                            } else {
                                ovalue = -ovalue;
                                if (ovalue == 0) {
                                    hvalue = "-" + AppHelper.formatScoreText(gameInfo.getItemId(), 0f, item.getTypeId());
                                    isAdd = false;
                                } else if (ovalue > 0) {
                                    hvalue = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
                                    isAdd = true;
                                } else {
                                    hvalue = AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
                                    isAdd = false;
                                }
                            }
                            // Red for an added handicap, blue otherwise.
                            int color = isAdd ? Color.parseColor("#FF5454") : Color.parseColor("#4EA1E8");

                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            stringBuilder.append(oddsOption.getTypeName());

                            SpannableString spannableString = new SpannableString(String.format(" %s ", hvalue));
                            // The figure is drawn at 10dp, padded with spaces, right after the
                            // option name.
                            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            stringBuilder.append(spannableString);

                            name.setText(stringBuilder);
                        } else {
                            name.setText(oddsOption.getTypeName());
                        }
                        TextView value = (TextView) option.findViewById(R.id.value);
                        if (item.getTypeId() == 1
                                || item.getTypeId() == 21
                                || item.getTypeId() == 32
                                || item.getTypeId() == 37
                                || item.getTypeId() == 38
                                || item.getTypeId() == 39
                                || item.getTypeId() == 40
                                ) {
                            // Handicap types prefix the odds value with the win mark.
                            value.setText("胜" + oddsOption.getValuePlus());
                        } else {
                            value.setText(oddsOption.getValuePlus());
                        }

                        ImageView outcome = (ImageView) option.findViewById(R.id.outcome);
                        // On a cleared market the option whose id equals _outcomeId gets the win
                        // image.
                        if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else if (item.getCleared() == 1 && item._outcomeId == -1) {
                            // A cleared market with no winning option, _outcomeId -1, shows the
                            // draw image on every option.
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_draw).diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else {
                            outcome.setVisibility(View.GONE);
                        }

                        // Lock rule: type ids below 21 lock only while pre-match odds are STARTED
                        // at game status 1 and the market or option is inactive, cancelled or
                        // cleared; others lock when live odds are not STARTED at status 2, or when
                        // STARTED with the same inactive, cancelled or cleared test. This layout
                        // and the compact row read the status from gameInfo, the grids and the
                        // three-way rows from the gameStatus field.
                        boolean lock = false;
                        if (item.getTypeId() < 21) {
                            if ("STARTED".equals(info.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                            }
                        } else {
                            lock = !"STARTED".equals(info.getLiveOddStatus()) && gameInfo.getGameStatus() == 2 ? true : false;
                            lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                        }

                        lockValue = lockValue && lock;
                        option.findViewById(R.id.lock).setVisibility(lock ? View.VISIBLE : View.GONE);
                        // The first cell has no left divider.
                        option.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                        if ((selectId == item.getId() && selectItemId == oddsOption.getId()) || (randomSelectId == item.getId() && randomSelectItemId == oddsOption.getId())) {
                            // Selected or randomly highlighted cells get a shaped background:
                            // single when there is one option, else left, centre or right by
                            // position; with three options the middle one gets centre.
                            int res = hdpC == 1 ? R.drawable.v5_macth_odds_guess_item_singel : i == 0 ? R.drawable.v5_macth_odds_guess_item_l : i < hdpC - 1 ? R.drawable.v5_macth_odds_guess_item_c : R.drawable.v5_macth_odds_guess_item_r;
                            option.setBackgroundResource(res);
                        } else {
                            option.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // The tags let MyAdapter.onClick recover the market and the option.
                        option.setTag(R.id.item0, item);
                        option.setTag(R.id.item1, oddsOption);
                        option.setOnClickListener(this);
                        option.setVisibility(View.VISIBLE);
                    } else {
                        option.setVisibility(View.GONE);
                    }
                }

                // All options locked disables the random button and shows the lock cover.
                holder.randomLock.setVisibility(lockValue ? View.VISIBLE : View.GONE);
                holder.btnRandomSelected.setEnabled(!lockValue);
                holder.btnRandomSelected.setTag(R.id.item0, item);
                holder.btnRandomSelected.setOnClickListener(this);
                // Only these type ids show the random button; the other types drawn by this layout
                // hide it.
                if (item.getTypeId() == 1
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
                        || item.getTypeId() == 26
                        ) {
                    holder.btnRandomSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.btnRandomSelected.setVisibility(View.GONE);
                }
            } else if (viewType == ITEM_RANDOM_TYPE) {
                // Compact row of up to three options; same binding flow as the strip above,
                // without handicap figures.
                RandomRowHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item0, null);
                    holder = new RandomRowHolder(convertView);
                } else {
                    holder = (RandomRowHolder) convertView.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);

                boolean lockValue = true;

                List<V5OddsOption> hdps = item.getOptions();
                int hdpC = hdps != null ? hdps.size() : 0;
                int c2 = holder.items.size();
                for (int i = 0; i < c2; ++i) {
                    View option = (View) holder.items.get(i);
                    if (hdpC > i) {
                        V5OddsOption oddsOption = hdps.get(i);

                        TextView name = (TextView) option.findViewById(R.id.name);
                        name.setText(oddsOption.getTypeName());
                        TextView value = (TextView) option.findViewById(R.id.value);
                        // Types "1" and "2" get the win mark before their odds.
                        if ("1".equals(oddsOption.getType()) || "2".equals(oddsOption.getType())) {
                            value.setText("胜" + oddsOption.getValuePlus());
                        } else {
                            value.setText(oddsOption.getValuePlus());
                        }

                        ImageView outcome = (ImageView) option.findViewById(R.id.outcome);
                        if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else if (item.getCleared() == 1 && item._outcomeId == -1) {
                            GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_draw).diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                            outcome.setVisibility(View.VISIBLE);
                        } else {
                            outcome.setVisibility(View.GONE);
                        }

                        boolean lock = false;
                        if (item.getTypeId() < 21) {
                            if ("STARTED".equals(info.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                            }
                        } else {
                            lock = !"STARTED".equals(info.getLiveOddStatus()) && gameInfo.getGameStatus() == 2 ? true : false;
                            lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                        }

                        lockValue = lockValue && lock;
                        option.findViewById(R.id.lock).setVisibility(lock ? View.VISIBLE : View.GONE);
                        option.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                        if ((selectId == item.getId() && selectItemId == oddsOption.getId()) || (randomSelectId == item.getId() && randomSelectItemId == oddsOption.getId())) {
                            int res = hdpC == 1 ? R.drawable.v5_macth_odds_guess_item_singel : i == 0 ? R.drawable.v5_macth_odds_guess_item_l : i < hdpC - 1 ? R.drawable.v5_macth_odds_guess_item_c : R.drawable.v5_macth_odds_guess_item_r;
                            option.setBackgroundResource(res);
                        } else {
                            option.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Width weights favour the two sides: options 1, X and 2 get 0.38, 0.24
                        // and 0.38, which add up to 1.0.
                        if ("1".equals(oddsOption.getType()) || "2".equals(oddsOption.getType())) {
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) option.getLayoutParams();
                            p.weight = 0.38f;
                        } else {
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) option.getLayoutParams();
                            p.weight = 0.24f;
                        }
                        option.setTag(R.id.item0, item);
                        option.setTag(R.id.item1, oddsOption);
                        option.setOnClickListener(this);
                        option.setVisibility(View.VISIBLE);
                    } else {
                        option.setVisibility(View.GONE);
                    }
                }

                // Same all-locked rule for the random button as in the strip layout.
                holder.randomLock.setVisibility(lockValue ? View.VISIBLE : View.GONE);
                holder.btnRandomSelected.setEnabled(!lockValue);
                holder.btnRandomSelected.setTag(R.id.item0, item);
                holder.btnRandomSelected.setOnClickListener(this);
            } else if (viewType == ITEM_THREE_WAY_TYPE) {
                // Three-way markets: up to three groups of options, each in its own container,
                // laid out four per row.
                ThreeWayHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3, null);
                    holder = new ThreeWayHolder(convertView);
                } else {
                    holder = (ThreeWayHolder) convertView.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);

                // Collapse-cell labels for the three groups, in the same order as the holder's
                // win, draw and lose containers.
                String[] labels = {"胜更多", "平更多", "负更多"};

                // getOptionsGroup is read at indexes 0 to 2, so it must hold three lists; an empty
                // list hides its group.
                List<List<V5OddsOption>> optionsGroup = item.getOptionsGroup();
                for (int i = 0; i < 3; ++i) {
                    LinearLayout layout = holder.groupLayouts.get(i);
                    List<V5OddsOption> options = optionsGroup.get(i);
                    if (options.isEmpty()) {
                        layout.setVisibility(View.GONE);
                    } else {
                        String btnMTitle = labels[i];
                        // Expansion key for this group, negative so it stays apart from real
                        // option ids: market id 50, group 1 gives -52.
                        int expansionO = -(item.getId() + i + 1);
                        List<V5OddsOption> showItems = new ArrayList<>();
                        // A group of more than four options, while collapsed, shows the first
                        // three plus a synthetic cell whose id is the key; tapping it flips the
                        // key in MyAdapter.onClick. Exactly four options are shown as they are.
                        if (options.size() > 4 && !expansion.get(expansionO, false)) {
                            showItems.add(options.get(0));
                            showItems.add(options.get(1));
                            showItems.add(options.get(2));
                            V5OddsOption oddsOption = new V5OddsOption();
                            oddsOption.setId(expansionO);
                            oddsOption.setTypeName(btnMTitle);
                            showItems.add(oddsOption);
                        } else {
                            showItems.addAll(options);
                        }

                        layout.setVisibility(View.VISIBLE);

                        // Rows needed at four per row, e.g. 4 visible cells give 1 row and an
                        // expanded group of 9 gives 3.
                        int rows = (int) Math.ceil((showItems != null ? showItems.size() : 0) / 4f);
                        for (int rowIdx = 0; rowIdx < rows; ++rowIdx) {
                            GroupRowHolder groupRowHolder = null;
                            // Row views already in the container are reused; new ones are inflated
                            // only when it has too few.
                            if (rowIdx >= layout.getChildCount()) {
                                View groupRow = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3_1, null);
                                layout.addView(groupRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                groupRowHolder = new GroupRowHolder(groupRow);
                            } else {
                                View groupRow = layout.getChildAt(rowIdx);
                                groupRow.setVisibility(View.VISIBLE);
                                groupRowHolder = (GroupRowHolder) groupRow.getTag();
                            }

                            // Cells 0 to 3 of a row show the options at rowIdx × 4 plus 0 to 3; a
                            // missing option hides its cell and, for cells 1 to 3, the divider
                            // before it.
                            int position0 = rowIdx * 4;
                            if (showItems.size() >= position0 + 1) {
                                V5OddsOption oddsOption = showItems.get(position0);
                                groupRowHolder.name0.setText(oddsOption.getTypeName());
                                groupRowHolder.value0.setText(oddsOption.getValuePlus());

                                if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                                    GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(groupRowHolder.outcome0);
                                    groupRowHolder.outcome0.setVisibility(View.VISIBLE);
                                } else {
                                    groupRowHolder.outcome0.setVisibility(View.GONE);
                                }

                                // Same lock rule as the other layouts, here reading the gameStatus
                                // field.
                                boolean lock = false;
                                if (item.getTypeId() < 21) {
                                    if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                        lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                                    }
                                } else {
                                    lock = !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true : false;
                                    lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                                }

                                groupRowHolder.lock0.setVisibility(lock ? View.VISIBLE : View.GONE);
                                groupRowHolder.item0View.setTag(R.id.item0, item);
                                groupRowHolder.item0View.setTag(R.id.item1, oddsOption);
                                groupRowHolder.item0View.setOnClickListener(this);
                                if (selectId == item.getId() && selectItemId == oddsOption.getId()) {
                                    // Corner shape for the selected cell from its row and index;
                                    // see selectedItemBackground.
                                    int res = selectedItemBackground(rowIdx, 4, rows, position0, showItems.size());
                                    groupRowHolder.item0View.setBackgroundResource(res);
                                } else {
                                    groupRowHolder.item0View.setBackgroundColor(Color.TRANSPARENT);
                                }
                                groupRowHolder.item0View.setVisibility(View.VISIBLE);
                            } else {
                                groupRowHolder.item0View.setVisibility(View.GONE);
                            }

                            int position1 = rowIdx * 4 + 1;
                            if (showItems != null && showItems.size() >= position1 + 1) {
                                V5OddsOption oddsOption = showItems.get(position1);
                                groupRowHolder.name1.setText(oddsOption.getTypeName());
                                groupRowHolder.value1.setText(oddsOption.getValuePlus());

                                if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                                    GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(groupRowHolder.outcome1);
                                    groupRowHolder.outcome1.setVisibility(View.VISIBLE);
                                } else {
                                    groupRowHolder.outcome1.setVisibility(View.GONE);
                                }

                                boolean lock = false;
                                if (item.getTypeId() < 21) {
                                    if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                        lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                                    }
                                } else {
                                    lock = !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true : false;
                                    lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                                }

                                groupRowHolder.lock1.setVisibility(lock ? View.VISIBLE : View.GONE);
                                groupRowHolder.item1View.setTag(R.id.item0, item);
                                groupRowHolder.item1View.setTag(R.id.item1, oddsOption);
                                groupRowHolder.item1View.setOnClickListener(this);
                                if (selectId == item.getId() && selectItemId == oddsOption.getId()) {
                                    int res = selectedItemBackground(rowIdx, 4, rows, position1, showItems.size());
                                    groupRowHolder.item1View.setBackgroundResource(res);
                                } else {
                                    groupRowHolder.item1View.setBackgroundColor(Color.TRANSPARENT);
                                }
                                groupRowHolder.item1View.setVisibility(View.VISIBLE);
                                groupRowHolder.divider1.setVisibility(View.VISIBLE);
                            } else {
                                groupRowHolder.item1View.setVisibility(View.GONE);
                                groupRowHolder.divider1.setVisibility(View.GONE);
                            }

                            int position2 = rowIdx * 4 + 2;
                            if (showItems != null && showItems.size() >= position2 + 1) {
                                V5OddsOption oddsOption = showItems.get(position2);
                                groupRowHolder.name2.setText(oddsOption.getTypeName());
                                groupRowHolder.value2.setText(oddsOption.getValuePlus());

                                if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                                    GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(groupRowHolder.outcome2);
                                    groupRowHolder.outcome2.setVisibility(View.VISIBLE);
                                } else {
                                    groupRowHolder.outcome2.setVisibility(View.GONE);
                                }

                                boolean lock = false;
                                if (item.getTypeId() < 21) {
                                    if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                        lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                                    }
                                } else {
                                    lock = !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true : false;
                                    lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                                }

                                groupRowHolder.lock2.setVisibility(lock ? View.VISIBLE : View.GONE);
                                groupRowHolder.item2View.setTag(R.id.item0, item);
                                groupRowHolder.item2View.setTag(R.id.item1, oddsOption);
                                groupRowHolder.item2View.setOnClickListener(this);
                                if (selectId == item.getId() && selectItemId == oddsOption.getId()) {
                                    int res = selectedItemBackground(rowIdx, 4, rows, position2, showItems.size());
                                    groupRowHolder.item2View.setBackgroundResource(res);
                                } else {
                                    groupRowHolder.item2View.setBackgroundColor(Color.TRANSPARENT);
                                }
                                groupRowHolder.item2View.setVisibility(View.VISIBLE);
                                groupRowHolder.divider2.setVisibility(View.VISIBLE);
                            } else {
                                groupRowHolder.item2View.setVisibility(View.GONE);
                                groupRowHolder.divider2.setVisibility(View.GONE);
                            }

                            int position3 = rowIdx * 4 + 3;
                            if (showItems != null && showItems.size() >= position3 + 1) {
                                V5OddsOption oddsOption = showItems.get(position3);
                                // The fourth cell may hold the synthetic collapse cell: name only,
                                // with no value, result, lock or highlight, but still tagged and
                                // tappable.
                                if (oddsOption.getId() < 0) {
                                    groupRowHolder.name3.setText(oddsOption.getTypeName());
                                    groupRowHolder.value3.setVisibility(View.GONE);
                                    groupRowHolder.outcome3.setVisibility(View.GONE);
                                    groupRowHolder.lock3.setVisibility(View.GONE);
                                    groupRowHolder.item3View.setTag(R.id.item0, item);
                                    groupRowHolder.item3View.setTag(R.id.item1, oddsOption);
                                    groupRowHolder.item3View.setOnClickListener(this);
                                    groupRowHolder.item3View.setBackgroundColor(Color.TRANSPARENT);
                                    groupRowHolder.item3View.setVisibility(View.VISIBLE);
                                    groupRowHolder.divider3.setVisibility(View.VISIBLE);
                                } else {
                                    groupRowHolder.name3.setText(oddsOption.getTypeName());
                                    groupRowHolder.value3.setText(oddsOption.getValuePlus());
                                    groupRowHolder.value3.setVisibility(View.VISIBLE);

                                    if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                                        GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(groupRowHolder.outcome3);
                                        groupRowHolder.outcome3.setVisibility(View.VISIBLE);
                                    } else {
                                        groupRowHolder.outcome3.setVisibility(View.GONE);
                                    }

                                    boolean lock = false;
                                    if (item.getTypeId() < 21) {
                                        if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                            lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                                        }
                                    } else {
                                        lock = !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true : false;
                                        lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                                    }

                                    groupRowHolder.lock3.setVisibility(lock ? View.VISIBLE : View.GONE);
                                    groupRowHolder.item3View.setTag(R.id.item0, item);
                                    groupRowHolder.item3View.setTag(R.id.item1, oddsOption);
                                    groupRowHolder.item3View.setOnClickListener(this);
                                    if (selectId == item.getId() && selectItemId == oddsOption.getId()) {
                                        int res = selectedItemBackground(rowIdx, 4, rows, position3, showItems.size());
                                        groupRowHolder.item3View.setBackgroundResource(res);
                                    } else {
                                        groupRowHolder.item3View.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    groupRowHolder.item3View.setVisibility(View.VISIBLE);
                                    groupRowHolder.divider3.setVisibility(View.VISIBLE);
                                }
                            } else {
                                groupRowHolder.item3View.setVisibility(View.GONE);
                                groupRowHolder.divider3.setVisibility(View.GONE);
                            }

                            // The row's bottom divider shows on every row but the last.
                            groupRowHolder.divider0.setVisibility(rowIdx < rows - 1 ? View.VISIBLE : View.GONE);
                        }

                        // Rows left over from a bigger earlier bind are hidden, not removed, so
                        // later binds can reuse them.
                        if (rows < layout.getChildCount()) {
                            for (int k = layout.getChildCount(); rows < k; ++rows) {
                                layout.getChildAt(rows).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (viewType == ITEM_GRID_TYPE) {
                // Four-column grid for type ids 4 and 24, with the same row reuse as the three-way
                // layout.
                GridHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
                    holder = new GridHolder(convertView);
                } else {
                    holder = (GridHolder) convertView.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);

                List<V5OddsOption> hdps = item.getOptions();
                int hdpC = hdps != null ? hdps.size() : 0;
                // ceil(n / 4) rows; 6 options give 2 rows, the last holding two cells.
                int rows = (int) Math.ceil(hdpC / 4f);
                for (int rowIdx = 0; rowIdx < rows; ++rowIdx) {
                    FourColumnRowHolder rowHolder = null;
                    if (rowIdx >= holder.contentView.getChildCount()) {
                        View row = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_1, null);
                        holder.contentView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        rowHolder = new FourColumnRowHolder(row);
                    } else {
                        View row = holder.contentView.getChildAt(rowIdx);
                        row.setVisibility(View.VISIBLE);
                        rowHolder = (FourColumnRowHolder) row.getTag();
                    }
                    // Divider below every row but the last.
                    rowHolder.divider.setVisibility(rowIdx < rows - 1 ? View.VISIBLE : View.GONE);
                    int c2 = rowHolder.items.size();
                    for (int i = 0; i < c2; ++i) {
                        View option = rowHolder.items.get(i);
                        int idx = rowIdx * 4 + i;
                        if (idx < hdpC) {
                            V5OddsOption oddsOption = hdps.get(idx);
                            TextView name = (TextView) option.findViewById(R.id.name);
                            // Grid option names get the "球" suffix.
                            name.setText(oddsOption.getTypeName() + "球");
                            TextView value = (TextView) option.findViewById(R.id.value);
                            value.setText(oddsOption.getValuePlus());

                            ImageView outcome = (ImageView) option.findViewById(R.id.outcome);
                            if (item.getCleared() == 1 && item._outcomeId == oddsOption.getId()) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                                outcome.setVisibility(View.VISIBLE);
                            } else {
                                outcome.setVisibility(View.GONE);
                            }

                            boolean lock = false;
                            if (item.getTypeId() < 21) {
                                if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                    lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0;
                                }
                            } else {
                                lock = !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true : false;
                                lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || oddsOption.getActive() == 0));
                            }

                            option.findViewById(R.id.lock).setVisibility(lock ? View.VISIBLE : View.GONE);

                            option.findViewById(R.id.optionDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                            option.setTag(R.id.item0, item);
                            option.setTag(R.id.item1, oddsOption);
                            option.setOnClickListener(this);
                            if (selectId == item.getId() && selectItemId == oddsOption.getId()) {
                                // Corner shape over 4 columns; e.g. index 5 of 6 options is the
                                // bottom-right cell.
                                int res = selectedItemBackground(rowIdx, 4, rows, idx, hdps.size());
                                option.setBackgroundResource(res);
                            } else {
                                option.setBackgroundColor(Color.TRANSPARENT);
                            }
                            option.setVisibility(View.VISIBLE);
                        } else {
                            option.setVisibility(View.GONE);
                        }
                    }
                }

                // Rows left from a bigger earlier bind are hidden.
                if (rows < holder.contentView.getChildCount()) {
                    for (int k = holder.contentView.getChildCount(); rows < k; ++rows) {
                        holder.contentView.getChildAt(rows).setVisibility(View.GONE);
                    }
                }
            } else if (viewType == ITEM_GRID_TYPE1) {
                // Three-column grid for type id 5; it reuses GridHolder with its own row layout,
                // and the separate view type keeps its rows from mixing with four-column rows on
                // recycling.
                GridHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
                    holder = new GridHolder(convertView);
                } else {
                    holder = (GridHolder) convertView.getTag();
                }
                V5OddsBeforeGame item = (V5OddsBeforeGame) getItem(position);
                holder.typename.setText(item.getTypename());
                holder.explain.setText(item._description);
                holder.jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);

                List<V5OddsOption> groupes = item.getOptions();
                int hdpC = groupes != null ? groupes.size() : 0;
                // ceil(n / 3) rows, e.g. 7 options give 3 rows with one cell in the last.
                int rows = (int) Math.ceil(hdpC / 3f);
                for (int rowIdx = 0; rowIdx < rows; ++rowIdx) {
                    ThreeColumnRowHolder rowHolder = null;
                    if (rowIdx >= holder.contentView.getChildCount()) {
                        View row = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_2, null);
                        holder.contentView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        rowHolder = new ThreeColumnRowHolder(row);
                    } else {
                        View row = holder.contentView.getChildAt(rowIdx);
                        row.setVisibility(View.VISIBLE);
                        rowHolder = (ThreeColumnRowHolder) row.getTag();
                    }
                    rowHolder.divider.setVisibility(rowIdx < rows - 1 ? View.VISIBLE : View.GONE);
                    int c2 = rowHolder.items.size();
                    for (int i = 0; i < c2; ++i) {
                        View option = rowHolder.items.get(i);
                        int idx = rowIdx * 3 + i;
                        if (idx < hdpC) {
                            V5OddsOption group = groupes.get(idx);
                            TextView name = (TextView) option.findViewById(R.id.name);
                            name.setText(group.getTypeName());
                            TextView value = (TextView) option.findViewById(R.id.value);
                            value.setText(group.getValuePlus());

                            ImageView outcome = (ImageView) option.findViewById(R.id.outcome);
                            if (item.getCleared() == 1 && item._outcomeId == group.getId()) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(DiskCacheStrategy.b).into(outcome);
                                outcome.setVisibility(View.VISIBLE);
                            } else {
                                outcome.setVisibility(View.GONE);
                            }

                            boolean lock = false;
                            if (item.getTypeId() < 21) {
                                if ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) {
                                    lock = item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || group.getActive() == 0;
                                }
                            } else {
                                lock = !"STARTED".equals(info.getLiveOddStatus()) && gameStatus == 2 ? true : false;
                                lock = lock || ("STARTED".equals(info.getLiveOddStatus()) && (item.getActive() == 0 || item.getCancel() == 1 || item.getCleared() == 1 || group.getActive() == 0));
                            }

                            option.findViewById(R.id.lock).setVisibility(lock ? View.VISIBLE : View.GONE);

                            option.findViewById(R.id.optionDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                            option.setTag(R.id.item0, item);
                            option.setTag(R.id.item1, group);
                            option.setOnClickListener(this);
                            if (selectId == item.getId() && selectItemId == group.getId()) {
                                // Same corner logic with 3 columns.
                                int res = selectedItemBackground(rowIdx, 3, rows, idx, groupes.size());
                                option.setBackgroundResource(res);
                            } else {
                                option.setBackgroundColor(Color.TRANSPARENT);
                            }
                            option.setVisibility(View.VISIBLE);
                        } else {
                            option.setVisibility(View.GONE);
                        }
                    }
                }

                if (rows < holder.contentView.getChildCount()) {
                    for (int k = holder.contentView.getChildCount(); rows < k; ++rows) {
                        holder.contentView.getChildAt(rows).setVisibility(View.GONE);
                    }
                }
            } else {
                return null;
            }
            return convertView;
        }

        /**
         * Picks the highlight drawable so that the selected cell's rounded corners match its place
         * in the grid; cells inside the grid keep the plain centre shape.
         */
        private int selectedItemBackground(int rowIdx, int columnSize, int rowLength, int index, int size) {
            int res = R.drawable.v5_macth_odds_guess_item_c;
            // Column of the cell, e.g. index 5 with 4 columns is column 1.
            int column = index % columnSize;
            // One row: column 0 gets the left shape, or the single shape when it is also the last
            // item; the last item gets the right shape.
            if (rowIdx == 0 && rowIdx == rowLength - 1) {
                //单行
                if (column == 0) {
                    res = index < size - 1 ? R.drawable.v5_macth_odds_guess_item_l : R.drawable.v5_macth_odds_guess_item_singel;
                } else if (index >= size - 1) {
                    res = R.drawable.v5_macth_odds_guess_item_r;
                }
            } else if (rowIdx == 0) {
                //首行
                if (column == 0) {
                    // First of several rows: only column 0 and the last column get the top-left
                    // and top-right shapes.
                    res = R.drawable.v5_macth_odds_guess_item_tl;
                } else if (column >= columnSize - 1) {
                    res = R.drawable.v5_macth_odds_guess_item_tr;
                }
            } else if (rowIdx >= rowLength - 1) {
                //尾行
                if (column == 0) {
                    // Last row: column 0 gets bottom-left, or the last-single shape when it is the
                    // only item there; the last item gets bottom-right. Middle rows keep the
                    // centre shape. With 6 items in 4 columns, index 3 is top-right, 4 bottom-left
                    // and 5 bottom-right.
                    res = index < size - 1 ? R.drawable.v5_macth_odds_guess_item_bl : R.drawable.v5_macth_odds_guess_item_last_singel;
                } else if (index >= size - 1) {
                    res = R.drawable.v5_macth_odds_guess_item_br;
                }
            }
            return res;
        }

        /**
         * Views of a ranking or prize placeholder row; getView reads the holder back from the root
         * view's tag.
         */
        class RankingHolder extends ViewBinder {
            @ViewById(R.id.levelText)
            public TextView levelText;
            @ViewById(R.id.levelImg)
            public ImageView levelImg;
            @ViewById(R.id.ic_header)
            public ImageView header;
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

            public RankingHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * Title views plus the win, draw and lose containers, matched by index to getOptionsGroup
         * and the labels in getView.
         */
        class ThreeWayHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;
            /**
             * Row views are added to these containers in getView and reused on later binds.
             */
            @ViewsById({R.id.winLayout, R.id.drawLayout, R.id.loseLayout})
            List<LinearLayout> groupLayouts;

            public ThreeWayHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * One row of up to four three-way cells; divider0 is the row's bottom divider and divider1
         * to divider3 sit before cells 1 to 3.
         */
        class GroupRowHolder extends ViewBinder {
            @ViewById(R.id.itemDivider)
            public View divider0;
            @ViewById(R.id.item0)
            public View item0View;
            @ViewById(R.id.name0)
            public TextView name0;
            @ViewById(R.id.value0)
            public TextView value0;
            @ViewById(R.id.outcome0)
            ImageView outcome0;
            @ViewById(R.id.lock0)
            View lock0;

            @ViewById(R.id.itemDivider1)
            public View divider1;
            @ViewById(R.id.item1)
            public View item1View;
            @ViewById(R.id.name1)
            public TextView name1;
            @ViewById(R.id.value1)
            public TextView value1;
            @ViewById(R.id.outcome1)
            ImageView outcome1;
            @ViewById(R.id.lock1)
            View lock1;

            @ViewById(R.id.itemDivider2)
            public View divider2;
            @ViewById(R.id.item2)
            public View item2View;
            @ViewById(R.id.name2)
            public TextView name2;
            @ViewById(R.id.value2)
            public TextView value2;
            @ViewById(R.id.outcome2)
            ImageView outcome2;
            @ViewById(R.id.lock2)
            View lock2;

            @ViewById(R.id.itemDivider3)
            public View divider3;
            @ViewById(R.id.item3)
            public View item3View;
            @ViewById(R.id.name3)
            public TextView name3;
            @ViewById(R.id.value3)
            public TextView value3;
            @ViewById(R.id.outcome3)
            ImageView outcome3;
            @ViewById(R.id.lock3)
            View lock3;

            public GroupRowHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * Row of three grid cells with a bottom divider.
         */
        class ThreeColumnRowHolder extends ViewBinder {
            @ViewById(R.id.itemDivider)
            public View divider;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> items;

            public ThreeColumnRowHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * Row of four grid cells with a bottom divider.
         */
        class FourColumnRowHolder extends ViewBinder {
            @ViewById(R.id.itemDivider)
            public View divider;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2, R.id.item3})
            List<View> items;

            public FourColumnRowHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * Compact random row: title, random button, lock cover and three option cells.
         */
        class RandomRowHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;
            @ViewById(R.id.btnRandomSelected)
            public View btnRandomSelected;
            @ViewById(R.id.randomLock)
            public View randomLock;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> items;

            public RandomRowHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * Holder of the option strip used by view type 7; same fields as RandomRowHolder, bound to
         * a different layout.
         */
        class RandomOptionHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;
            @ViewById(R.id.btnRandomSelected)
            public View btnRandomSelected;
            @ViewById(R.id.randomLock)
            public View randomLock;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> items;

            public RandomOptionHolder(View rootView) {
                super(rootView);
            }
        }

        /**
         * Shared by both grid types; contentView collects the row views added in getView.
         */
        class GridHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typename;
            @ViewById(R.id.jionCoin)
            public TextView jionCoin;
            @ViewById(R.id.explain)
            public TextView explain;
            @ViewById(R.id.contentView)
            public LinearLayout contentView;

            public GridHolder(View rootView) {
                super(rootView);
            }
        }
    }
}
