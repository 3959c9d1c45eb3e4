/*
 * Shows a game's pre-match or live odds as a pull-to-refresh list, lets the user pick one option,
 * size a stake in a bottom bet panel and submit it as a guess. Data flows from contentList, whose
 * callback filters the response to a whitelist of type ids and stores it in info, through
 * refreshView and addItem into MyAdapter, whose getView draws each row with its lock, outcome and
 * highlight state. The fragment and adapter share the selection fields selectId, selectItemId,
 * selectItem and selectOddsOption, and the panel keeps the current stake and bet count in the tags
 * of two TextViews. Option taps reach selectedOddsItem, which validates the pick and calls
 * refreshGet to fill the panel; betSubmit then calls recordSave, whose reply either clears the
 * selection, asks the user to accept changed odds, or opens the shop. While the fragment is
 * resumed, a Handler message re-fetches the odds every five seconds.
 */
package com.dorvolin.v4.media;

import app.api.request.AppDataApi;
import app.api.request.GuessApi;
import app.api.request.MatchChatApi;
import app.api.request.UserApi;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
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
import com.taltadex.pojo.V5OddsBeforeGame;
import com.taltadex.pojo.V5OddsInfo;
import com.taltadex.pojo.V5OddsOption;
import com.taltadex.ui.c.OddsTypeHelper;
import com.taltadex.ui.fragment.PopBetSuccessFragment;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.simple.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * onActivityCreated dereferences ptrFrame and the other annotated views without null checks, so
 * the injection driven by this annotation must have bound them by then.
 */
@EFragment(inject = true, layout = R.layout.v4_video_fragment_match_guess)
public class MatchOddsGuessFragment extends BaseFragment implements Handler.Callback {
    /**
     * Argument keys read by the Extra fields below; gameInfo is dereferenced without null checks
     * in contentList and getView, so callers must supply it.
     */
    public static final String EXTRA_GAME_INFO = "gameInfo";
    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_GAME_STATUS = "gameStatus";

    @ViewById(R.id.ptrFrame)
    PtrRefreshListView ptrFrame;
    @ViewById(R.id.nodata)
    View nodataV;
    @ViewById(R.id.betLayout)
    View betLayoutV;
    /**
     * Besides its label, this view's tag holds the stake per bet as an Integer, which the reduce,
     * increase and submit clicks read back instead of parsing the text.
     */
    @ViewById(R.id.betEveryCoin)
    TextView betEveryCoinV;
    @ViewById(R.id.betOdds)
    TextView betOddsV;
    @ViewById(R.id.betProfit)
    TextView betProfitV;
    @ViewById(R.id.betJionCoin)
    TextView betJionCoinV;
    /**
     * Its tag holds the current bet count as an Integer; refreshGet sets it, and the stake dialog,
     * the plus and minus buttons and submit read it.
     */
    @ViewById(R.id.betMultiple)
    TextView betMultipleV;

    /**
     * Sent to getOdds on every fetch.
     */
    @Extra(EXTRA_GAME_ID)
    int gameId;

    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    /**
     * Consulted by selectedOddsItem: pre-match rows close once it reaches 2 and live rows close
     * when it equals 3.
     */
    @Extra(EXTRA_GAME_STATUS)
    int gameStatus;
    /**
     * Per-match cap on coin times bet count, checked at submit; the default applies unless the
     * cached setting guess.max.coin is present.
     */
    int guessMaxCoin = 1000000;

    /**
     * Latest odds response, null until the first fetch completes; saved in onSaveInstanceState so
     * a recreated fragment can draw the list without waiting for the network.
     */
    V5OddsInfo info;

    /**
     * Created once in onCreate and attached to the list in onActivityCreated, so rebuilt views of
     * the same fragment instance reuse it.
     */
    MyAdapter adapter;

    public void setGameStatus(int gameStatus) {
        // Only stores the value; rows already drawn are not updated, and the new status takes
        // effect at the next option tap.
        this.gameStatus = gameStatus;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // V5OddsInfo must be Serializable for this; onActivityCreated reads the same "info" key
        // back.
        outState.putSerializable("info", info);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(Callback) binds to the looper of the calling thread, here the main thread, and
        // routes messages to handleMessage below.
        mHandler = new Handler(this);
        adapter = new MyAdapter(getActivity(), 0);
        // The cached settings may be absent, in which case guessMaxCoin keeps its default.
        SettingBaseInfo settingBaseInfo = new AppDataApi(getActivity()).getCachedSettingBase();
        if (settingBaseInfo != null) {
            SettingBaseInfo.Para para = settingBaseInfo.paraOf("guess.max.coin");
            if (para != null) {
                // Integer.valueOf throws NumberFormatException if para.value is null or not a
                // decimal integer, which would abort onCreate.
                guessMaxCoin = Integer.valueOf(para.value);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        // A 20dp bottom padding with clipToPadding off lets the last row scroll up past the
        // padding instead of being cut off at it.
        ptrFrame.getRefreshableView().setPadding(0, 0, 0, DensityUtil.dpToPx(getActivity(), 20.0f));
        // A transparent selector and a zero-height transparent divider leave row spacing entirely
        // to the row layouts and the 15dp spacer rows.
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Pull-to-refresh, autoRefresh and the polling message all end in contentList; applyResult
        // calls onRefreshComplete to stop the header.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList();
            }
        });
        // Taps on whole rows do nothing; selection comes from the per-option click listeners that
        // getView attaches.
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Restoring info here redraws at once, and because info is then non-null, onResume skips
        // its autoRefresh.
        if (savedInstanceState != null) {
            info = (V5OddsInfo) savedInstanceState.getSerializable("info");
            if (info != null) {
                refreshView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so the fragment receives bus
        // events only while resumed.
        EventBus.getDefault().register(this);
        // Only a first show, or a restore without saved data, fetches immediately; later resumes
        // rely on the polling message.
        if (info == null) {
            ptrFrame.autoRefresh();
        }
        // The hasMessages check keeps a single message 201 in the queue; because handleMessage
        // reposts it after each fetch, that one message drives polling every 5 seconds.
        if (!mHandler.hasMessages(201)) {
            mHandler.sendEmptyMessageDelayed(201, 5 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending message breaks the repost chain, so polling stops while paused and
        // restarts five seconds after the next onResume.
        if (mHandler.hasMessages(201)) {
            mHandler.removeMessages(201);
        }
        EventBus.getDefault().unregister(this);
    }

    Handler mHandler;

    /**
     * Each 201 starts a fetch and schedules the next one 5000 ms later; the interval counts from
     * when the message is handled, not from when the response arrives.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 201:
                contentList();
                mHandler.sendEmptyMessageDelayed(201, 5 * 1000);
                break;
        }
        // Returning false tells Handler the message was not fully consumed, so its own
        // handleMessage also runs.
        return false;
    }

    /**
     * 刷新
     *
     * @param item
     * @param oddsOption
     * @param coin
     * @param betNum
     */
    void refreshGet(V5OddsBeforeGame item, V5OddsOption oddsOption, int coin, int betNum) {
        // Stores the selection used by submit and by refreshView; with a null item only the panel
        // is hidden and oddsOption, coin and betNum are ignored, so the 100 and 1 that callers
        // pass alongside a null item have no effect.
        this.selectItem = item;
        this.selectOddsOption = oddsOption;
        if (item == null) {
            betLayoutV.setVisibility(View.GONE);
        } else {
            // getValuePlus is shown as the label, while the profit line below multiplies by the
            // raw getValue.
            betOddsV.setText(String.format("下注 : %s@%s", oddsOption.getTypeName(), oddsOption.getValuePlus()));
            betJionCoinV.setText(String.format("本金 : %d", coin * betNum));
            // Example: coin 100, betNum 3 and getValue 1.85 give a principal of 300 and a
            // projected profit of 300 × 1.85 = 555, printed with no decimals.
            betProfitV.setText(String.format("预盈 :  %.0f", coin * betNum * oddsOption.getValue()));
            betEveryCoinV.setText(String.format("每注 %s金币", TyfAppUtils.formatCount(coin)));
            // The tag, not the formatted label, is the value that later clicks read.
            betEveryCoinV.setTag(coin);
            betMultipleV.setText(String.format("%s注", betNum));
            betMultipleV.setTag(betNum);
            // The show-bet-log checkbox row appears only for totals of at least 1,000,000; for
            // example 500,000 per bet × 2 shows it, × 1 hides it.
            betLayoutV.findViewById(R.id.isShowBetLogLayout).setVisibility(coin * betNum >= 1000000 ? View.VISIBLE : View.GONE);
            betLayoutV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for every control in the bet panel; the annotation wires these view ids to it.
     */
    @Click({
            R.id.betEveryCoin,
            R.id.btnReduce,
            R.id.btnIncrease,
            R.id.betSubmit,
            R.id.isShowBetLog,
            R.id.betClose
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.betEveryCoin: {
                // Labels and values are built as parallel arrays of equal length, so the index the
                // dialog returns maps straight back to a coin amount.
                int[] betCoins = TyfAppUtils.getGuessCoinOptions();
                String[] coins = new String[betCoins.length];
                final int[] tageValues = new int[betCoins.length];
                for (int i = 0, ii = coins.length; i < ii; i++) {
                    coins[i] = String.format("每注 %s金币", TyfAppUtils.formatCount(betCoins[i]));
                    tageValues[i] = betCoins[i];
                }
                new AlertDialog.Builder(getActivity())
                        .setItems(coins, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int coin = tageValues[which];
                                // The bet count is kept; its tag was set by the refreshGet that
                                // made the panel visible.
                                int betNum = (int) betMultipleV.getTag();
                                refreshGet(selectItem, selectOddsOption, coin, betNum);
                                TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
                            }
                        })
                        .show();
            }
            break;
            case R.id.btnReduce:
            case R.id.btnIncrease: {
                // Both buttons change only the bet count, by one, and keep the stake.
                int coin = (int) betEveryCoinV.getTag();
                int betNum = (int) betMultipleV.getTag();
                if (v.getId() == R.id.btnReduce) {
                    betNum = betNum - 1;
                } else {
                    betNum = betNum + 1;
                }
                // Counts below 1 are refused by restoring the current value: reducing from 1 gives
                // 0, so betNum returns to 1 and the panel is redrawn unchanged.
                if (betNum <= 0) {
                    betNum = (int) betMultipleV.getTag();
                }
                refreshGet(selectItem, selectOddsOption, coin, betNum);
                TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
            }
            break;
            case R.id.betSubmit: {
                // checkLogin gates the whole submission; when it returns false nothing else
                // happens here.
                if (UserSession.getInstance().checkLogin(getActivity())) {
                    int coin = (int) betEveryCoinV.getTag();
                    int betNum = (int) betMultipleV.getTag();
                    // Example: with the cap at 1,000,000, a stake of 100,000 × 11 bets = 1,100,000
                    // exceeds it, so a toast names the cap and break leaves the switch without
                    // submitting.
                    if (coin * betNum > guessMaxCoin) {
                        String message = String.format("青山不倒，绿水长流，您已经超过单场下注额%s金币！", TyfAppUtils.formatCount(guessMaxCoin));
                        TyfAppUtils.showToast(getActivity(), message);
                        break;
                    }
                    boolean isShowBetLog = false;
                    View isShowBetLogV = betLayoutV.findViewById(R.id.isShowBetLog);
                    View isShowBetLogLayoutV = betLayoutV.findViewById(R.id.isShowBetLogLayout);
                    // The flag can be true only when the checkbox row is visible; a null tag means
                    // the box was never toggled and counts as checked.
                    if (isShowBetLogLayoutV.getVisibility() == View.VISIBLE) {
                        isShowBetLog = isShowBetLogV.getTag() == null ? true : (boolean) isShowBetLogV.getTag();
                    }
                    // The amount sent is coin × betNum; the option's current getValue is the odds
                    // submitted, while the row's getOvalue is passed on only to the success popup.
                    recordSave(selectOddsOption, selectItem.getTypeId(), selectItem.getTypename(), selectOddsOption.getId(), coin * betNum, isShowBetLog, selectOddsOption.getValue(), selectItem.getOvalue());
                }
            }
            break;
            case R.id.isShowBetLog: {
                // The first tap sees a null tag and yields false, turning off the box that submit
                // treats as checked; each later tap inverts the stored Boolean.
                boolean isChecked = v.getTag() != null && !(boolean) v.getTag();
                v.setTag(isChecked);
                int drawableResId = isChecked ? R.drawable.v5_checkbox_on : R.drawable.v5_checkbox_off;
                TextView tv = (TextView) v;
                tv.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
            }
            break;
            case R.id.betClose: {
                // Clearing both ids removes the highlight in getView once notifyDataSetChanged
                // redraws; refreshGet with a null item hides the panel.
                selectId = 0;
                selectItemId = 0;
                refreshGet(null, null, 100, 1);
                adapter.notifyDataSetChanged();
                TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
            }
            break;
        }
    }

    /**
     * 刷新界面
     */
    private synchronized void refreshView() {

        // 赔率列表里面是否包含选中的赔率项
        if (selectItem != null) {
            // Since info is replaced on every fetch, the selected option is looked up again by
            // game id and option id, first in the live list and then in the pre-match list; the
            // flag starts true and is cleared only on a match. selectItem is set only from rows
            // built out of info, so info is non-null here whenever selectItem is.
            boolean selectOptionRemoved = true;
            if (info.getLiveoddList() != null) {
                for (V5OddsBeforeGame game : info.getLiveoddList()) {
                    if (game.getId() == selectItem.getId()) {
                        if (game.getOptions() != null) {
                            for (V5OddsOption o : game.getOptions()) {
                                if (o.getId() == selectOddsOption.getId()) {
                                    selectOptionRemoved = false;
                                    break;
                                }
                            }
                        }
                        // Once the option is found the outer loop stops; a game with the same id
                        // but without the option lets the search go on.
                        if (!selectOptionRemoved) {
                            break;
                        }
                    }
                }
            }
            // The pre-match list is searched only if the live list had no match.
            if (selectOptionRemoved) {
                if (info.getOddList() != null) {
                    for (V5OddsBeforeGame game : info.getOddList()) {
                        if (game.getId() == selectItem.getId()) {
                            if (game.getOptions() != null) {
                                for (V5OddsOption o : game.getOptions()) {
                                    if (o.getId() == selectOddsOption.getId()) {
                                        selectOptionRemoved = false;
                                        break;
                                    }
                                }
                            }
                            if (!selectOptionRemoved) {
                                break;
                            }
                        }
                    }
                }
            }
            // If neither list still holds the option, the selection and panel are cleared so the
            // panel does not keep offering an option that is gone from the data.
            if (selectOptionRemoved) {
                selectId = 0;
                selectItemId = 0;
                refreshGet(null, null, 100, 1);
            }
        }

        // Change notification is turned off while the list is rebuilt, and a single
        // notifyDataSetChanged follows the adds.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (info != null) {
            boolean liveOddStatusShow = false;
            // At most one list is shown. The live list wins when it is non-empty and either live
            // odds are STARTED or pre-match odds are not; for example, live not STARTED but
            // pre-match STARTED shows the pre-match list instead.
            if (info.getLiveoddList() != null && !info.getLiveoddList().isEmpty()) {
                if ("STARTED".equals(info.getLiveOddStatus())) {
                    liveOddStatusShow = true;
                } else if (!"STARTED".equals(info.getOddStatus())) {
                    liveOddStatusShow = true;
                }
                if (liveOddStatusShow) {
                    addItem(info.getLiveoddList());
                }
            }
            // The pre-match list is a fallback used only when the live list was not chosen.
            if (!liveOddStatusShow && info.getOddList() != null && !info.getOddList().isEmpty()) {
                addItem(info.getOddList());
            }
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the no-data view 20dp from the top, a single row of view type 3
        // shows it 90dp down, and anything else hides it; the visibility checks avoid redundant
        // setVisibility calls.
        if (adapter.isEmpty()) {
            ((ViewGroup.MarginLayoutParams) nodataV.getLayoutParams()).topMargin = DensityUtil.dpToPx(getContext(), 20.0f);
            nodataV.requestLayout();
            if (nodataV.getVisibility() != View.VISIBLE) {
                nodataV.setVisibility(View.VISIBLE);
            }
        } else if (adapter.getCount() == 1 && adapter.getItemViewType(0) == 3) {
            ((ViewGroup.MarginLayoutParams) nodataV.getLayoutParams()).topMargin = DensityUtil.dpToPx(getContext(), 90.0f);
            nodataV.requestLayout();
            if (nodataV.getVisibility() != View.VISIBLE) {
                nodataV.setVisibility(View.VISIBLE);
            }
        } else if (nodataV.getVisibility() != View.GONE) {
            nodataV.setVisibility(View.GONE);
        }
    }

    /**
     * 结果赔率项
     *
     * @param oddList
     */
    void addItem(List<V5OddsBeforeGame> oddList) {
        // Each game gets _outcomeId set to the id of the first option whose outcome is 1, or -1
        // when none has it; getView pairs -1 with the cleared flag to show the draw icon on every
        // option. _showTitle is set true for every row added here.
        for (int i = 0, ii = oddList.size(); i < ii; i++) {
            V5OddsBeforeGame item = oddList.get(i);
            int outcomeId = -1;
            if (item.getOptions() != null) {
                for (int oi = 0, oii = item.getOptions().size(); oi < oii; oi++) {
                    V5OddsOption option = item.getOptions().get(oi);
                    if (option.getOutcome() == 1) {
                        outcomeId = option.getId();
                        break;
                    }
                }
            }
            item._outcomeId = outcomeId;
            item._showTitle = true;
            adapter.add(item);
        }
    }

    /**
     * 获取listData列表信息
     */
    void contentList() {
        // A new MatchChatApi is made per fetch; the callback filters the response in onRun and
        // applies it in onCallback.
        MatchChatApi api = new MatchChatApi(getActivity());
        api.getOdds(gameId, new HttpCallback<V5OddsInfo>() {

            @Override
            public void onRun(V5OddsInfo result) {
                prepareData(result);
            }

            public void prepareData(V5OddsInfo result) {
                // Decoration runs before filtering and needs gameInfo for the item id and team
                // names.
                OddsTypeHelper.decorateOddsInfo(result, gameInfo.getItemId(), gameInfo.getHomeName(), gameInfo.getGuestName());
                List<Integer> newTypes = new ArrayList<>();
                // Whitelist of 19 type ids; each one maps to view type ITEM0 or ITEM1 in
                // getItemViewType, so rows that pass this filter never become title spacers. The
                // isEmpty check skips blank entries from split.
                for (String s : "1,21,3,22,7,26,32,34,37,38,39,40,41,42,43,44,2,28,33".split(",")) {
                    if (!TextUtils.isEmpty(s)) {
                        newTypes.add(Integer.valueOf(s));
                    }
                }
                if (result != null) {
                    List<V5OddsBeforeGame> oddList = result.getOddList();
                    List<V5OddsBeforeGame> liveoddList = result.getLiveoddList();
                    // 滤掉列表中不需要显示的
                    if (oddList != null && !oddList.isEmpty()) {
                        // Walking from the end lets remove(i) run without shifting entries not yet
                        // visited; the lists inside result are changed in place.
                        for (int i = oddList.size() - 1; i >= 0; i--) {
                            V5OddsBeforeGame odd = oddList.get(i);
                            // indexOf compares with Integer.equals, so a type id absent from the
                            // whitelist returns -1 and that entry is dropped.
                            if (newTypes.indexOf(odd.getTypeId()) == -1) {
                                oddList.remove(i);
                            }
                        }
                    }
                    if (liveoddList != null && !liveoddList.isEmpty()) {
                        for (int i = liveoddList.size() - 1; i >= 0; i--) {
                            V5OddsBeforeGame odd = liveoddList.get(i);
                            if (newTypes.indexOf(odd.getTypeId()) == -1) {
                                liveoddList.remove(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCallback(V5OddsInfo result) {
                applyResult(result);
            }

            public void applyResult(V5OddsInfo info) {
                // After the fragment is detached, or when isFinishing reports true, the result is
                // dropped and no view is touched.
                if (!isDetached() && !isFinishing()) {
                    ptrFrame.onRefreshComplete();
                    // A null result still stops the refresh header but keeps the previous info on
                    // screen.
                    if (info != null) {
                        // The qualified name is needed because the parameter shadows the field.
                        MatchOddsGuessFragment.this.info = info;
                        refreshView();
                    }
                }
            }
        });
    }


    /**
     * Ids of the selected game row and option, 0 meaning none; getView compares them to highlight
     * a slot, and each clearing path resets both along with the panel.
     */
    int selectId;
    int selectItemId;
    V5OddsBeforeGame selectItem;
    V5OddsOption selectOddsOption;

    /**
     * 保存记录下注
     *
     * @param optionId  选项ID
     * @param betAmount 下注金额
     * @param odds      赔率
     */
    void recordSave(final V5OddsOption option, final int typeId, final String typeName, final int optionId, final int betAmount, final boolean showBetLog, final float odds, final String oddsValue) {
        // showDialogFragment here is paired with removeDialogFragment at the start of
        // handleResult.
        showDialogFragment(false);
        // handleResult does nothing when isFinishing reports true for the view captured here.
        final View view = getView();
        GuessApi api = new GuessApi(getActivity());
        // odds is the value shown when the user tapped, or after a retry the new odds taken from
        // the previous reply.
        api.saveGuessRecord(optionId, betAmount, showBetLog, odds, 0f, new HttpCallback<ReplyInfo<Void>>() {
            @Override
            public void onCallback(ReplyInfo<Void> result) {
                handleResult(result);
            }

            public void handleResult(ReplyInfo<Void> result) {
                // The dialog is removed before any branch runs, so every reply that passes the
                // check closes it.
                if (!isFinishing(view)) {
                    removeDialogFragment();
                    // Code 20904 offers new odds: the message shows getNewOdds() + 1 with up to
                    // two decimals, e.g. 0.85 is shown as 1.85. Continue resubmits the same option
                    // and amount with getNewOdds and getNewOvalue by re-entering recordSave;
                    // Cancel clears the selection and re-fetches.
                    if (result != null && result.getCode() == 20904) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("赔率变动")
                                .setMessage(String.format("赔率数据已更新为%s", new DecimalFormat("#####.##").format(result.getNewOdds() + 1)))
                                .setPositiveButton("继续下注", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The listener captures result, so the retry uses the odds
                                        // from this exact reply.
                                        recordSave(option, typeId, typeName, optionId, betAmount, showBetLog, result.getNewOdds(), result.getNewOvalue());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        refreshGet(null, null, 100, 1);
                                        selectId = 0;
                                        selectItemId = 0;
                                        adapter.notifyDataSetChanged();
                                        ptrFrame.autoRefresh();
                                    }
                                })
                                .show();
                    } else if (result != null && result.getCode() == 30101) {
                        // Code 30101 shows the reply text, then after one second opens
                        // ShopActivity with itemId 1 behind a login check; this local Handler
                        // shadows the field, so the polling messages are unaffected.
                        TyfAppUtils.showReplyToast(getActivity(), result, null);
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntentNavigator.from(getActivity())
                                        .requireLogin()
                                        .withInt("itemId", 1)
                                        .toShell(ShopActivity.class)
                                        .start();
                            }
                        }, 1 * 1000);
                    } else {
                        // On success the selection is cleared, the list re-fetched and the
                        // confirmation fragment added with the bet details;
                        // commitAllowingStateLoss lets the add go through even after the state was
                        // saved. The two UserApi calls then refresh the user's data.
                        if (result != null && result.isSuccess()) {
                            refreshGet(null, null, 100, 1);
                            selectId = 0;
                            selectItemId = 0;
                            adapter.notifyDataSetChanged();
                            ptrFrame.autoRefresh();
                            PopBetSuccessFragment fragment = new PopBetSuccessFragment();
                            fragment.setArguments(PopBetSuccessFragment.extra(typeId, typeName, gameInfo, option, betAmount, odds, oddsValue));
                            FragmentTransaction fm = getFragmentManager().beginTransaction();
                            fm.add(fragment, null);
                            fm.commitAllowingStateLoss();
                            TyfAppUtils.playRawSound(getActivity(), R.raw.music5);
                            new UserApi(getActivity()).autoLogin(null);
                            new UserApi(getActivity()).syncUserData();
                        } else {
                            // Every other reply, including a null result, shows the reply message
                            // or the fallback text about a network timeout and repeated bets.
                            TyfAppUtils.showReplyToastWithFallback(
                                    getActivity(),
                                    result,
                                    null,
                                    null,
                                    "网络超时！请谨慎操作,避免重复下注！");
                        }
                    }
                }
            }
        });
    }

    /**
     * An inner class, so it reads and writes the fragment's selection fields and info directly; it
     * is also the click listener for each option slot and random button it binds.
     */
    class MyAdapter extends ArrayAdapter<V5OddsBeforeGame> implements View.OnClickListener {
        public MyAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * 模拟随机选择动画效果
         */
        CountDownTimer randomTimer;
        /**
         * Row id and option id of the slot lit by the random-pick animation, 0 when none; getView
         * highlights them like a real selection.
         */
        int randomSelectId;
        int randomSelectItemId;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnMore:
                    // Rebuilds all rows from the current info without fetching.
                    refreshView();
                    break;
                case R.id.item0:
                case R.id.item1:
                case R.id.item2:
                case R.id.item3: {
                    // The row and option travel in tags keyed by R.id.item0 and R.id.item1, set by
                    // getView on each slot.
                    final V5OddsBeforeGame item = (V5OddsBeforeGame) v.getTag(R.id.item0);
                    final V5OddsOption oddsOption = (V5OddsOption) v.getTag(R.id.item1);
                    // Tapping the highlighted option again deselects it and hides the panel.
                    if (item.getId() == selectId && oddsOption.getId() == selectItemId) {
                        selectId = 0;
                        selectItemId = 0;
                        refreshGet(null, null, 100, 1);
                        TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
                        notifyDataSetChanged();
                    } else {
                        selectedOddsItem(item, oddsOption);
                    }
                }
                break;
                case R.id.btnRandomSelected: {
                    // Any existing selection is cleared first; a timer left from an earlier tap is
                    // cancelled and its highlight reset before a new animation starts.
                    selectId = 0;
                    selectItemId = 0;
                    refreshGet(null, null, 100, 1);
                    final V5OddsBeforeGame item = (V5OddsBeforeGame) v.getTag(R.id.item0);
                    if (randomTimer != null || randomSelectId == item.getId()) {
                        randomTimer.cancel();
                        randomSelectId = 0;
                        randomSelectItemId = 0;
                        notifyDataSetChanged();
                    }
                    // Runs for 3000 ms with a tick every 100 ms. Each tick lights a random option,
                    // stepping to the next one if the draw repeats the last; e.g. with 3 options,
                    // last 2 and draw 2, it moves to (2 + 1) % 3 = 0. With one option the step
                    // wraps back to 0.
                    randomTimer = new CountDownTimer(1 * 3000, 100) {
                        final Random r = new Random();
                        int ci = -1;

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks that arrive after the activity is gone or finishing are
                            // ignored.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                randomSelectId = item.getId();
                                if (item.getOptions() != null && !item.getOptions().isEmpty()) {
                                    int size = item.getOptions().size();
                                    int i = r.nextInt(size);
                                    if (ci == i) {
                                        i = (i + 1) % size;
                                    }
                                    ci = i;
                                    V5OddsOption option = item.getOptions().get(ci);
                                    randomSelectItemId = option.getId();
                                }
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (item.getOptions() != null && !item.getOptions().isEmpty()) {
                                    // The final pick is a fresh random draw, independent of the
                                    // last highlighted one, and goes through selectedOddsItem so
                                    // the closing and lock checks still apply.
                                    int index = new Random().nextInt(item.getOptions().size());
                                    V5OddsOption oddsOption = item.getOptions().get(index);
                                    selectedOddsItem(item, oddsOption);
                                }
                                // Clearing the random ids leaves only the real selection
                                // highlighted.
                                randomSelectId = 0;
                                randomSelectItemId = 0;
                                notifyDataSetChanged();
                            }
                        }
                    };
                    randomTimer.start();
                }
                break;
            }
        }

        public void selectedOddsItem(@NonNull final V5OddsBeforeGame item, @NonNull final V5OddsOption oddsOption) {
            // Checks run in order and the first match only shows a toast. Rows with _oddsType -100
            // close when pre-match odds are not STARTED, gameStatus is 2 or more, or the match
            // time has passed; rows with -200 close when live odds are not STARTED or gameStatus
            // is 3. Next, an inactive row or option counts as locked, and a cancelled or cleared
            // row as closed. info.getMatchtime must be non-null for -100 rows.
            if (item._oddsType == -100 && (!"STARTED".equals(info.getOddStatus()) || gameStatus >= 2 || info.getMatchtime().getTime() <= System.currentTimeMillis())) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item._oddsType == -200 && !"STARTED".equals(info.getLiveOddStatus())) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item._oddsType == -200 && "STARTED".equals(info.getLiveOddStatus()) && gameStatus == 3) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else if (item.getActive() == 0 || oddsOption.getActive() == 0) {
                TyfAppUtils.showToast(getContext(), "本项竞猜锁盘中");
            } else if (item.getCancel() == 1 || item.getCleared() == 1) {
                TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
            } else {
                // A valid pick stores both ids, so getView highlights it after
                // notifyDataSetChanged.
                selectId = item.getId();
                selectItemId = oddsOption.getId();
                int[] betCoins = TyfAppUtils.getGuessCoinOptions();
                // The default stake is the last entry of the coin options; for example, options of
                // 100, 1,000 and 10,000 would start at 10,000 with one bet.
                int coin = betCoins[betCoins.length - 1];
                int betNum = 1;
                refreshGet(item, oddsOption, coin, betNum);
                TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires getItemViewType to stay below this count; the types returned are
            // 2, 7 and 11, all under 12.
            return 12;
        }

        @Override
        public int getItemViewType(int position) {
            V5OddsBeforeGame item = getItem(position);
            // These type ids use the layout with handicap text and random pick; 2, 28 and 33 use
            // the weighted layout; any other id becomes a 15dp spacer.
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
                    || item.getTypeId() == 36) {
                return VIEW_TYPE_ITEM1;
            }
            if (item.getTypeId() == 2
                    || item.getTypeId() == 28
                    || item.getTypeId() == 33) {
                return VIEW_TYPE_ITEM0;
            }
            return VIEW_TYPE_TITLE;
        }

        /**
         * The values need only be distinct and below getViewTypeCount.
         */
        public static final int VIEW_TYPE_TITLE = 2;
        public static final int VIEW_TYPE_ITEM0 = 11;
        public static final int VIEW_TYPE_ITEM1 = 7;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views arrive only for the same type, so each branch can reuse convertView
            // as its own layout.
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_TITLE: {
                    // Spacer rows are a transparent 15dp FrameLayout created once and reused as
                    // is.
                    if (convertView == null) {
                        FrameLayout cv = new FrameLayout(getContext());
                        cv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 15.0f)));
                        cv.setBackgroundColor(0);
                        convertView = cv;
                    }
                }
                break;
                case VIEW_TYPE_ITEM1: {
                    OddsTypeHolder holder;
                    if (convertView == null) {
                        // A freshly inflated view gets a new holder; a recycled view returns the
                        // holder stored in its tag.
                        convertView = View.inflate(getContext(), R.layout.v4_video_match_odds_guess_item1, null);
                        holder = new OddsTypeHolder(convertView);
                    } else {
                        holder = (OddsTypeHolder) convertView.getTag();
                    }
                    V5OddsBeforeGame item = getItem(position);
                    holder.typeNameView.setText(item.getTypename());
                    holder.explainView.setText(item._description);
                    holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                    holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                    List<V5OddsOption> options = item.getOptions();
                    // 所有下注项都被锁住，则整个选项被锁住
                    boolean allOptionLock = true;
                    // A null option list counts as size 0, which hides every slot.
                    int optionSize = options != null ? options.size() : 0;
                    // Each of the three slots shows the option at the same index or is hidden;
                    // options past the third are not drawn.
                    for (int i = 0, ii = holder.optionViews.size(); i < ii; i++) {
                        View optionItemV = holder.optionViews.get(i);
                        if (optionSize > i) {
                            V5OddsOption option = options.get(i);
                            // 名称
                            TextView midConstView = (TextView) optionItemV.findViewById(R.id.name);
                            // 让球
                            if (item.getTypeId() == 1
                                    || item.getTypeId() == 21
                                    || item.getTypeId() == 32
                                    || item.getTypeId() == 37
                                    || item.getTypeId() == 38
                                    || item.getTypeId() == 39
                                    || item.getTypeId() == 40) {
                                // For handicap types the option of type "1" shows the row's ovalue
                                // and the other side its negation, so the two sides read with
                                // opposite signs. Positive values get "+" and red, negative values
                                // blue; zero shows "+" in red on type "1" and "-" in blue on the
                                // other side.
                                String letScores;
                                int letScoresColor;
                                float letScoresValue = item.getOvalueFloatValue();
                                if ("1".equals(option.getType())) {
                                    if (letScoresValue == 0) {
                                        letScores = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), 0, item.getTypeId());
                                        letScoresColor = 0xFFFF5454;
                                    } else if (letScoresValue > 0) {
                                        letScores = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), letScoresValue, item.getTypeId());
                                        letScoresColor = 0xFFFF5454;
                                    } else {
                                        letScores = AppHelper.formatScoreText(gameInfo.getItemId(), letScoresValue, item.getTypeId());
                                        letScoresColor = 0xFF4EA1E8;
                                    }
                                } else {
                                    // Example: ovalue -0.5 gives the type "1" side no prefix in
                                    // blue, and the other side, after negation to 0.5, a "+"
                                    // prefix in red.
                                    letScoresValue = -letScoresValue;
                                    if (letScoresValue == 0) {
                                        letScores = "-" + AppHelper.formatScoreText(gameInfo.getItemId(), 0, item.getTypeId());
                                        letScoresColor = 0xFF4EA1E8;
                                    } else if (letScoresValue > 0) {
                                        letScores = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), letScoresValue, item.getTypeId());
                                        letScoresColor = 0xFFFF5454;
                                    } else {
                                        letScores = AppHelper.formatScoreText(gameInfo.getItemId(), letScoresValue, item.getTypeId());
                                        letScoresColor = 0xFF4EA1E8;
                                    }
                                }
                                // The handicap is appended after the option name with its own size
                                // and color spans.
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                sb.append(option.getTypeName());
                                SpannableString ss = new SpannableString(String.format(" %s ", letScores));
                                // The size 10 is in dip because the second argument is true.
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
                                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan span1 = new ForegroundColorSpan(letScoresColor);
                                ss.setSpan(span1, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.append(ss);
                                midConstView.setText(sb);
                            } else {
                                midConstView.setText(option.getTypeName());
                            }
                            // 价格
                            TextView oddsView = (TextView) optionItemV.findViewById(R.id.value);
                            // 让球
                            if (item.getTypeId() == 1
                                    || item.getTypeId() == 21
                                    || item.getTypeId() == 32
                                    || item.getTypeId() == 37
                                    || item.getTypeId() == 38
                                    || item.getTypeId() == 39
                                    || item.getTypeId() == 40) {
                                // Handicap rows put a one-character label before the odds; all
                                // others show the value alone.
                                oddsView.setText(String.format("胜%s", option.getValuePlus()));
                            } else {
                                oddsView.setText(option.getValuePlus());
                            }
                            ImageView outcomeV = (ImageView) optionItemV.findViewById(R.id.outcome);
                            // Once a row is cleared, the winning option gets the win icon; if no
                            // option had outcome 1, every option gets the draw icon. The explicit
                            // GONE removes icons left on recycled views.
                            if (item.getCleared() == 1
                                    && item._outcomeId == option.getId()) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(e.b).into(outcomeV);
                                outcomeV.setVisibility(View.VISIBLE);
                            } else if (item.getCleared() == 1
                                    && item._outcomeId == -1) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_draw).diskCacheStrategy(e.b).into(outcomeV);
                                outcomeV.setVisibility(View.VISIBLE);
                            } else {
                                outcomeV.setVisibility(View.GONE);
                            }
                            // 锁盘
                            boolean lock = false;
                            // 赛前赔率
                            if (item.getTypeId() < 21) {
                                // Type ids below 21 follow pre-match rules: a slot is locked only
                                // when pre-match odds are STARTED, gameInfo's status is 1, and the
                                // row is inactive, cancelled or cleared or the option is inactive.
                                if (!"STARTED".equals(info.getOddStatus()) || gameInfo.getGameStatus() != 1) {
                                    lock = false;
                                } else {
                                    if (item.getActive() == 0 ||
                                            item.getCancel() == 1 ||
                                            item.getCleared() == 1 ||
                                            option.getActive() == 0) {
                                        lock = true;
                                    } else {
                                        lock = false;
                                    }
                                }
                            } else {
                                // Other types follow live rules: a slot starts locked only when
                                // live odds are not STARTED and gameInfo's status is 2; otherwise,
                                // if live odds are STARTED, the same row and option checks decide.
                                // For example, live not STARTED with status 3 leaves the slot
                                // unlocked.
                                if ("STARTED".equals(info.getLiveOddStatus()) || gameInfo.getGameStatus() != 2) {
                                    lock = false;
                                } else {
                                    lock = true;
                                }
                                if (!lock && "STARTED".equals(info.getLiveOddStatus())) {
                                    if (item.getActive() == 0 ||
                                            item.getCancel() == 1 ||
                                            item.getCleared() == 1 ||
                                            option.getActive() == 0) {
                                        lock = true;
                                    } else {
                                        lock = false;
                                    }
                                }
                            }
                            // Reads as (allOptionLock && lock), so the flag stays true only while
                            // every shown slot is locked; with no options it stays true, which
                            // shows the random lock and disables the button.
                            allOptionLock = allOptionLock && lock ? true : false;
                            optionItemV.findViewById(R.id.lock).setVisibility(lock ? View.VISIBLE : View.GONE);
                            // The first slot hides its divider so dividers sit only between slots.
                            optionItemV.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                            // A slot is highlighted for the real selection or for the current
                            // random-pick tick.
                            if ((selectId == item.getId() && selectItemId == option.getId()) || (randomSelectId == item.getId() && randomSelectItemId == option.getId())) {
                                optionItemV.setBackgroundColor(0xFFCC3300);
                            } else {
                                optionItemV.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // These tags and the adapter listener are what onClick reads to
                            // identify the tapped slot.
                            optionItemV.setTag(R.id.item0, item);
                            optionItemV.setTag(R.id.item1, option);
                            optionItemV.setOnClickListener(this);
                            optionItemV.setVisibility(View.VISIBLE);
                        } else {
                            optionItemV.setVisibility(View.GONE);
                        }
                    }
                    // The random lock view and the button's enabled state both follow
                    // allOptionLock.
                    holder.randomLockView.setVisibility(allOptionLock ? View.VISIBLE : View.GONE);
                    holder.randomSelectButton.setEnabled(!allOptionLock);
                    holder.randomSelectButton.setTag(R.id.item0, item);
                    holder.randomSelectButton.setOnClickListener(this);
                    // The random-pick button shows only for these type ids; the other ITEM1 types
                    // hide it while still getting the lock state.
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
                            || item.getTypeId() == 26) { // 如果属性显示随机投注按钮
                        holder.randomSelectButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.randomSelectButton.setVisibility(View.GONE);
                    }
                }
                break;
                // Rows of types 2, 28 and 33 share this layout, with no handicap text.
                case VIEW_TYPE_ITEM0: {
                    OddsSimpleHolder holder;
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.v4_video_match_odds_guess_item0, null);
                        holder = new OddsSimpleHolder(convertView);
                    } else {
                        holder = (OddsSimpleHolder) convertView.getTag();
                    }
                    V5OddsBeforeGame item = getItem(position);
                    holder.typeNameView.setText(item.getTypename());
                    holder.explainView.setText(item._description);
                    holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
                    holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
                    List<V5OddsOption> options = item.getOptions();
                    boolean allOptionLock = true;
                    // The slot, outcome and lock rules match the ITEM1 branch.
                    int optionSize = options != null ? options.size() : 0;
                    for (int i = 0, ii = holder.optionViews.size(); i < ii; i++) {
                        View optionItemV = holder.optionViews.get(i);
                        if (optionSize > i) {
                            V5OddsOption option = options.get(i);
                            TextView nameView = (TextView) optionItemV.findViewById(R.id.name);
                            // 其他
                            nameView.setText(option.getTypeName());
                            // 价格
                            TextView oddsView = (TextView) optionItemV.findViewById(R.id.value);
                            // Option types "1" and "2" get the same one-character label as
                            // handicap rows.
                            if ("1".equals(option.getType())
                                    || "2".equals(option.getType())) {
                                oddsView.setText(String.format("胜%s", option.getValuePlus()));
                            } else {
                                oddsView.setText(option.getValuePlus());
                            }
                            ImageView outcomeV = (ImageView) optionItemV.findViewById(R.id.outcome);
                            if (item.getCleared() == 1
                                    && item._outcomeId == option.getId()) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_win).diskCacheStrategy(e.b).into(outcomeV);
                                outcomeV.setVisibility(View.VISIBLE);
                            } else if (item.getCleared() == 1
                                    && item._outcomeId == -1) {
                                GlideHelper.withApplication(getContext()).load(R.drawable.v5_event_match_item_draw).diskCacheStrategy(e.b).into(outcomeV);
                                outcomeV.setVisibility(View.VISIBLE);
                            } else {
                                outcomeV.setVisibility(View.GONE);
                            }
                            // 锁盘
                            boolean lock = false;
                            // 赛前
                            if (item.getTypeId() < 21) {
                                if (!"STARTED".equals(info.getOddStatus()) || gameInfo.getGameStatus() != 1) {
                                    lock = false;
                                } else {
                                    if (item.getActive() == 0 ||
                                            item.getCancel() == 1 ||
                                            item.getCleared() == 1 ||
                                            option.getActive() == 0) {
                                        lock = true;
                                    } else {
                                        lock = false;
                                    }
                                }
                            } else {
                                if ("STARTED".equals(info.getLiveOddStatus()) || gameInfo.getGameStatus() != 2) {
                                    lock = false;
                                } else {
                                    lock = true;
                                }
                                if (!lock && "STARTED".equals(info.getLiveOddStatus())) {
                                    if (item.getActive() == 0 ||
                                            item.getCancel() == 1 ||
                                            item.getCleared() == 1 ||
                                            option.getActive() == 0) {
                                        lock = true;
                                    } else {
                                        lock = false;
                                    }
                                }
                            }
                            allOptionLock = allOptionLock && lock ? true : false;
                            optionItemV.findViewById(R.id.lock).setVisibility(lock ? View.VISIBLE : View.GONE);
                            optionItemV.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                            if ((selectId == item.getId() && selectItemId == option.getId()) || (randomSelectId == item.getId() && randomSelectItemId == option.getId())) {
                                optionItemV.setBackgroundColor(0xFFCC3300);
                            } else {
                                optionItemV.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // The weights give the two sides more width than a third option: 0.38
                            // + 0.38 + 0.24 = 1.0 for a row with types "1", "2" and one other. The
                            // cast requires the slots' parent to be a LinearLayout.
                            if ("1".equals(option.getType())
                                    || "2".equals(option.getType())) {
                                ((LinearLayout.LayoutParams) optionItemV.getLayoutParams()).weight = 0.38f;
                            } else {
                                ((LinearLayout.LayoutParams) optionItemV.getLayoutParams()).weight = 0.24f;
                            }
                            optionItemV.setTag(R.id.item0, item);
                            optionItemV.setTag(R.id.item1, option);
                            optionItemV.setOnClickListener(this);
                            optionItemV.setVisibility(View.VISIBLE);
                        } else {
                            optionItemV.setVisibility(View.GONE);
                        }
                    }
                    // This branch does not change the random button's visibility, so it keeps
                    // whatever the inflated layout sets.
                    holder.randomLockView.setVisibility(allOptionLock ? View.VISIBLE : View.GONE);
                    holder.randomSelectButton.setEnabled(!allOptionLock);
                    holder.randomSelectButton.setTag(R.id.item0, item);
                    holder.randomSelectButton.setOnClickListener(this);
                }
                break;
                default:
                    convertView = null;
                    break;
            }
            return convertView;
        }

        /**
         * Holder for the ITEM0 layout; it fills the annotated fields from the view passed to
         * ViewBinder.
         */
        class OddsSimpleHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typeNameView;
            @ViewById(R.id.jionCoin)
            public TextView jionCoinView;
            @ViewById(R.id.explain)
            public TextView explainView;
            @ViewById(R.id.btnRandomSelected)
            public View randomSelectButton;
            @ViewById(R.id.randomLock)
            public View randomLockView;
            /**
             * The three ids here give three slots, so getView draws at most three options per row.
             */
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> optionViews;

            public OddsSimpleHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for the ITEM1 layout, with the same fields as OddsSimpleHolder bound from a
         * different layout.
         */
        class OddsTypeHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typeNameView;
            @ViewById(R.id.jionCoin)
            public TextView jionCoinView;
            @ViewById(R.id.explain)
            public TextView explainView;
            @ViewById(R.id.btnRandomSelected)
            public View randomSelectButton;
            @ViewById(R.id.randomLock)
            public View randomLockView;

            /**
             * name => 名称
             * value => 价格
             * outcome => 结果对号
             * lock => 锁盘
             * itemDivider => 分割
             */
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> optionViews;

            public OddsTypeHolder(View view) {
                super(view);
            }
        }
    }
}
