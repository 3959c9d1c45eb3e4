/*
 * Shows a user's betting history as a pull-to-refresh list of games, where each game row can
 * expand to list its individual bets. contentList pages game summaries from GuessApi into
 * MyAdapter. betList fetches the bets of one game the first time it is expanded and caches them in
 * mHashMap, while mSparseArray records which games are expanded. When showAll is false, a single
 * page of five games loads and a sentinel row with game id -1 is appended as a footer; when true,
 * pages of 18 load on pull-up. The loaded rows, the bet cache and both paging counters are saved
 * and restored across recreation.
 */
package com.taltadex.ui.fragment;

import app.api.request.GuessApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ItemClick;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GuessRecord;
import com.taltadex.pojo.GuessRecordJoin;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.ui.c.OddsTypeHelper;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
public class GuessRecordLogFragment extends BaseFragment {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_SHOW_ALL = "showAll";
    /**
     * When true, the full paged history is shown with pull-up loading; when false, only five games
     * plus a total-count footer are shown.
     */
    @Extra(EXTRA_SHOW_ALL)
    boolean showAll;
    /**
     * Id of the user whose records are requested; it is passed to both the game-list and the
     * bet-list calls.
     */
    @Extra(EXTRA_USER_ID)
    int userId;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    /**
     * Cache of bet lists keyed by game id, filled by onBetsLoaded. A key whose value is null
     * counts as not loaded, so clicking that game fetches its bets again.
     */
    private HashMap<Integer, ArrayList<GuessRecord>> mHashMap;
    /**
     * Expanded flag per game id, where a missing entry means collapsed. It is not written in
     * onSaveInstanceState and is recreated empty in onCreate, so restored rows start collapsed.
     */
    private SparseArray<Boolean> mSparseArray;

    private MyAdapter adapter;
    /**
     * Number of real game rows loaded, used as the offset of the next page request. It is set
     * before the footer sentinel is added, so the sentinel is never counted.
     */
    private int start = 0;
    /**
     * Total number of games reported by the server; it is also shown in the footer text.
     */
    private int totalCount = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mHashMap", mHashMap);
        // The cast requires getAll() to return an ArrayList at runtime, otherwise it throws
        // ClassCastException. In the five-game mode the saved list also contains the sentinel
        // footer row.
        outState.putSerializable("list", (ArrayList<GuessRecordJoin>) adapter.getAll());
        outState.putInt("start",start);
        outState.putInt("totalCount",totalCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHashMap = new HashMap<>();
        mSparseArray = new SparseArray<>();
        // Resource id 0 is passed because MyAdapter.getView inflates its own layout for each row
        // type.
        adapter = new MyAdapter(getActivity(), 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With clip-to-padding off, rows scroll through the 10dp padding instead of being cut at
        // its edge.
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setPadding(DensityUtil.dpToPx(getActivity(), 10.0F), DensityUtil.dpToPx(getActivity(), 10.0F), DensityUtil.dpToPx(getActivity(), 10.0F), DensityUtil.dpToPx(getActivity(), 10.0F));
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A transparent 5dp divider serves as a plain gap between the game cards.
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrFrame.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(getActivity(), 5.0F));
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Pull loading is configured differently per mode. The same calls are repeated after a
        // restore and after each load, so the list always reflects the current counters.
        if (showAll) {
            ptrFrame.setPullLoadEnabled(start, totalCount, false);
        } else {
            ptrFrame.setPullLoadEnabled(false, true);
        }
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isPullDown) {
                // isPullDown is passed as the refresh flag: true reloads from offset 0, and false
                // appends the next page at offset start.
                contentList(isPullDown);
            }
        });
        // Restoring replaces what onCreate built with the saved cache, rows and counters. Because
        // the adapter is then non-empty, onResume does not start a new fetch.
        if(savedInstanceState!=null){
            mHashMap.clear();
            mHashMap.putAll((HashMap<Integer, ArrayList<GuessRecord>>) savedInstanceState.getSerializable("mHashMap"));
            start = savedInstanceState.getInt("start",0);
            totalCount = savedInstanceState.getInt("totalCount",0);
            List<GuessRecordJoin> list =(ArrayList<GuessRecordJoin>) savedInstanceState.getSerializable("list");
            adapter.clear();
            adapter.addAll(list);
            if (showAll) {
                ptrFrame.setPullLoadEnabled(start, totalCount, false);
            } else {
                ptrFrame.setPullLoadEnabled(false, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data loads only when nothing is shown, so returning to the screen keeps the current
        // rows. In the five-game mode the sentinel footer keeps the adapter non-empty even when
        // the server returned no games.
        if (adapter.isEmpty()) {
            ptrFrame.autoRefresh();
        }
    }

    @ItemClick(R.id.listView)
    public void onItemClick(long position) {
        // Negative positions are ignored. The footer sentinel is disabled through isEnabled, so
        // only game rows reach this and open the content screen for their game id.
        if (position >= 0) {
            GuessRecordJoin record = adapter.getItem((int) position);
            IntentNavigator.from(getActivity()).toContent(14, record.getGameId())
                    .start();
        }
    }

    void contentList(final boolean refresh) {
        final View rootView = getView();
        // The second request argument is an item offset, not a page number. After one showAll page
        // start is 18, so the next request asks from 18 with size 18; a pull-down always restarts
        // at 0.
        final int pageIndex = refresh ? 0 : start;
        final int pageSize = showAll ? 18 : 5;

        GuessApi guessApi = new GuessApi(getActivity());
        guessApi.getGuessGameList(userId, pageIndex, pageSize, new HttpCallback<ReplyInfo<List<GuessRecordJoin>>>() {
            @Override
            public void onCallback(ReplyInfo<List<GuessRecordJoin>> result) {
                handleResults(result);
            }

            public void handleResults(ReplyInfo<List<GuessRecordJoin>> result) {
                // A reply is dropped once the view captured at request time is finishing, so a
                // late reply never touches a list that is gone.
                if(isFinishing(rootView)) {
                    return;
                }
                // The refresh indicator is stopped before the null checks, so a failed or empty
                // reply still ends the spinner.
                ptrFrame.onRefreshComplete();
                if (result == null || result.getResults() == null) {
                    return;
                }
                // A refresh replaces all rows, which also removes the previous sentinel; a
                // load-more appends to the existing rows.
                if (refresh) {
                    adapter.clear();
                }
                adapter.addAll(result.getResults());
                // Example: 18 rows present plus 18 new ones gives start 36; with a server total of
                // 40, the list is given 36 and 40.
                start = adapter.getAll().size();
                totalCount = result.getTotalCount();
                if (showAll) {
                    ptrFrame.setPullLoadEnabled(start, totalCount, false);
                } else {
                    // The sentinel's game id of -1 makes getItemViewType return 0, so it renders
                    // as the footer and cannot be clicked.
                    GuessRecordJoin e = new GuessRecordJoin();
                    e.setGameId(-1);
                    adapter.add(e);
                    ptrFrame.setPullLoadEnabled(false, true);
                }
            }
        });
    }

    void betList(final int gameId) {
        GuessApi guessApi = new GuessApi(getActivity());
        guessApi.getGuessBetList(userId, gameId, new HttpCallback<ReplyInfo<ArrayList<GuessRecord>>>() {

            @Override
            public void onRun(ReplyInfo<ArrayList<GuessRecord>> result) {
                // Records of a non-empty reply are passed to OddsTypeHelper.decorateGuessRecords
                // here; null or empty replies are left unchanged.
                cacheBets(result);
            }

            @Override
            public void onCallback(ReplyInfo<ArrayList<GuessRecord>> result) {
                onBetsLoaded(result);
            }

            public void cacheBets(ReplyInfo<ArrayList<GuessRecord>> result) {
                if (result == null || result.getResults() == null || result.getResults().isEmpty()) {
                    return;
                }
                OddsTypeHelper.decorateGuessRecords(result);
            }

            public void onBetsLoaded(ReplyInfo<ArrayList<GuessRecord>> result) {
                // Without a reply nothing changes and the row stays collapsed. A reply whose
                // results are null stores null, which the click handler treats as not cached.
                if (isFinishing() || result == null) {
                    return;
                }
                mHashMap.put(gameId, result.getResults());
                // Marks the game expanded and redraws, so the first click on an uncached game
                // expands it only after its bets arrive.
                mSparseArray.put(gameId, true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter for both row kinds, and the click listener for each row's more button and bet area;
     * both views carry the game id as their tag.
     */
    class MyAdapter extends ArrayAdapter<GuessRecordJoin> implements View.OnClickListener {


        public MyAdapter(Context context, int resoure) {
            super(context, resoure);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btnMore:
                case R.id.betLayout:
                    // The tag is the game id set in getView, and there are three cases. An
                    // expanded game collapses at once. A collapsed game with cached bets expands
                    // at once. A collapsed game without a cache calls betList, which expands the
                    // row when its bets arrive.
                    int tag = (Integer) view.getTag();
                    Boolean flag = mSparseArray.get(tag);
                    if (flag == null) {
                        flag = false;
                    }
                    if (flag) {
                        //展开状态
                        mSparseArray.put(tag, false);
                        notifyDataSetChanged();
                    } else {
                        if (mHashMap.get(tag) != null) {
                            mSparseArray.put(tag, true);
                            notifyDataSetChanged();
                        } else {
                            betList(tag);
                        }
                    }
                    break;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the footer sentinel (game id -1) and type 1 is a game row. Declaring two
            // view types lets the ListView recycle each kind separately.
            return getItem(position).getGameId() == -1 ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only game rows are enabled, so the footer never produces an item click.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_guess_record_log3,
                            null);
                }
                TextView view = (TextView) convertView.findViewById(R.id.text);
                // The footer says that only the latest 5 games are shown and gives totalCount as
                // the total number of games bet on.
                view.setText(String.format("仅显示最近5场下注记录（总下注场次：%s场）", totalCount));
            } else {
                GameHolder gameHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_guess_record_log,
                            null);
                    gameHolder = new GameHolder(convertView);
                } else {
                    // A recycled game row is bound again through the GameHolder read back from its
                    // tag.
                    gameHolder = (GameHolder) convertView.getTag();
                }

                GuessRecordJoin gameEntity = getItem(position);
                gameHolder.leagueText.setText(gameEntity
                        .getLeagueName() + " " + TyfAppUtils.timeFormat.format(gameEntity.getStartTime()));
                // A null profit shows as pending and zero as plain text. A positive profit is red
                // (#CC0000) and a negative one green (#339933). The comparisons use intValue(), so
                // an amount with a fraction such as 0.5 takes the zero branch and shows
                // uncoloured.
                if (gameEntity.getProfitAmount() == null) {
                    gameHolder.profitText.setText("待开奖");
                } else if (gameEntity.getProfitAmount().intValue() == 0) {
                    gameHolder.profitText.setText("盈利: " + gameEntity.getProfitAmount());
                } else if (gameEntity.getProfitAmount().intValue() > 0) {
                    gameHolder.profitText.setText(Html.fromHtml(
                            String.format("盈利:<font color=\"#CC0000\">&nbsp;%s</font>",
                                    gameEntity.getProfitAmount())));
                } else {
                    gameHolder.profitText.setText(Html.fromHtml(
                            String.format("盈利:<font color=\"#339933\">&nbsp;%s</font>",
                                    gameEntity.getProfitAmount())));
                }
                gameHolder.homeText.setText(gameEntity.getHomeName());
                gameHolder.guestText.setText(gameEntity.getGuestName());
                // For game status 3, when the full scores equal the listed scores the plain "home
                // : guest" is shown. Otherwise the full score sits between grey bracketed scores:
                // scores 1 and 0 with full scores 2 and 1 give "[1] 2 : 1 [0]". Any other status
                // shows VS.
                if (gameEntity.getGameStatus() == 3) {
                    if (gameEntity.getHomeFullScore() == gameEntity.getHomeScore()
                            && gameEntity.getGuestFullScore() == gameEntity
                            .getGuestScore()) {
                        gameHolder.scoreText.setText(
                                gameEntity.getHomeScore() + " : " + gameEntity
                                        .getGuestScore());
                    } else {
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        SpannableString ss0 = new SpannableString(
                                "[" + gameEntity.getHomeScore() + "] ");
                        ss0.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss0.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(ss0);
                        ssb.append(gameEntity.getHomeFullScore() + " : " + gameEntity
                                .getGuestFullScore());
                        SpannableString ss1 = new SpannableString(
                                " [" + gameEntity.getGuestScore() + "]");
                        ss1.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss1.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(ss1);
                        gameHolder.scoreText.setText(ssb);
                    }
                } else {
                    gameHolder.scoreText.setText("VS");
                }


                Boolean flag = mSparseArray.get(gameEntity.getGameId());
                if (flag == null) {
                    flag = false;
                }
                //打开或者关闭当前展示View
                gameHolder.moreButton.setTag(gameEntity.getGameId());
                // The game id is set as the tag on both the more button and the bet area before
                // this listener is attached, so onClick knows which game to toggle.
                gameHolder.moreButton.setOnClickListener(this);
                gameHolder.betLayout.setTag(gameEntity.getGameId());
                gameHolder.betLayout.setOnClickListener(this);
                int size = 0;
                // The expanded look needs both the flag and a non-null cache entry; otherwise the
                // row gets the collapsed styling and size stays 0.
                if (flag && mHashMap.get(gameEntity.getGameId()) != null) {
                    //展开状态
                    gameHolder.gameInfoLayout.setBackgroundColor(Color.WHITE);
                    gameHolder.moreButton.setImageResource(R.drawable.v4_ic_more_inverse_t);

                    List<GuessRecord> list = mHashMap.get(gameEntity.getGameId());
                    size = list != null ? list.size() : 0;
                    for (int i = 0; i < size; i++) {
                        BetRecordHolder betRecordHolder;
                        // Bet views inside betLayout are reused across recycled rows. Existing
                        // children are shown again and rebound, and new ones are inflated only
                        // when there are more bets than children.
                        if (i >= gameHolder.betLayout.getChildCount()) {
                            View v = View
                                    .inflate(getContext(), R.layout.v5_item_guess_record_log2,
                                            null);
                            gameHolder.betLayout.addView(v);
                            betRecordHolder = new BetRecordHolder(v);
                        } else {
                            View v = gameHolder.betLayout.getChildAt(i);
                            v.setVisibility(View.VISIBLE);
                            betRecordHolder = (BetRecordHolder) v.getTag();
                        }

                        GuessRecord record = list.get(i);
                        // The title is the odds type name plus 赛前 (pre-match) when islive is 0,
                        // and 滚球 (in-play) for any other value.
                        betRecordHolder.titleText.setText(
                                String.format("%s %s", record.oddsTypeName,
                                        record.islive == 0 ? "赛前" : "滚球"));
                        betRecordHolder.subtitleText.setText(String
                                .format("%s  赔率%s", record.fieldTypeName,
                                        record.getOddsValuePlus()));
                        betRecordHolder.amountText
                                .setText(TyfAppUtils.formatCount(record.betAmount) + "金币");
                        // Settled bets show their profit with the same colour rules as the game
                        // row. Unsettled bets show the expected profit, betAmount times odds
                        // rounded by %.0f: 100 × 1.85 gives "预期盈利: 185金币".
                        if (record.profitAmount != null) {
                            if (record.profitAmount == 0) {
                                betRecordHolder.profitText.setText("盈利: " + record.profitAmount);
                            } else if (record.profitAmount > 0) {
                                betRecordHolder.profitText.setText(Html.fromHtml(
                                        String.format("盈利:<font color=\"#CC0000\">&nbsp;%s</font>",
                                                record.profitAmount)));
                            } else {
                                betRecordHolder.profitText.setText(Html.fromHtml(
                                        String.format("盈利:<font color=\"#339933\">&nbsp;%s</font>",
                                                record.profitAmount)));
                            }
                        } else {
                            betRecordHolder.profitText
                                    .setText(String.format("预期盈利: %.0f金币",
                                            record.betAmount * (record.odds)));
                        }
                        // The cancelled marker is shown only when isCanceled equals 1.
                        betRecordHolder.cancelView
                                .setVisibility(record.isCanceled == 1 ? View.VISIBLE : View.GONE);
                        betRecordHolder.timeText.setText(TyfAppUtils.dateTimeFormat.format(record.createTime));
                    }
                } else {
                    gameHolder.gameInfoLayout.setBackgroundColor(0xFFF3F3F3);
                    gameHolder.moreButton.setImageResource(R.drawable.v4_ic_more_inverse_d);
                }

                // Children past the current bet count are hidden. A row reused from a game with 4
                // bets that now shows a game with 2 hides children 2 and 3, and a collapsed row
                // (size 0) hides them all.
                if(size<gameHolder.betLayout.getChildCount()){
                    int childCount = gameHolder.betLayout.getChildCount();
                    for(int betI = size; betI<childCount;betI++){
                        gameHolder.betLayout.getChildAt(betI).setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        class GameHolder extends ViewBinder {
            @ViewById(R.id.leagueName)
            public TextView leagueText;
            @ViewById(R.id.profitAmount)
            public TextView profitText;
            @ViewById(R.id.homeName)
            public TextView homeText;
            @ViewById(R.id.vsName)
            public TextView scoreText;
            @ViewById(R.id.guestName)
            public TextView guestText;
            @ViewById(R.id.btnMore)
            public ImageView moreButton;
            @ViewById(R.id.betLayout)
            public LinearLayout betLayout;
            @ViewById(R.id.gameInfoLayout)
            public View gameInfoLayout;

            public GameHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for one bet line inside betLayout; it is read back from the child's tag when that
         * child is reused.
         */
        class BetRecordHolder extends ViewBinder {
            @ViewById(R.id.text1)
            public TextView titleText;
            @ViewById(R.id.text2)
            public TextView subtitleText;
            @ViewById(R.id.coinNum)
            public TextView amountText;
            @ViewById(R.id.betProfit)
            public TextView profitText;
            @ViewById(R.id.createTime)
            public TextView timeText;
            @ViewById(R.id.isCanceled)
            public View cancelView;

            public BetRecordHolder(View view) {
                super(view);
            }
        }
    }
}
