/*
 * Shows a pull-to-refresh list of games fetched from the request path in the "mapping" argument,
 * and filters it by date and league. Each refresh, whether started in onStart or through
 * onRefresh, runs contentList, which replaces totalList, resets the filter state and calls
 * filterRefreshList to rebuild the adapter. Filter choices arrive as comma-separated extras
 * through onActivityResult or the callback field, which overwrite the selections and defaultVal
 * before refiltering. While resumed, a timer redraws the list once a second.
 */
package com.taltadex.ui.home;

import app.api.GameApi;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.util.ListViewUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.RefreshHandler;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
public class HomeGameFragment extends BaseFragment implements TabHomeRefreshListener {

    /**
     * Argument key for the request path; the tab pagers set it, e.g. "/game/hot_list?type=1", and
     * contentList passes it to fetchGameList.
     */
    public final static String EXTRA_MAPPING = "mapping";
    @Extra(EXTRA_MAPPING)
    String mapping;
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    private HomeGameAdapter adapter;
    // for filter
    private boolean defaultVal = true;
    /**
     * Selected date keys, which the filter compares with each game's start time formatted by
     * TyfAppUtils.dateFormat; only true is stored, so a missing key falls back to defaultVal.
     */
    private ArrayMap<String, Boolean> dateSelected;
    /**
     * Selected league ids parsed from leagueExtra; as with the dates, only true is stored.
     */
    private SparseBooleanArray leagueSelected;
    /**
     * Unfiltered games from the last fetch that returned data; the adapter only receives filtered
     * copies of this list.
     */
    private List<GameInfo> totalList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalList = new ArrayList<GameInfo>();
        dateSelected = new ArrayMap<String, Boolean>();
        leagueSelected = new SparseBooleanArray();
        adapter = new HomeGameAdapter(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A 25dp bottom padding with clipping off lets the last row scroll clear of the bottom
        // edge.
        ptrFrame.getRefreshableView().setPadding(0, 0, 0, ScreenUtil.dpToPx(25.0F));
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList();
            }

            @Override
            public void onRefreshComplete() {
                org.simple.eventbus.EventBus.getDefault().a(0, "tag.refresh.complete");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ListViewUtil.scrollToTop(ptrFrame.getRefreshableView());
        ptrFrame.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 定时刷新列表
        io.reactivex.Flowable.interval(500L, 1000L, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AppSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                if (!adapter.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onRefresh(int passID) {
        ListViewUtil.scrollToTop(ptrFrame.getRefreshableView());
        ptrFrame.autoRefresh();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 更新赛事过滤条件，进行过滤操作
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            final String dateExtra = data.getStringExtra("dateExtra");
            final String leagueExtra = data.getStringExtra("leagueExtra");

            // With defaultVal false, any date or league missing from the new selection counts as
            // not chosen.
            defaultVal = false;
            dateSelected.clear();
            if (!TextUtils.isEmpty(dateExtra)) {
                String[] dateArray = dateExtra.split(",");
                for (String dateKey : dateArray) {
                    dateSelected.put(dateKey, true);
                }
            }

            leagueSelected.clear();
            if (!TextUtils.isEmpty(leagueExtra)) {
                String[] leagueArray = leagueExtra.split(",");
                for (String skey : leagueArray) {
                    // Each entry must be an integer; Integer.valueOf throws NumberFormatException
                    // on anything else, such as "7 " with a trailing space.
                    int leagueId = Integer.valueOf(skey);
                    leagueSelected.put(leagueId, true);
                }
            }

            filterRefreshList();
        }
    }

    public void onFilter() {

    }

    /**
     * The predicate runs on the io scheduler and reads the shared selection fields; the result
     * list is swapped into the adapter on the main thread.
     */
    public void filterRefreshList() {
        io.reactivex.Flowable.fromIterable(totalList).compose(this.<GameInfo>bindUntilDestroy()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<GameInfo>() {
                    @Override
                    public boolean test(GameInfo gameInfo) throws Exception {
                        boolean filter = false;
                        // If both sets are non-empty, a game needs both its date and its league
                        // chosen; otherwise one match is enough. For example, with dates {A},
                        // leagues {7} and defaultVal false, a game on A in league 9 fails (true &&
                        // false); with only dates {A}, it passes (true || false). After a fetch
                        // both sets are empty and defaultVal is true, so every game passes.
                        if (!dateSelected.isEmpty() && leagueSelected.size() > 0) {
                            Boolean dateTemp = dateSelected.get(TyfAppUtils.dateFormat.format(gameInfo.getStartTime()));
                            if (dateTemp == null) {
                                dateTemp = defaultVal;
                            }
                            boolean leagueTemp = leagueSelected.get(gameInfo.getLeagueId(), defaultVal);
                            filter = dateTemp && leagueTemp;
                        } else {
                            Boolean dateTemp = dateSelected.get(TyfAppUtils.dateFormat.format(gameInfo.getStartTime()));
                            if (dateTemp == null) {
                                dateTemp = defaultVal;
                            }
                            boolean leagueTemp = leagueSelected.get(gameInfo.getLeagueId(), defaultVal);
                            filter = dateTemp || leagueTemp;
                        }
                        return filter;
                    }
                }).toList().observeOn(AppSchedulers.mainThread()).subscribe(new Consumer<List<GameInfo>>() {
            @Override
            public void accept(List<GameInfo> gameInfos) throws Exception {
                adapter.clear();
                adapter.addAll(gameInfos);
            }
        });
    }

    private void contentList() {
        final GameApi api = new GameApi();
        api.fetchGameList(mapping).compose(this.<RequestResult<List<GameInfo>>>bindUntilDestroyView())
                .subscribe(new Consumer<RequestResult<List<GameInfo>>>() {
                    @Override
                    public void accept(RequestResult<List<GameInfo>> result) throws Exception {
                        // The pull indicator is ended for every result, even one without data, so
                        // the header never stays open.
                        ptrFrame.onRefreshComplete();

                        // A null payload keeps the old list and filter. Data resets the filter to
                        // show everything, so a reload drops earlier date or league choices.
                        if (result.getData() != null) {
                            defaultVal = true;
                            dateSelected.clear();
                            leagueSelected.clear();
                            totalList.clear();
                            totalList.addAll(result.getData());
                            filterRefreshList();
                        }
                    }
                });
    }

    /**
     * Applies an Intent's dateExtra and leagueExtra the same way onActivityResult does, but with
     * no request-code check; the Intent must be non-null.
     */
    private final OnCallback<Intent> callback = new OnCallback<Intent>() {
        @Override
        public void onReply(Intent data) {
            applyFilterExtras(data);
        }

        public void applyFilterExtras(Intent data) {
            // 更新赛事过滤条件，进行过滤操作
            final String dateExtra = data.getStringExtra("dateExtra");
            final String leagueExtra = data.getStringExtra("leagueExtra");

            defaultVal = false;
            dateSelected.clear();
            if (!TextUtils.isEmpty(dateExtra)) {
                String[] dateArray = dateExtra.split(",");
                for (String dateKey : dateArray) {
                    dateSelected.put(dateKey, true);
                }
            }

            leagueSelected.clear();
            if (!TextUtils.isEmpty(leagueExtra)) {
                String[] leagueArray = leagueExtra.split(",");
                for (String skey : leagueArray) {
                    int leagueId = Integer.valueOf(skey);
                    leagueSelected.put(leagueId, true);
                }
            }

            filterRefreshList();
        }
    };
}
