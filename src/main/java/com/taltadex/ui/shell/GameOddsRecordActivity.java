/*
 * Shows a game's odds records in a pull-to-refresh list, loading the game details first and then
 * the odds for the same game id. Network results land in the gameInfo and oddsInfo fields.
 * refreshList flattens them into the adapter as Integer section markers, synthetic group headers
 * and odds rows, and MyAdapter maps each item to a view type. A shared SparseBooleanArray of
 * expanded states decides which sections, groups and option overflows are rendered; it is seeded
 * from the odds and game status and then toggled by taps. While resumed, the page polls on a
 * Handler timer (first after 5 s, then every 15 s), listens for game status events, and redraws on
 * each result.
 */
package com.taltadex.ui.shell;

import app.api.request.GameApi;
import app.api.request.MatchChatApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.V5MatchProfilePrizes;
import com.taltadex.pojo.V5MatchProfileRanking;
import com.taltadex.pojo.V5MatchRankingInfo;
import com.taltadex.pojo.V5OddsBeforeGame;
import com.taltadex.pojo.V5OddsInfo;
import com.taltadex.pojo.V5OddsOption;
import com.taltadex.ui.c.OddsTypeHelper;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Implements Handler.Callback so the polling Handler created in onCreate dispatches its messages
 * to handleMessage.
 */
@EActivity(inject = true, layout = R.layout.v4_app_swipe_listview)
@EWindow(title = "开奖结果")
public class GameOddsRecordActivity extends BaseShellPage implements Handler.Callback {
    /**
     * Intent extra key whose value is injected into gameId; every request on this page uses that
     * id.
     */
    public static final String GAME_ID_EXTRA = "gameId";

    /**
     * Injected pull-to-refresh container. Its inner ListView is configured in onCreate, and its
     * refresh callback starts the load chain.
     */
    @ViewById(R.id.ptrFrame)
    PtrRefreshListView refreshListView;

    /**
     * 比赛ID
     */
    @Extra(GAME_ID_EXTRA)
    int gameId;
    /**
     * Null until the detail request succeeds or the saved bundle restores it. While null, every
     * refresh or poll requests details instead of odds. loadOdds and refreshList read it without
     * null checks, so they must run only after it is set.
     */
    GameInfo gameInfo;
    /**
     * Last non-null odds response; a null response leaves the previous value in place. While this
     * is null, refreshList only empties the list.
     */
    V5OddsInfo oddsInfo;

    // expanded state keyed by section (-100 / -200), odds type id or "more" option id
    SparseBooleanArray expandedStates;

    /**
     * Holds Integer markers (-100 and -200 section headers, -400 spacer) and V5OddsBeforeGame
     * rows, including synthetic group headers whose _oddsType is -300. refreshList rebuilds it
     * from scratch on every call.
     */
    MyAdapter adapter;

    /**
     * Polling handler. Message 201 drives the periodic reload; it is posted in onResume and
     * removed in onPause.
     */
    Handler handler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created fresh in every onCreate and never written to the bundle. After recreation the
        // two section defaults are therefore recomputed and every type group and option overflow
        // starts collapsed again.
        expandedStates = new SparseBooleanArray();
        handler = new Handler(this);

        // A 5 dp bottom padding with clipToPadding off lets the last row scroll into the padding
        // instead of being cut at it. The selector and dividers are made transparent, so no press
        // highlight or list divider appears between the custom rows.
        int paddingButtom = DensityUtil.dpToPx(getActivity(), 5);
        refreshListView.getRefreshableView().setClipToPadding(false);
        refreshListView.getRefreshableView().setPadding(0, 0, 0, paddingButtom);
        refreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        refreshListView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        refreshListView.getRefreshableView().setDividerHeight(0);
        refreshListView.getRefreshableView().setClipToPadding(false);

        // Attached empty; rows only appear once refreshList fills it.
        adapter = new MyAdapter(getActivity(), 0);
        refreshListView.getRefreshableView().setAdapter(adapter);

        // Pull-to-refresh entry point. Without game details, GameInfoHttpCallback fetches them and
        // then calls loadOdds itself; with details already known, only the odds are reloaded.
        refreshListView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout p) {
                if (gameInfo == null) {
                    new GameApi(getActivity()).getGameDetail(gameId, new GameInfoHttpCallback());
                } else {
                    loadOdds();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so statusRefresh only fires while the
        // page is resumed.
        org.simple.eventbus.EventBus.getDefault().register(this);
        // Enqueue here and dequeue in onPause keep this page registered with GameStatusControl
        // only while resumed.
        GameStatusControl.getInstance().enqueue(this);
        // An automatic refresh starts only if either field is missing, as on first launch. After a
        // restore that brought back both values, the list is already drawn.
        if (gameInfo == null || oddsInfo == null) {
            refreshListView.autoRefresh();
        }

        // The hasMessages check keeps at most one pending poll. The first fires 5000 ms after
        // resuming, and handleMessage then re-posts it every 15000 ms.
        if (!handler.hasMessages(201)) {
            handler.sendEmptyMessageDelayed(201, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending message breaks the self-reposting chain until the next onResume
        // starts it again.
        if (handler.hasMessages(201)) {
            handler.removeMessages(201);
        }
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        GameStatusControl.getInstance().dequeue(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState; both values come back as Serializable
        // and are cast.
        gameInfo = (GameInfo) savedInstanceState.getSerializable("gameInfo");
        oddsInfo = (V5OddsInfo) savedInstanceState.getSerializable("info");
        // Redraws only when both are present, because refreshList dereferences gameInfo whenever
        // oddsInfo is non-null.
        if (gameInfo != null && oddsInfo != null) {
            refreshList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either value may be null here; the restore side checks for that before drawing.
        outState.putSerializable("gameInfo", gameInfo);
        outState.putSerializable("info", oddsInfo);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Uses the same branching as the pull-to-refresh handler. The poll re-posts itself after
        // 15 s whatever the request outcome, so a failed request is simply tried again next
        // period.
        if (msg.what == 201) {
            if (gameInfo == null) {
                new GameApi(getActivity()).getGameDetail(gameId, new GameInfoHttpCallback());
            } else {
                loadOdds();
            }
            handler.sendEmptyMessageDelayed(201, 15000);
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Receives status broadcasts under this tag; the int payload is not read. gameInfo is passed
     * to GameStatusControl.applyStatus, and the list is redrawn if odds are already loaded.
     */
    @Subscriber(tag = "game_status_refresh_subscriber")
    public void statusRefresh(int status) {
        if (gameInfo != null) {
            GameStatusControl.getInstance().applyStatus(gameInfo);
            if (oddsInfo != null) {
                refreshList();
            }
        }
    }

    /**
     * Requests odds for gameId. gameInfo must be non-null because decorateOdds reads its item id
     * and team names; every caller sets or checks gameInfo before calling this.
     */
    void loadOdds() {
        new MatchChatApi(getActivity()).getOdds(gameId, new HttpCallback() {
            @Override
            public void onCallback(Object data) {
                handleOddsResult((V5OddsInfo) data);
            }

            @Override
            public void onRun(Object data) {
                // onRun hands the response to OddsTypeHelper together with gameInfo's item id and
                // home and guest names; onCallback is the path that stores and draws it.
                decorateOdds((V5OddsInfo) data);
            }

            public void decorateOdds(V5OddsInfo oddsInfo) {
                OddsTypeHelper.decorateOddsInfo(oddsInfo, gameInfo.getItemId(), gameInfo.getHomeName(), gameInfo.getGuestName());
            }

            public void handleOddsResult(V5OddsInfo data) {
                // Skips UI work once the activity is finishing. Otherwise it ends the refresh
                // spinner even for a null response, and in that case keeps the previous oddsInfo.
                if (!isFinishing()) {
                    refreshListView.onRefreshComplete();
                    if (data != null) {
                        oddsInfo = data;
                        refreshList();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the adapter from oddsInfo and expandedStates. Notification is suspended during the
     * clear and the adds so the list redraws once at the end; with no odds the list is just
     * emptied. Sections come in a fixed order: live (-200) first when getIsLiveOdds() is 1, then
     * standard (-100) when getIsStandardOdds() is 1.
     */
    void refreshList() {
        adapter.setNotifyOnChange(false);
        adapter.clear();

        boolean isCompress;
        if (oddsInfo != null) {
            // The -100 default is chosen only once per expandedStates lifetime, so later refreshes
            // keep whatever the user toggled. It is false exactly when the odd status is not
            // STARTED and the game status is 2, or is 1 with the match time already passed; every
            // other case expands. Example: status 1, odd status not STARTED, match time a minute
            // ago gives collapsed.
            if (expandedStates.indexOfKey(-100) < 0) {
                boolean isExpanded;
                if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                    isExpanded = true;
                } else if (!"STARTED".equals(oddsInfo.getOddStatus()) && (gameInfo.getGameStatus() == 2 || (gameInfo.getGameStatus() == 1 && oddsInfo.getMatchtime().getTime() <= System.currentTimeMillis()))) {
                    isExpanded = false;
                } else if (gameInfo.getGameStatus() == 1) {
                    isExpanded = true;
                } else {
                    isExpanded = true;
                }
                expandedStates.put(-100, isExpanded);
            }

            // Live default is false only when the live status is not STARTED and the game status
            // is 1. STARTED, game status 2 or any other status expands it.
            if (expandedStates.indexOfKey(-200) < 0) {
                boolean isExpanded;
                if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                    isExpanded = true;
                } else if (!"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2) {
                    isExpanded = true;
                } else if (gameInfo.getGameStatus() == 1) {
                    isExpanded = false;
                } else {
                    isExpanded = true;
                }
                expandedStates.put(-200, isExpanded);
            }

            if (gameInfo.getIsLiveOdds() == 1) {
                // The section header row is added even when its list is empty or collapsed, so the
                // user can still toggle it.
                adapter.add(-200);
                // Rows are added only for a non-empty list in an expanded section.
                // expandedStates.get(-200) reads the key seeded just above.
                if (oddsInfo.getLiveoddList() != null && !oddsInfo.getLiveoddList().isEmpty() && expandedStates.get(-200)) {
                    // Live lists are compressed only when the live status is not STARTED and the
                    // game status is neither 2 nor 1; every other case shows each row with its own
                    // title.
                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                        isCompress = false;
                    } else if (!"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2) {
                        isCompress = false;
                    } else if (gameInfo.getGameStatus() == 1) {
                        isCompress = false;
                    } else {
                        isCompress = true;
                    }

                    addOddsItems(oddsInfo.getLiveoddList(), isCompress);
                    // The -400 marker maps to the 15 dp spacer view type, separating live rows
                    // from the standard header that follows. It is added only when live rows were
                    // actually added and a standard section comes next.
                    if (gameInfo.getIsStandardOdds() == 1) {
                        adapter.add(-400);
                    }
                }
            }

            if (gameInfo.getIsStandardOdds() == 1) {
                adapter.add(-100);
                if (oddsInfo.getOddList() != null && !oddsInfo.getOddList().isEmpty() && expandedStates.get(-100)) {
                    // Standard lists are compressed in every case except a status-1 game whose odd
                    // status is STARTED or whose match time is still ahead. Example: game status 2
                    // with odd status STARTED still compresses, through the final else.
                    if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                        isCompress = false;
                    } else if (!"STARTED".equals(oddsInfo.getOddStatus()) && (gameInfo.getGameStatus() == 2 || (gameInfo.getGameStatus() == 1 && oddsInfo.getMatchtime().getTime() <= System.currentTimeMillis()))) {
                        isCompress = true;
                    } else if (gameInfo.getGameStatus() == 1) {
                        isCompress = false;
                    } else {
                        isCompress = true;
                    }

                    addOddsItems(oddsInfo.getOddList(), isCompress);
                }
            }
        }
        // Single redraw with the rebuilt rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one odds list to the adapter. Uncompressed, every item becomes a row with its own
     * title. Compressed, consecutive items of one type id share a synthetic header (_oddsType
     * -300) carrying the summed coin count and member count. Members show only when their type is
     * expanded or when they are the first under their header. Types 23 and 24 keep just their
     * first item, and 27 keeps all its items, each as a titled row.
     */
    void addOddsItems(List<V5OddsBeforeGame> odds, boolean compress) {
        // Per-call record of which of types 23 and 24 have already emitted their single row.
        SparseBooleanArray typeStates = new SparseBooleanArray();
        V5OddsBeforeGame item;
        int lastTypeId = -1;
        // Header of the current run of same-type compressed items; it is replaced whenever the
        // type id changes.
        V5OddsBeforeGame itemHead = null;
        // Example, compressed, type ids [5,5,23,23,27]: the first 5 creates a header and is shown.
        // The second 5 raises the header count to 2 and is shown only if key 5 is expanded. The
        // first 23 is shown titled, the second 23 is dropped, and 27 is shown titled.
        for (int i = 0, len = odds.size(); i < len; i++) {
            item = odds.get(i);
            boolean itemCompress = compress;
            if (itemCompress) {
                if (item.getTypeId() == 23 || item.getTypeId() == 24) {
                    // only the first item of these types is kept when compressed
                    if (typeStates.get(item.getTypeId())) {
                        continue;
                    } else {
                        typeStates.put(item.getTypeId(), true);
                    }
                    itemCompress = false;
                } else if (item.getTypeId() == 27) {
                    itemCompress = false;
                }
            }

            if (itemCompress) {
                // group items of the same type under one header row
                if (item.getTypeId() != lastTypeId) {
                    lastTypeId = item.getTypeId();
                    // The header copies the type id, name, description and ovalue of the first
                    // member, so view type 6 can label the group and the type id can serve as its
                    // expandedStates key.
                    itemHead = new V5OddsBeforeGame();
                    itemHead._oddsType = -300;
                    itemHead._description = item._description;
                    itemHead.setTypeId(item.getTypeId());
                    itemHead.setTypename(item.getTypename());
                    itemHead.setOvalue(item.getOvalue());
                    adapter.add(itemHead);
                }

                // Totals accumulate on the header itself. It then shows the group's combined coins
                // and how many rows sit beneath it, which view type 6 reads to decide whether to
                // offer a toggle.
                itemHead.setJionCoin(itemHead.getJionCoin() + item.getJionCoin());
                itemHead._groupLenght += 1;

                // A collapsed group still shows its first member, the one whose arrival set a
                // fresh header's count to 1.
                if (expandedStates.get(item.getTypeId(), false) || itemHead._groupLenght == 1) {
                    // Here outcomes are resolved only for cleared items; uncleared ones get -1.
                    if (item.getCleared() == 1 && item.getOptions() != null) {
                        int[] result = getOddsResult(item.getOptions());
                        item._outcomeId = result[0];
                    } else {
                        item._outcomeId = -1;
                    }
                    // The title is hidden because the group header already shows the type name and
                    // description.
                    item._showTitle = false;
                    adapter.add(item);
                }
            } else {
                // Uncompressed rows resolve the winning option whenever options exist, cleared or
                // not. The views show outcome icons only when cleared is 1.
                if (item.getOptions() != null) {
                    int[] result = getOddsResult(item.getOptions());
                    item._outcomeId = result[0];
                } else {
                    item._outcomeId = -1;
                }
                item._showTitle = true;
                adapter.add(item);
            }
        }
    }

    /**
     * Returns a one-element array with the id of the first option whose outcome is 1, or -1 when
     * none matches; an empty list also gives -1. Example: outcomes [0,1,1] with ids [7,8,9] yields
     * {8}.
     */
    int[] getOddsResult(List<V5OddsOption> options) {
        int[] data = new int[]{-1};
        for (int i = 0, len = options.size(); i < len; i++) {
            V5OddsOption item = options.get(i);
            if (item.getOutcome() == 1) {
                data[0] = item.getId();
                break;
            }
        }
        return data;
    }

    /**
     * First step of the load chain. A non-null detail response is stored and followed at once by
     * loadOdds, so the odds callback stops the spinner. A null response stops the spinner here and
     * leaves gameInfo null, so the next refresh or poll asks for details again.
     */
    class GameInfoHttpCallback extends HttpCallback {
        @Override
        public void onCallback(Object data) {
            handleGameInfo((GameInfo) data);
        }

        public void handleGameInfo(GameInfo data) {
            if (!isFinishing()) {
                if (data == null) {
                    refreshListView.onRefreshComplete();
                } else {
                    gameInfo = data;
                    loadOdds();
                }
            }
        }
    }

    /**
     * Binds the title block and the LinearLayout into which view types 9 and 10 add one reusable
     * row view per group of options. getView's recycle path relies on this holder having been set
     * as the inflated view's tag.
     */
    class ContainerHolder extends ViewBinder {
        @ViewById(R.id.titleLayout)
        public View titleLayout;

        @ViewById(R.id.typename)
        public TextView typeNameView;

        @ViewById(R.id.jionCoin)
        public TextView jionCoinView;

        @ViewById(R.id.explain)
        public TextView explainView;

        @ViewById(R.id.contentView)
        public LinearLayout contentView;

        public ContainerHolder(View view) {
            super(view);
        }
    }

    /**
     * Row of three option cells used by view type 10, one per child of
     * ContainerHolder.contentView.
     */
    class ThreeOptionHolder extends ViewBinder {
        @ViewById(R.id.itemDivider)
        public View dividerView;

        @ViewsById({R.id.item0, R.id.item1, R.id.item2})
        List<View> itemViews;

        public ThreeOptionHolder(View view) {
            super(view);
        }
    }

    /**
     * Row of four option cells used by view type 9, one per child of ContainerHolder.contentView.
     */
    class FourOptionHolder extends ViewBinder {
        @ViewById(R.id.itemDivider)
        public View dividerView;

        @ViewsById({R.id.item0, R.id.item1, R.id.item2, R.id.item3})
        List<View> itemViews;

        public FourOptionHolder(View view) {
            super(view);
        }
    }

    /**
     * One row of up to four options in a win/draw/lose group (view type 8). Each slot has its own
     * name, value, outcome icon, lock and divider, so getView can fill or hide slots
     * independently.
     */
    class FourRowOptionHolder extends ViewBinder {
        @ViewById(R.id.itemDivider)
        public View dividerView;

        @ViewById(R.id.item0)
        public View itemView0;

        @ViewById(R.id.name0)
        public TextView name0;

        @ViewById(R.id.value0)
        public TextView value0;

        @ViewById(R.id.outcome0)
        ImageView outcome0;

        @ViewById(R.id.lock0)
        View lock0;

        @ViewById(R.id.itemDivider1)
        public View dividerView1;

        @ViewById(R.id.item1)
        public View itemView1;

        @ViewById(R.id.name1)
        public TextView name1;

        @ViewById(R.id.value1)
        public TextView value1;

        @ViewById(R.id.outcome1)
        ImageView outcome1;

        @ViewById(R.id.lock1)
        View lock1;

        @ViewById(R.id.itemDivider2)
        public View dividerView2;

        @ViewById(R.id.item2)
        public View itemView2;

        @ViewById(R.id.name2)
        public TextView name2;

        @ViewById(R.id.value2)
        public TextView value2;

        @ViewById(R.id.outcome2)
        ImageView outcome2;

        @ViewById(R.id.lock2)
        View lock2;

        @ViewById(R.id.itemDivider3)
        public View dividerView3;

        @ViewById(R.id.item3)
        public View itemView3;

        @ViewById(R.id.name3)
        public TextView name3;

        @ViewById(R.id.value3)
        public TextView value3;

        @ViewById(R.id.outcome3)
        ImageView outcome3;

        @ViewById(R.id.lock3)
        View lock3;

        public FourRowOptionHolder(View view) {
            super(view);
        }
    }

    /**
     * Title block plus three group layouts, indexed 0 to 2 in the same order as the lists returned
     * by getOptionsGroup.
     */
    class WinDrawLoseHolder extends ViewBinder {
        @ViewById(R.id.titleLayout)
        public View titleLayout;

        @ViewById(R.id.typename)
        public TextView typeNameView;

        @ViewById(R.id.jionCoin)
        public TextView jionCoinView;

        @ViewById(R.id.explain)
        public TextView explainView;

        @ViewsById({R.id.winLayout, R.id.drawLayout, R.id.loseLayout})
        List<LinearLayout> winDrawLoseLayouts;

        public WinDrawLoseHolder(View view) {
            super(view);
        }
    }

    /**
     * Single row of up to three option cells for view type 7. The random-select button is bound,
     * but getView hides it on every bind.
     */
    class RandomSelectOddsHolder extends ViewBinder {
        @ViewById(R.id.titleLayout)
        public View titleLayout;

        @ViewById(R.id.typename)
        public TextView typeNameView;

        @ViewById(R.id.jionCoin)
        public TextView jionCoinView;

        @ViewById(R.id.explain)
        public TextView explainView;

        @ViewById(R.id.btnRandomSelected)
        public View randomSelectView;

        @ViewsById({R.id.item0, R.id.item1, R.id.item2})
        List<View> itemViews;

        public RandomSelectOddsHolder(View view) {
            super(view);
        }
    }

    /**
     * Same cell layout as RandomSelectOddsHolder, used by view type 11, whose cells get layout
     * weights by option type.
     */
    class WeightedOddsHolder extends ViewBinder {
        @ViewById(R.id.titleLayout)
        public View titleLayout;

        @ViewById(R.id.typename)
        public TextView typeNameView;

        @ViewById(R.id.jionCoin)
        public TextView jionCoinView;

        @ViewById(R.id.explain)
        public TextView explainView;

        @ViewById(R.id.btnRandomSelected)
        public View randomSelectView;

        @ViewsById({R.id.item0, R.id.item1, R.id.item2})
        List<View> itemViews;

        public WeightedOddsHolder(View view) {
            super(view);
        }
    }

    /**
     * Renders the mixed item list built by refreshList and handles taps on section toggles, group
     * toggles and option cells. Each tap feeds back through expandedStates before redrawing.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener {

        public MyAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above the largest value getItemViewType returns (11), because ListView
            // indexes its recycled views by type.
            return 12;
        }

        @Override
        public int getItemViewType(int position) {
            // Integers map to 0 for -1, 1 for the -100 and -200 section headers, and 2 (the
            // spacer) for anything else, such as -400. Odds objects map to 6 for -300 group
            // headers; otherwise the type id picks 7, 8 (6, 23), 9 (4, 24), 10 (5) or 11 (2, 28,
            // 33), and any other id falls back to the spacer type 2.
            int viewType = 0;
            Object item = getItem(position);

            if (item instanceof Integer) {
                Integer type = (Integer) item;
                if (type == -1) {
                    viewType = 0;
                } else if (type == (-100) || type == (-200)) {
                    viewType = 1;
                } else {
                    viewType = 2;
                }
            } else if (item instanceof V5MatchRankingInfo) {
                viewType = 3;
            } else if (item instanceof V5MatchProfilePrizes) {
                viewType = 4;
            } else if (item instanceof V5MatchProfileRanking) {
                viewType = 5;
            } else {
                // Every remaining item is cast to V5OddsBeforeGame, so the adapter must hold no
                // other object types.
                V5OddsBeforeGame odds = (V5OddsBeforeGame) getItem(position);
                if (odds._oddsType == -300) {
                    viewType = 6;
                } else {
                    if (odds.getTypeId() == 1
                        || odds.getTypeId() == 21
                        || odds.getTypeId() == 32
                        || odds.getTypeId() == 37
                        || odds.getTypeId() == 38
                        || odds.getTypeId() == 39
                        || odds.getTypeId() == 40
                        || odds.getTypeId() == 3
                        || odds.getTypeId() == 22
                        || odds.getTypeId() == 34
                        || odds.getTypeId() == 41
                        || odds.getTypeId() == 42
                        || odds.getTypeId() == 43
                        || odds.getTypeId() == 44
                        || odds.getTypeId() == 7
                        || odds.getTypeId() == 26
                        || odds.getTypeId() == 25
                        || odds.getTypeId() == 27
                        || odds.getTypeId() == 29
                        || odds.getTypeId() == 30
                        || odds.getTypeId() == 35
                        || odds.getTypeId() == 31
                        || odds.getTypeId() == 36) {
                        viewType = 7;
                    } else if (odds.getTypeId() == 6 || odds.getTypeId() == 23) {
                        viewType = 8;
                    } else if (odds.getTypeId() == 4 || odds.getTypeId() == 24) {
                        viewType = 9;
                    } else if (odds.getTypeId() == 5) {
                        viewType = 10;
                    } else if (odds.getTypeId() == 2 || odds.getTypeId() == 28 || odds.getTypeId() == 33) {
                        viewType = 11;
                    } else {
                        viewType = 2;
                    }
                }
            }
            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Each branch either reuses convertView, which ListView only passes for the same view
            // type, or inflates a fresh layout and binds a holder to it.
            int type = getItemViewType(position);
            if (type == 1) {
                ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_label_item1);

                Integer oddsType = (Integer) getItem(position);
                // -100 reads the standard odd status. Its status text uses the same conditions as
                // refreshList's default and compression for that section, so the label matches the
                // initial state.
                if (oddsType.intValue() == -100) {
                    String typeName = String.format("(赛前) - %s主场", gameInfo.getHomeName());
                    holder.findTextView(R.id.oddsType).setText(typeName);
                    String statusName;
                    // Four labels: STARTED with game status 1; closed (not STARTED with status 2
                    // or past match time); an upcoming status-1 game; and any other case.
                    if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                        statusName = "竞猜中";
                    } else if (!"STARTED".equals(oddsInfo.getOddStatus()) && (gameInfo.getGameStatus() == 2 || (gameInfo.getGameStatus() == 1 && oddsInfo.getMatchtime().getTime() <= System.currentTimeMillis()))) {
                        statusName = "已截止";
                    } else if (gameInfo.getGameStatus() == 1) {
                        statusName = "未开始";
                    } else {
                        statusName = "已结束";
                    }
                    holder.findTextView(R.id.status).setText(statusName);
                } else {
                    String typeName = String.format("(滚球) - %s主场", gameInfo.getHomeName());
                    holder.findTextView(R.id.oddsType).setText(typeName);
                    String statusName;
                    // Four labels: live STARTED; not STARTED with game status 2; game status 1;
                    // and any other status.
                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                        statusName = "竞猜中";
                    } else if (!"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2) {
                        statusName = "锁盘中";
                    } else if (gameInfo.getGameStatus() == 1) {
                        statusName = "未开始";
                    } else {
                        statusName = "已结束";
                    }
                    holder.findTextView(R.id.status).setText(statusName);
                }

                TextView btnMore = (TextView) holder.findView(R.id.btnMore);
                // The arrow reflects the stored state. The true default only applies if the key is
                // missing, which refreshList prevents by seeding it before adding the header. The
                // marker value becomes the tag that onClick toggles.
                btnMore.setText(expandedStates.get(oddsType, true) ? R.string.fa_angle_up : R.string.fa_angle_down);
                btnMore.setTag(oddsType);
                btnMore.setOnClickListener(this);

                view = holder.getRootView();
            } else if (type == 2) {
                // Spacer built in code, 15 dp high and transparent; a recycled spacer is reused as
                // is.
                if (convertView == null) {
                    FrameLayout paddingView = new FrameLayout(getContext());
                    paddingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 15)));
                    paddingView.setBackgroundColor(Color.TRANSPARENT);
                    view = paddingView;
                } else {
                    view = convertView;
                }
            } else if (type == 6) {
                // Group header row for a synthetic -300 item, showing the type name, description
                // and the summed coin count.
                ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_label_item2);
                V5OddsBeforeGame oddsType = (V5OddsBeforeGame) getItem(position);
                holder.findTextView(R.id.typename).setText(oddsType.getTypename());
                holder.findTextView(R.id.explain).setText(oddsType._description);
                View btnMore = holder.findView(R.id.btnMore);
                TextView jionCoin = (TextView) holder.findView(R.id.text1);
                TextView moreSign = (TextView) holder.findView(com.amar.library.R.id.text2);
                jionCoin.setText(String.format("%s金币", TyfAppUtils.formatCount(oddsType.getJionCoin())));
                // Only groups of more than one item get a toggle, tagged with the type id that is
                // their expandedStates key. The listener is cleared otherwise because a recycled
                // header may still hold one.
                if (oddsType._groupLenght > 1) {
                    moreSign.setText(expandedStates.get(oddsType.getTypeId(), false) ? R.string.fa_angle_up : R.string.fa_angle_down);
                    moreSign.setVisibility(View.VISIBLE);
                    btnMore.setTag(oddsType.getTypeId());
                    btnMore.setOnClickListener(this);
                } else {
                    moreSign.setVisibility(View.GONE);
                    btnMore.setOnClickListener(null);
                }

                view = holder.getRootView();
            } else if (type == 7) {
                // The recycle path relies on the holder having been set as the view's tag when it
                // was created.
                RandomSelectOddsHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item1, null);
                    holder = new RandomSelectOddsHolder(convertView);
                } else {
                    holder = (RandomSelectOddsHolder) convertView.getTag();
                }

                V5OddsBeforeGame odds = (V5OddsBeforeGame) getItem(position);
                holder.typeNameView.setText(odds.getTypename());
                holder.explainView.setText(odds._description);
                holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(odds.getJionCoin())));
                // _showTitle is false for members under a group header, so their own title block
                // is hidden.
                holder.titleLayout.setVisibility(odds._showTitle ? View.VISIBLE : View.GONE);

                holder.randomSelectView.setVisibility(View.GONE);

                List<V5OddsOption> options = odds.getOptions();
                int cellCount = holder.itemViews.size();
                View cellView;
                V5OddsOption oddsOption;
                boolean isLocked = false;
                for (int i = 0; i < cellCount; i++) {
                    cellView = holder.itemViews.get(i);
                    // Cells beyond the option count are hidden, and options past the third have no
                    // cell at all.
                    if (options != null && options.size() > i) {
                        oddsOption = options.get(i);

                        TextView nameView = (TextView) cellView.findViewById(R.id.name);
                        // These type ids show a line badge after the option name, built from the
                        // item's ovalue.
                        if (odds.getTypeId() == 1
                            || odds.getTypeId() == 21
                            || odds.getTypeId() == 32
                            || odds.getTypeId() == 37
                            || odds.getTypeId() == 38
                            || odds.getTypeId() == 39
                            || odds.getTypeId() == 40) {
                            // Option type "1" uses ov as is; other options use its negation. A
                            // positive value is prefixed "+" in red 0xFFFF5454, and a negative one
                            // stays blue 0xFF4EA1E8. Example ov = -1.5: type "1" gets
                            // formatScoreText(-1.5) in blue, the other side "+" with
                            // formatScoreText(1.5) in red. At ov = 0, type "1" gets "+" in red and
                            // the other "-" in blue.
                            float ov = odds.getOvalueFloatValue();
                            String leastText;
                            int leastColor;
                            if ("1".equals(oddsOption.getType())) {
                                if (ov == 0) {
                                    leastText = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), 0, odds.getTypeId());
                                    leastColor = 0xFFFF5454;
                                } else if (ov > 0) {
                                    leastText = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), ov, odds.getTypeId());
                                    leastColor = 0xFFFF5454;
                                } else {
                                    leastText = AppHelper.formatScoreText(gameInfo.getItemId(), ov, odds.getTypeId());
                                    leastColor = 0xFF4EA1E8;
                                }
                            } else {
                                ov = -ov;
                                if (ov == 0) {
                                    leastText = "-" + AppHelper.formatScoreText(gameInfo.getItemId(), 0, odds.getTypeId());
                                    leastColor = 0xFF4EA1E8;
                                } else if (ov > 0) {
                                    leastText = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), ov, odds.getTypeId());
                                    leastColor = 0xFFFF5454;
                                } else {
                                    leastText = AppHelper.formatScoreText(gameInfo.getItemId(), ov, odds.getTypeId());
                                    leastColor = 0xFF4EA1E8;
                                }
                            }

                            SpannableStringBuilder badgeBuilder = new SpannableStringBuilder();
                            badgeBuilder.append(oddsOption.getTypeName());

                            // Padded with a space on each side and drawn at 10 dp in the chosen
                            // colour after the option name.
                            SpannableString ss = new SpannableString(String.format(" %s ", leastText));
                            ss.setSpan(new AbsoluteSizeSpan(10, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(leastColor), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            badgeBuilder.append(ss);
                            nameView.setText(badgeBuilder);
                        } else {
                            nameView.setText(oddsOption.getTypeName());
                        }

                        TextView valueView = (TextView) cellView.findViewById(R.id.value);
                        if (odds.getTypeId() == 1
                            || odds.getTypeId() == 21
                            || odds.getTypeId() == 32
                            || odds.getTypeId() == 37
                            || odds.getTypeId() == 38
                            || odds.getTypeId() == 39
                            || odds.getTypeId() == 40) {
                            // The same type ids get a fixed prefix before the value.
                            valueView.setText("胜" + oddsOption.getValuePlus());
                        } else {
                            valueView.setText(oddsOption.getValuePlus());
                        }

                        ImageView iconView = (ImageView) cellView.findViewById(R.id.outcome);
                        // Win icon on the option whose id matches the resolved outcome. Draw icon
                        // when the item is cleared but no option had outcome 1, so _outcomeId
                        // stayed -1.
                        if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                            GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(iconView);
                            iconView.setVisibility(View.VISIBLE);
                        } else if (odds.getCleared() == 1 && odds._outcomeId == -1) {
                            GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_draw).a(com.bumptech.glide.load.engine.e.b).a(iconView);
                            iconView.setVisibility(View.VISIBLE);
                        } else {
                            iconView.setVisibility(View.GONE);
                        }

                        // Lock rule, repeated for every cell type. Type ids below 21 lock only
                        // while the standard odd status is STARTED with game status 1, and then
                        // only if the odds is inactive, cancelled or cleared, or the option is
                        // inactive. Ids 21 and up lock outright when the live status is not
                        // STARTED during game status 2; otherwise they apply the same per-item
                        // checks while the live status is STARTED.
                        isLocked = false;
                        if (odds.getTypeId() < 21) {
                            if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                            }
                        } else {
                            isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                            if (!isLocked) {
                                if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            }
                        }

                        cellView.findViewById(R.id.lock).setVisibility(isLocked ? View.VISIBLE : View.GONE);
                        // The first cell hides its leading divider.
                        cellView.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                        // Odds and option are tagged under the item0 and item1 ids so onClick can
                        // read both back from the tapped cell.
                        cellView.setTag(R.id.item0, odds);
                        cellView.setTag(R.id.item1, oddsOption);
                        cellView.setOnClickListener(this);
                        cellView.setVisibility(View.VISIBLE);
                    } else {
                        cellView.setVisibility(View.GONE);
                    }
                }
                view = convertView;
            } else if (type == 8) {
                // Win/draw/lose odds: three option groups, each laid out in rows of four with an
                // optional overflow placeholder.
                WinDrawLoseHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3, null);
                    holder = new WinDrawLoseHolder(convertView);
                } else {
                    holder = (WinDrawLoseHolder) convertView.getTag();
                }

                V5OddsBeforeGame odds = (V5OddsBeforeGame) getItem(position);
                holder.typeNameView.setText(odds.getTypename());
                holder.explainView.setText(odds._description);
                holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(odds.getJionCoin())));
                holder.titleLayout.setVisibility(odds._showTitle ? View.VISIBLE : View.GONE);

                LinearLayout optionLayout;
                List<V5OddsOption> options;
                V5OddsOption oddsOption;
                int dataSize;
                int rows;
                String[] more = new String[]{"胜更多", "平更多", "负更多"};
                // One list per layout is read for indices 0 to 2; an empty list hides that layout.
                List<List<V5OddsOption>> optionsList = odds.getOptionsGroup();
                for (int i = 0; i < 3; i++) {
                    optionLayout = holder.winDrawLoseLayouts.get(i);
                    options = optionsList.get(i);
                    if (options.isEmpty()) {
                        optionLayout.setVisibility(View.GONE);
                        continue;
                    }

                    String moreText = more[i];
                    // negative id marks the "more" placeholder option of this group
                    final int moreId = -(odds.getId() + 1 + i);
                    List<V5OddsOption> optionData = new ArrayList<V5OddsOption>();
                    // More than four options collapse to the first three plus a placeholder until
                    // the key is expanded; exactly four are shown in full. Example: 6 options
                    // collapsed give 4 entries and 1 row. Expanded, they give 6 entries and 2
                    // rows, with the last two slots of row two hidden.
                    if (options.size() > 4 && !expandedStates.get(moreId, false)) {
                        optionData.add(options.get(0));
                        optionData.add(options.get(1));
                        optionData.add(options.get(2));

                        V5OddsOption v5OddsOption = new V5OddsOption();
                        v5OddsOption.setId(moreId);
                        v5OddsOption.setTypeName(moreText);
                        optionData.add(v5OddsOption);
                    } else {
                        optionData.addAll(options);
                    }

                    optionLayout.setVisibility(View.VISIBLE);
                    dataSize = (optionData != null) ? optionData.size() : 0;
                    // Number of four-slot rows, ceil(size / 4).
                    rows = (int) Math.ceil(dataSize / 4f);

                    View containerView;
                    FourRowOptionHolder rowViewHolder;
                    boolean isLocked = false;
                    for (int a = 0; a < rows; a++) {
                        // Row views are created only when the layout has fewer children than
                        // needed and are otherwise reused, which is why surplus rows are hidden
                        // after the loop.
                        if (a >= optionLayout.getChildCount()) {
                            containerView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3_1, null);
                            optionLayout.addView(containerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            rowViewHolder = new FourRowOptionHolder(containerView);
                        } else {
                            containerView = optionLayout.getChildAt(a);
                            containerView.setVisibility(View.VISIBLE);

                            rowViewHolder = (FourRowOptionHolder) containerView.getTag();
                        }

                        // Slot k of row a shows entry a*4+k when the list is long enough;
                        // otherwise the slot and its divider are hidden.
                        if (optionData.size() >= a * 4 + (0 + 1)) {
                            oddsOption = optionData.get(a * 4 + 0);
                            rowViewHolder.name0.setText(oddsOption.getTypeName());
                            rowViewHolder.value0.setText(oddsOption.getValuePlus());

                            if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                                GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(rowViewHolder.outcome0);
                                rowViewHolder.outcome0.setVisibility(View.VISIBLE);
                            } else {
                                rowViewHolder.outcome0.setVisibility(View.GONE);
                            }

                            // Same lock rule as in view type 7, applied per slot.
                            isLocked = false;
                            if (odds.getTypeId() < 21) {
                                if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            } else {
                                isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                                if (!isLocked) {
                                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                        isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                    }
                                }
                            }

                            rowViewHolder.lock0.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                            rowViewHolder.itemView0.setTag(R.id.item0, odds);
                            rowViewHolder.itemView0.setTag(R.id.item1, oddsOption);
                            rowViewHolder.itemView0.setOnClickListener(this);
                            rowViewHolder.itemView0.setBackgroundColor(Color.TRANSPARENT);
                            rowViewHolder.itemView0.setVisibility(View.VISIBLE);
                        } else {
                            rowViewHolder.itemView0.setVisibility(View.GONE);
                        }

                        if (optionData != null && optionData.size() >= a * 4 + (1 + 1)) {
                            oddsOption = optionData.get(a * 4 + 1);
                            rowViewHolder.name1.setText(oddsOption.getTypeName());
                            rowViewHolder.value1.setText(oddsOption.getValuePlus());

                            if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                                GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(rowViewHolder.outcome1);
                                rowViewHolder.outcome1.setVisibility(View.VISIBLE);
                            } else {
                                rowViewHolder.outcome1.setVisibility(View.GONE);
                            }

                            isLocked = false;
                            if (odds.getTypeId() < 21) {
                                if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            } else {
                                isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                                if (!isLocked) {
                                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                        isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                    }
                                }
                            }

                            rowViewHolder.lock1.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                            rowViewHolder.itemView1.setTag(R.id.item0, odds);
                            rowViewHolder.itemView1.setTag(R.id.item1, oddsOption);
                            rowViewHolder.itemView1.setOnClickListener(this);
                            rowViewHolder.itemView1.setBackgroundColor(Color.TRANSPARENT);
                            rowViewHolder.itemView1.setVisibility(View.VISIBLE);
                            rowViewHolder.dividerView1.setVisibility(View.VISIBLE);
                        } else {
                            rowViewHolder.itemView1.setVisibility(View.GONE);
                            rowViewHolder.dividerView1.setVisibility(View.GONE);
                        }

                        if (optionData != null && optionData.size() >= a * 4 + (2 + 1)) {
                            oddsOption = optionData.get(a * 4 + 2);
                            rowViewHolder.name2.setText(oddsOption.getTypeName());
                            rowViewHolder.value2.setText(oddsOption.getValuePlus());

                            if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                                GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(rowViewHolder.outcome2);
                                rowViewHolder.outcome2.setVisibility(View.VISIBLE);
                            } else {
                                rowViewHolder.outcome2.setVisibility(View.GONE);
                            }

                            isLocked = false;
                            if (odds.getTypeId() < 21) {
                                if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            } else {
                                isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                                if (!isLocked) {
                                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                        isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                    }
                                }
                            }

                            rowViewHolder.lock2.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                            rowViewHolder.itemView2.setTag(R.id.item0, odds);
                            rowViewHolder.itemView2.setTag(R.id.item1, oddsOption);
                            rowViewHolder.itemView2.setOnClickListener(this);
                            rowViewHolder.itemView2.setBackgroundColor(Color.TRANSPARENT);
                            rowViewHolder.itemView2.setVisibility(View.VISIBLE);
                            rowViewHolder.dividerView2.setVisibility(View.VISIBLE);
                        } else {
                            rowViewHolder.itemView2.setVisibility(View.GONE);
                            rowViewHolder.dividerView2.setVisibility(View.GONE);
                        }

                        if (optionData != null && optionData.size() >= a * 4 + (3 + 1)) {
                            oddsOption = optionData.get(a * 4 + 3);
                            // A placeholder can only land in slot 3, as the fourth entry of a
                            // collapsed list. It shows just its label, with no value, icon or
                            // lock, and tapping it toggles its key in onClick.
                            if (oddsOption.getId() < 0) {
                                rowViewHolder.name3.setText(oddsOption.getTypeName());
                                rowViewHolder.value3.setVisibility(View.GONE);
                                rowViewHolder.outcome3.setVisibility(View.GONE);
                                rowViewHolder.lock3.setVisibility(View.GONE);
                                rowViewHolder.itemView3.setTag(R.id.item0, odds);
                                rowViewHolder.itemView3.setTag(R.id.item1, oddsOption);
                                rowViewHolder.itemView3.setOnClickListener(this);
                                rowViewHolder.itemView3.setBackgroundColor(Color.TRANSPARENT);
                                rowViewHolder.itemView3.setVisibility(View.VISIBLE);
                                rowViewHolder.dividerView3.setVisibility(View.VISIBLE);
                            } else {
                                rowViewHolder.name3.setText(oddsOption.getTypeName());
                                rowViewHolder.value3.setText(oddsOption.getValuePlus());
                                // Made visible again because a recycled row may have hidden it for
                                // a placeholder.
                                rowViewHolder.value3.setVisibility(View.VISIBLE);

                                if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                                    GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(rowViewHolder.outcome3);
                                    rowViewHolder.outcome3.setVisibility(View.VISIBLE);
                                } else {
                                    rowViewHolder.outcome3.setVisibility(View.GONE);
                                }

                                isLocked = false;
                                if (odds.getTypeId() < 21) {
                                    if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                        isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                    }
                                } else {
                                    isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                                    if (!isLocked) {
                                        if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                            isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                        }
                                    }
                                }

                                rowViewHolder.lock3.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                                rowViewHolder.itemView3.setTag(R.id.item0, odds);
                                rowViewHolder.itemView3.setTag(R.id.item1, oddsOption);
                                rowViewHolder.itemView3.setOnClickListener(this);
                                rowViewHolder.itemView3.setBackgroundColor(Color.TRANSPARENT);
                                rowViewHolder.itemView3.setVisibility(View.VISIBLE);
                                rowViewHolder.dividerView3.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rowViewHolder.itemView3.setVisibility(View.GONE);
                            rowViewHolder.dividerView3.setVisibility(View.GONE);
                        }

                        // Divider under every row except the last.
                        rowViewHolder.dividerView.setVisibility(a < rows - 1 ? View.VISIBLE : View.GONE);
                    }

                    // Rows left over from an earlier, longer bind are hidden rather than removed,
                    // so they can be reused later.
                    if (rows < optionLayout.getChildCount()) {
                        for (int c = 0, len = optionLayout.getChildCount(); c < len; c++) {
                            if (c >= rows) {
                                optionLayout.getChildAt(c).setVisibility(View.GONE);
                            }
                        }
                    }
                }
                view = convertView;
            } else if (type == 9) {
                // Options laid out four per row with the same reuse-and-hide scheme as type 8;
                // each name gets a fixed suffix.
                ContainerHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
                    holder = new ContainerHolder(convertView);
                } else {
                    holder = (ContainerHolder) convertView.getTag();
                }

                V5OddsBeforeGame odds = (V5OddsBeforeGame) getItem(position);
                holder.typeNameView.setText(odds.getTypename());
                holder.explainView.setText(odds._description);
                holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(odds.getJionCoin())));
                holder.titleLayout.setVisibility(odds._showTitle ? View.VISIBLE : View.GONE);

                List<V5OddsOption> options = odds.getOptions();
                int dataSize = (options != null) ? options.size() : 0;
                // Number of four-cell rows; an item without options gives 0 rows, so every
                // existing row view is hidden below.
                int rows = (int) Math.ceil(dataSize / 4f);
                View containerView;
                FourOptionHolder groupViewHolder;
                View cellView;
                V5OddsOption oddsOption;
                boolean isLocked = false;
                for (int i = 0; i < rows; i++) {
                    if (i >= holder.contentView.getChildCount()) {
                        containerView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_1, null);
                        holder.contentView.addView(containerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        groupViewHolder = new FourOptionHolder(containerView);
                    } else {
                        containerView = holder.contentView.getChildAt(i);
                        containerView.setVisibility(View.VISIBLE);

                        groupViewHolder = (FourOptionHolder) containerView.getTag();
                    }

                    groupViewHolder.dividerView.setVisibility(i < rows - 1 ? View.VISIBLE : View.GONE);
                    for (int a = 0, len = groupViewHolder.itemViews.size(); a < len; a++) {
                        cellView = groupViewHolder.itemViews.get(a);

                        // Cell a of row i shows option i*4+a. Example: 6 options fill row 0 and
                        // two cells of row 1, hiding the other two.
                        if (i * 4 + a < dataSize) {
                            oddsOption = options.get(i * 4 + a);

                            ((TextView) cellView.findViewById(R.id.name)).setText(oddsOption.getTypeName() + "球");
                            ((TextView) cellView.findViewById(R.id.value)).setText(oddsOption.getValuePlus());

                            ImageView iconView = (ImageView) cellView.findViewById(R.id.outcome);

                            if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                                GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(iconView);
                                iconView.setVisibility(View.VISIBLE);
                            } else {
                                iconView.setVisibility(View.GONE);
                            }

                            isLocked = false;
                            if (odds.getTypeId() < 21) {
                                if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            } else {
                                isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                                if (!isLocked) {
                                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                        isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                    }
                                }
                            }

                            cellView.findViewById(R.id.lock).setVisibility(isLocked ? View.VISIBLE : View.GONE);
                            // The first cell in each row hides its leading divider.
                            cellView.findViewById(R.id.optionDivider).setVisibility(a == 0 ? View.GONE : View.VISIBLE);
                            cellView.setTag(R.id.item0, odds);
                            cellView.setTag(R.id.item1, oddsOption);
                            cellView.setOnClickListener(this);
                            cellView.setVisibility(View.VISIBLE);
                        } else {
                            cellView.setVisibility(View.GONE);
                        }
                    }
                }

                // Surplus row views from a recycled container are hidden, as in type 8.
                if (rows < holder.contentView.getChildCount()) {
                    for (int i = 0, len = holder.contentView.getChildCount(); i < len; i++) {
                        if (i >= rows) {
                            holder.contentView.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }
                view = convertView;
            } else if (type == 10) {
                // Same container as type 9, but options are laid out three per row with a
                // different row layout.
                ContainerHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
                    holder = new ContainerHolder(convertView);
                } else {
                    holder = (ContainerHolder) convertView.getTag();
                }

                V5OddsBeforeGame odds = (V5OddsBeforeGame) getItem(position);
                holder.typeNameView.setText(odds.getTypename());
                holder.explainView.setText(odds._description);
                holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(odds.getJionCoin())));
                holder.titleLayout.setVisibility(odds._showTitle ? View.VISIBLE : View.GONE);

                List<V5OddsOption> options = odds.getOptions();
                int dataSize = (options != null) ? options.size() : 0;
                // Example: 7 options give 3 rows, the last showing one cell.
                int rows = (int) Math.ceil(dataSize / 3f);
                View containerView;
                ThreeOptionHolder groupViewHolder;
                View cellView;
                V5OddsOption oddsOption;
                boolean isLocked = false;
                for (int i = 0; i < rows; i++) {
                    if (i >= holder.contentView.getChildCount()) {
                        containerView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_2, null);
                        holder.contentView.addView(containerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        groupViewHolder = new ThreeOptionHolder(containerView);
                    } else {
                        containerView = holder.contentView.getChildAt(i);
                        containerView.setVisibility(View.VISIBLE);

                        groupViewHolder = (ThreeOptionHolder) containerView.getTag();
                    }

                    groupViewHolder.dividerView.setVisibility(i < rows - 1 ? View.VISIBLE : View.GONE);

                    for (int a = 0, len = groupViewHolder.itemViews.size(); a < len; a++) {
                        cellView = groupViewHolder.itemViews.get(a);

                        // Cell a of row i shows option i*3+a; later cells in the final row are
                        // hidden.
                        if (i * 3 + a < dataSize) {
                            oddsOption = options.get(i * 3 + a);

                            ((TextView) cellView.findViewById(R.id.name)).setText(oddsOption.getTypeName());
                            ((TextView) cellView.findViewById(R.id.value)).setText(oddsOption.getValuePlus());

                            ImageView iconView = (ImageView) cellView.findViewById(R.id.outcome);

                            if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                                GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(iconView);
                                iconView.setVisibility(View.VISIBLE);
                            } else {
                                iconView.setVisibility(View.GONE);
                            }

                            isLocked = false;
                            if (odds.getTypeId() < 21) {
                                if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            } else {
                                isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                                if (!isLocked) {
                                    if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                        isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                    }
                                }
                            }

                            cellView.findViewById(R.id.lock).setVisibility(isLocked ? View.VISIBLE : View.GONE);
                            cellView.findViewById(R.id.optionDivider).setVisibility(a == 0 ? View.GONE : View.VISIBLE);
                            cellView.setTag(R.id.item0, odds);
                            cellView.setTag(R.id.item1, oddsOption);
                            cellView.setOnClickListener(this);
                            cellView.setVisibility(View.VISIBLE);
                        } else {
                            cellView.setVisibility(View.GONE);
                        }
                    }
                }

                if (rows < holder.contentView.getChildCount()) {
                    for (int i = 0, len = holder.contentView.getChildCount(); i < len; i++) {
                        if (i >= rows) {
                            holder.contentView.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }
                view = convertView;
            } else if (type == 11) {
                // Single row of up to three cells whose widths depend on option type.
                WeightedOddsHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item0, null);
                    holder = new WeightedOddsHolder(convertView);
                } else {
                    holder = (WeightedOddsHolder) convertView.getTag();
                }

                V5OddsBeforeGame odds = (V5OddsBeforeGame) getItem(position);
                holder.typeNameView.setText(odds.getTypename());
                holder.explainView.setText(odds._description);
                holder.jionCoinView.setText(String.format("%s金币", TyfAppUtils.formatCount(odds.getJionCoin())));
                holder.titleLayout.setVisibility(odds._showTitle ? View.VISIBLE : View.GONE);

                holder.randomSelectView.setVisibility(View.GONE);

                List<V5OddsOption> options = odds.getOptions();
                View cellView;
                int cellCount = holder.itemViews.size();
                V5OddsOption oddsOption;
                boolean isLocked = false;
                for (int i = 0; i < cellCount; i++) {
                    cellView = holder.itemViews.get(i);
                    if (options != null && options.size() > i) {
                        oddsOption = options.get(i);

                        ((TextView) cellView.findViewById(R.id.name)).setText(oddsOption.getTypeName());

                        TextView valueView = (TextView) cellView.findViewById(R.id.value);
                        // Options of type "1" or "2" get the same fixed value prefix as the
                        // handicap rows of type 7; others show the bare value.
                        if ("1".equals(oddsOption.getType()) || "2".equals(oddsOption.getType())) {
                            valueView.setText("胜" + oddsOption.getValuePlus());
                        } else {
                            valueView.setText(oddsOption.getValuePlus());
                        }

                        ImageView iconView = (ImageView) cellView.findViewById(R.id.outcome);
                        if (odds.getCleared() == 1 && odds._outcomeId == oddsOption.getId()) {
                            GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_win).a(com.bumptech.glide.load.engine.e.b).a(iconView);
                            iconView.setVisibility(View.VISIBLE);
                        } else if (odds.getCleared() == 1 && odds._outcomeId == -1) {
                            GlideHelper.withApplication(getContext()).c(R.drawable.v5_event_match_item_draw).a(com.bumptech.glide.load.engine.e.b).a(iconView);
                            iconView.setVisibility(View.VISIBLE);
                        } else {
                            iconView.setVisibility(View.GONE);
                        }

                        isLocked = false;
                        if (odds.getTypeId() < 21) {
                            if ("STARTED".equals(oddsInfo.getOddStatus()) && gameInfo.getGameStatus() == 1) {
                                isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                            }
                        } else {
                            isLocked = !"STARTED".equals(oddsInfo.getLiveOddStatus()) && gameInfo.getGameStatus() == 2;
                            if (!isLocked) {
                                if ("STARTED".equals(oddsInfo.getLiveOddStatus())) {
                                    isLocked = (odds.getActive() == 0 || odds.getCancel() == 1 || odds.getCleared() == 1 || oddsOption.getActive() == 0);
                                }
                            }
                        }

                        cellView.findViewById(R.id.lock).setVisibility(isLocked ? View.VISIBLE : View.GONE);
                        cellView.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);

                        // Weights are set on every bind because cells are recycled across options
                        // of different types. Example: two type-1/2 cells and one other sum to
                        // 0.38 + 0.38 + 0.24 = 1.0.
                        if ("1".equals(oddsOption.getType()) || "2".equals(oddsOption.getType())) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cellView.getLayoutParams();
                            params.weight = 0.38f;
                        } else {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cellView.getLayoutParams();
                            params.weight = 0.24f;
                        }

                        cellView.setTag(R.id.item0, odds);
                        cellView.setTag(R.id.item1, oddsOption);
                        cellView.setOnClickListener(this);
                        cellView.setVisibility(View.VISIBLE);
                    } else {
                        cellView.setVisibility(View.GONE);
                    }
                }
                view = convertView;
            }

            return view;
        }

        // background drawable for a cell depending on its row and column in the grid
        private int selecedItemBackground(int row, int column, int rows, int count, int totalCount) {
            int columnIndex = count % column;
            if (row == 0 && row == rows - 1) {
                if (columnIndex == 0) {
                    return count < totalCount - 1 ? R.drawable.v5_macth_odds_guess_item_l : R.drawable.v5_macth_odds_guess_item_singel;
                } else if (count >= totalCount - 1) {
                    return R.drawable.v5_macth_odds_guess_item_r;
                } else {
                    return R.drawable.v5_macth_odds_guess_item_c;
                }
            } else if (row == 0) {
                if (columnIndex == 0) {
                    return R.drawable.v5_macth_odds_guess_item_tl;
                } else if (columnIndex >= column - 1) {
                    return R.drawable.v5_macth_odds_guess_item_tr;
                } else {
                    return R.drawable.v5_macth_odds_guess_item_c;
                }
            } else if (row >= rows - 1) {
                if (columnIndex == 0) {
                    return count < totalCount - 1 ? R.drawable.v5_macth_odds_guess_item_bl : R.drawable.v5_macth_odds_guess_item_last_singel;
                } else if (count >= totalCount - 1) {
                    return R.drawable.v5_macth_odds_guess_item_br;
                } else {
                    return R.drawable.v5_macth_odds_guess_item_c;
                }
            } else {
                return R.drawable.v5_macth_odds_guess_item_c;
            }
        }

        /**
         * btnMore carries an Integer key (a section marker or type id). It is toggled from a false
         * default, then the list is rebuilt because expansion changes which rows exist. Option
         * cells toggle only when the option id is negative, meaning the overflow placeholder; a
         * plain redraw suffices there because getView resolves the overflow. Other option taps
         * change no state and only redraw.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnMore) {
                int oddsTypeId = (Integer) v.getTag();
                // A false default matches the defaults used for type groups. Section keys are
                // always seeded by refreshList before their header can be tapped.
                boolean isExpanded = expandedStates.get(oddsTypeId, false);
                expandedStates.put(oddsTypeId, !isExpanded);
                refreshList();
            } else if (id == R.id.item0 || id == R.id.item1 || id == R.id.item2 || id == R.id.item3) {
                V5OddsBeforeGame odds = (V5OddsBeforeGame) v.getTag(R.id.item0);
                V5OddsOption oddsOption = (V5OddsOption) v.getTag(R.id.item1);
                if (oddsOption.getId() < 0) {
                    boolean isExpanded = expandedStates.get(oddsOption.getId(), false);
                    expandedStates.put(oddsOption.getId(), !isExpanded);
                }
                notifyDataSetChanged();
            }
        }
    }
}
