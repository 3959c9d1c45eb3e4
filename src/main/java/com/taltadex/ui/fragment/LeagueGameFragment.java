/*
 * Shows one league's schedule as two linked lists: a list of rounds and a pull-to-refresh list of
 * games for the selected round, grouped under pinned date headers. A refresh first loads the round
 * list if it is empty and picks a default round near today; otherwise it reloads the games of the
 * round already selected. Game results are flattened into one list: a LeagueDateInfo header
 * followed by that date's GameInfo rows. Both lists and the selection are saved and restored
 * across recreation. While resumed, the fragment listens on the event bus and registers with
 * GameStatusControl, and each status event redraws the game rows.
 */
package com.taltadex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.DateGoundGame;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameRound;
import com.taltadex.pojo.LeagueDateInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PinnedSectionListView;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import app.api.request.GameApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.Subscriber;

@EFragment(layout = R.layout.v4_activity_league_game, inject = true)
public class LeagueGameFragment extends BaseFragment {

    /**
     * Argument key under which the league id arrives; it is injected into leagueId.
     */
    public static final String EXTRA_LEAGUE_ID = "leagueId";

    /**
     * League id sent with both the round-list and game-list requests.
     */
    @Extra(EXTRA_LEAGUE_ID)
    int leagueId;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    @ViewById(R.id.roundList)
    private ListView roundListView;

    private GameAdapter gameAdapter;

    private ArrayAdapter<GameRound> roundAdapter;

    /**
     * Index into roundAdapter of the highlighted round, or -1 before any round has been chosen;
     * the round row view uses it for highlighting and a refresh uses it to pick which round's
     * games to load.
     */
    private int selectRoundPosition;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectRoundPosition", selectRoundPosition);
        // The casts assume getAll returns ArrayList instances, which are Serializable and can go
        // into the Bundle.
        outState.putSerializable("roundList", (ArrayList<GameRound>) roundAdapter.getAll());
        outState.putSerializable("gameList", (ArrayList<Object>) gameAdapter.getAll());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectRoundPosition = -1;
        gameAdapter = new GameAdapter(getActivity());
        // Round rows reuse their view through a RoundHolder stored as the view's tag, so a
        // recycled convertView never needs another lookup.
        roundAdapter = new ArrayAdapter<GameRound>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RoundHolder roundHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v4_item_league_game_round, null);
                    roundHolder = new RoundHolder(convertView);
                } else {
                    roundHolder = (RoundHolder) convertView.getTag();
                }
                GameRound gameRound = getItem(position);
                roundHolder.title.setText(gameRound.getGameRound());
                if (gameRound.getStartTime() != null) {
                    StringBuilder builder = new StringBuilder();
                    // The start date goes through TyfAppUtils.dateFormat, and every '-' is
                    // replaced by '/'.
                    builder.append(TyfAppUtils.dateFormat.format(gameRound.getStartTime()).replaceAll("-", "/"));
                    if (gameRound.getEndTime() != null) {
                        // An end date is added only when it formats to a different string than the
                        // start, so a single-day round shows one date. The end part drops its
                        // first five characters so the range does not repeat that leading part.
                        if (!TyfAppUtils.dateFormat.format(gameRound.getStartTime()).equals(TyfAppUtils.dateFormat.format(gameRound.getEndTime()))) {
                            builder.append('-');
                            builder.append(TyfAppUtils.dateFormat.format(gameRound.getEndTime()).replaceAll("-", "/").substring(5));
                        }
                    }
                    roundHolder.time.setText(builder);
                } else {
                    roundHolder.time.setText("");
                }
                // The highlight is redrawn from selectRoundPosition every time, because recycled
                // views carry the previous row's colours and background.
                if (selectRoundPosition == position) {
                    roundHolder.title.setTextColor(0xffe54211);
                    roundHolder.time.setTextColor(0xffe54211);
                    convertView.setBackgroundResource(R.drawable.gameround_pressed);
                } else {
                    roundHolder.title.setTextColor(0xff333333);
                    roundHolder.time.setTextColor(0xff999999);
                    convertView.setBackgroundResource(R.drawable.gameround_default);
                }
                return convertView;
            }

            class RoundHolder extends ViewBinder {
                @ViewById(R.id.gameRound)
                TextView title;

                @ViewById(R.id.timeView)
                TextView time;

                public RoundHolder(View itemView) {
                    super(itemView);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        roundListView.setAdapter(roundAdapter);
        ptrFrame.getRefreshableView().setAdapter(gameAdapter);
        roundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a round moves the highlight and calls autoRefresh; onRefreshBegin then
                // clears the games and loads that round.
                selectRoundPosition = position;
                roundAdapter.notifyDataSetChanged();
                ptrFrame.autoRefresh();
            }
        });
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GameAdapter.isEnabled turns off the date-header rows, so only GameInfo rows
                // reach this listener and the cast holds.
                GameInfo gameInfo = (GameInfo) gameAdapter.getItem(position);
                IntentNavigator.from(getActivity())
                        .toContent(14, gameInfo.getId())
                        .start();
            }
        });
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // An empty round list means nothing has loaded yet, so the rounds are fetched
                // first; that callback then chooses a round and loads its games.
                if (roundAdapter.isEmpty()) {
                    loadRoundList();
                } else {
                    if (selectRoundPosition < roundAdapter.getCount()) {
                        gameAdapter.clear();
                        loadGameList(roundAdapter.getItem(selectRoundPosition).getGameRound());
                    }
                }
            }
        });
        // Restoring replaces the adapter contents with the saved lists, and onResume then skips
        // the network refresh because neither adapter is empty.
        if (savedInstanceState != null) {
            selectRoundPosition = savedInstanceState.getInt("selectRoundPosition");
            ArrayList<GameRound> gameRoundArrayList = (ArrayList<GameRound>) savedInstanceState
                    .getSerializable("roundList");
            roundAdapter.clear();
            roundAdapter.addAll(gameRoundArrayList);
            ArrayList<Object> objectArrayList = (ArrayList<Object>) savedInstanceState
                    .getSerializable("gameList");
            gameAdapter.clear();
            gameAdapter.addAll(objectArrayList);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistering in onPause, so status events only arrive
        // while the fragment is resumed.
        org.simple.eventbus.EventBus.getDefault().register(this);
        GameStatusControl.getInstance().enqueue(this);
        // A reload is needed only when either list is empty; otherwise the game rows are just
        // redrawn with current data.
        if (roundAdapter.isEmpty() || gameAdapter.isEmpty()) {
            ptrFrame.autoRefresh();
        } else {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GameStatusControl.getInstance().dequeue(this);
        org.simple.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Any event posted under this tag redraws the game rows so they show current GameInfo state;
     * the int argument is not used.
     */
    @Subscriber(tag = "game_status_refresh_subscriber")
    void statusRefresh(int currentTimeMillis) {
        gameAdapter.notifyDataSetChanged();
    }

    void loadRoundList() {
        GameApi gameApi = new GameApi(getActivity());
        gameApi.getGameRoundList(leagueId, new HttpCallback() {

            @Override
            public void onCallback(Object object) {
                handleRounds((List<GameRound>) object);
            }

            public void handleRounds(List<GameRound> gameRounds) {
                // Skip the response if the fragment is finishing, since the views may already be
                // gone.
                if (isFinishing()) return;
                if (gameRounds != null && !gameRounds.isEmpty()) {
                    roundAdapter.clear();
                    roundAdapter.addAll(gameRounds);
                    // now is midnight at the start of today in local time, so a round is compared
                    // with the whole day rather than the current hour.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long now = calendar.getTime().getTime();
                    // A first round with no start time gets the largest possible distance, so any
                    // later round with a start time replaces it.
                    long diff = gameRounds.get(0).getStartTime() == null ? Long.MAX_VALUE
                            : Math.abs(gameRounds.get(0).getStartTime().getTime() - now);
                    int mindex = 0;
                    for (int i = 1; i < gameRounds.size(); i++) {
                        if (gameRounds.get(i).getStartTime() == null) continue;
                        long tmp = Math.abs(gameRounds.get(i).getStartTime().getTime() - now);
                        // A round is taken over a closer one when the round before it ended before
                        // today; otherwise it must be strictly closer. Example with now at day
                        // 100, starts 90/97/104/111 and ends 91/98/105/112: i=1 and i=2 are taken
                        // because ends 91 and 98 are past; i=3 is skipped because end 105 is not
                        // past and 11 days ≥ 4. Index 2 is chosen.
                        if (gameRounds.get(i - 1).getEndTime() == null
                                || gameRounds.get(i - 1).getEndTime().getTime() >= now) {
                            if (tmp >= diff) {
                                continue;
                            }
                        }
                        diff = tmp;
                        mindex = i;
                    }
                    selectRoundPosition = mindex;

                    // Scroll the round list so the chosen round is visible.
                    roundListView.setSelection(selectRoundPosition);
                    if (selectRoundPosition < roundAdapter.getCount()) {
                        gameAdapter.clear();
                        loadGameList(roundAdapter.getItem(selectRoundPosition).getGameRound());
                    } else {
                        ptrFrame.onRefreshComplete();
                    }
                } else {
                    // With no rounds there is nothing to load, so the pull-to-refresh spinner is
                    // closed here.
                    ptrFrame.onRefreshComplete();
                }
            }
        });
    }

    void loadGameList(String gameRound) {
        GameApi gameApi = new GameApi(getActivity());
        gameApi.getLeagueGameList(leagueId, gameRound, new HttpCallback() {

            @Override
            public void onCallback(Object object) {
                handleGames((ReplyInfo<List<DateGoundGame>>) object);
            }

            public void handleGames(ReplyInfo<List<DateGoundGame>> info) {
                if (isFinishing()) return;
                // The spinner closes before the null checks, so a failed or empty reply still ends
                // the refresh.
                ptrFrame.onRefreshComplete();
                if (info != null && info.getResults() != null) {
                    // Change notifications are held off during the bulk adds and sent once at the
                    // end, so the list redraws once instead of once per add.
                    gameAdapter.setNotifyOnChange(false);
                    // Each date group becomes one LeagueDateInfo header row followed by its games.
                    // Callers clear the adapter before loading, so these rows make up the whole
                    // list.
                    for (DateGoundGame dgg : info.getResults()) {
                        LeagueDateInfo leagueDateInfo = new LeagueDateInfo();
                        leagueDateInfo.setDate(dgg.getDate());
                        gameAdapter.add(leagueDateInfo);
                        gameAdapter.addAll(dgg.getList());
                    }
                    gameAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holds two row types in one list: type 1 is a LeagueDateInfo date header that pins while
     * scrolling, and type 0 is a GameInfo row.
     */
    class GameAdapter extends ArrayAdapter<Object> implements PinnedSectionListView.PinnedSectionListAdapter {

        public GameAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            // The type is decided from the item's class, which lets headers and games share one
            // adapter.
            return object instanceof LeagueDateInfo ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows cannot be clicked, which keeps the game click listener from seeing a
            // LeagueDateInfo.
            return getItemViewType(position) != 1;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public View resetFloatView(View view) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because getViewTypeCount is 2, ListView only hands back a convertView of the same
            // type, so a header view is never reused for a game.
            if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v4_item_league_event0, null);
                    convertView.setBackgroundColor(0xffe7e7e7);
                }
                LeagueDateInfo dateInfo = (LeagueDateInfo) getItem(position);
                Integer day = null;
                String pattern = null;
                int color = 0xff333333;
                boolean currentYear = true;
                try {
                    // The header date is parsed as yyyy-MM-dd. If parsing fails, day stays null
                    // and currentYear stays true.
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            .parse(dateInfo.getDate());
                    Date now = new Date();
                    Calendar calendarNow = Calendar.getInstance();
                    calendarNow.setTime(now);
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(date);
                    int yyyy1 = calendarDate.get(Calendar.YEAR);
                    int yyyy0 = calendarNow.get(Calendar.YEAR);
                    int DD1 = calendarDate.get(Calendar.DAY_OF_YEAR);
                    int DD0 = calendarNow.get(Calendar.DAY_OF_YEAR);
                    // day is the difference in day of year only. For example, today 10 and header
                    // 11 gives 1, the next-day case.
                    currentYear = yyyy0 == yyyy1;
                    day = DD1 - DD0;

                } catch (ParseException ignored) {
                }

                String formatPattern;
                if (currentYear) {
                    formatPattern = "%sMM月dd日";
                } else {
                    formatPattern = "%syyyy年MM月dd日";
                }
                // An unparseable date is given 10, a value that falls into the weekday branch.
                if (day == null) {
                    day = 10;
                }
                // The format pattern gets a prefix: day 0, -1 and 1 each get their own fixed word
                // and day 0 also gets the accent colour; every other offset gets the "EEE "
                // weekday field. The year appears only when the date is outside the current year.
                if (day == 0) {
                    pattern = String.format(formatPattern, "今天 ");
                    color = 0xffe54211;
                } else if (day == -1) {
                    pattern = String.format(formatPattern, "昨天 ");
                    color = 0xff333333;
                } else if (day < -1) {
                    pattern = String.format(formatPattern, "EEE ");
                    color = 0xff333333;
                } else if (day == 1) {
                    pattern = String.format(formatPattern, "明天 ");
                    color = 0xff333333;
                } else {
                    pattern = String.format(formatPattern, "EEE ");
                    color = 0xff333333;
                }
                String formattedDateInfo;
                // The date is parsed again and formatted with the chosen pattern. If parsing
                // fails, the raw date string is shown.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateInfo
                            .getDate());
                    formattedDateInfo = simpleDateFormat.format(date);
                } catch (ParseException e) {
                    formattedDateInfo = dateInfo.getDate();
                }
                TextView dateView = (TextView) convertView.findViewById(R.id.date);
                dateView.setText(formattedDateInfo);
                dateView.setTextColor(color);
            } else {
                GameHolder gameHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v4_item_league_game, null);
                    gameHolder = new GameHolder(convertView);
                } else {
                    gameHolder = (GameHolder) convertView.getTag();
                }
                GameInfo gameInfo = (GameInfo) getItem(position);
                // Every game row that is drawn is registered with GameStatusControl.
                GameStatusControl.getInstance().enqueue(gameInfo);
                GlideHelper.with(LeagueGameFragment.this)
                        .c(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                        .a(R.drawable.nodata_events)
                        .a(gameHolder.homeIcon);
                GlideHelper.with(LeagueGameFragment.this)
                        .c(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                        .a(R.drawable.nodata_events)
                        .a(gameHolder.guestIcon);
                gameHolder.homeName.setText(gameInfo.getHomeName());
                gameHolder.guestName.setText(gameInfo.getGuestName());
                // Status 1 leaves both scores blank and shows the start time in grey with no icon.
                // The status view is also tagged with the game id.
                if (gameInfo.getGameStatus() == 1) {
                    gameHolder.homeScore.setText("");
                    gameHolder.guestScore.setText("");
                    gameHolder.status.setText(TyfAppUtils.timeFormat.format(gameInfo.getStartTime()));
                    gameHolder.status.setTextColor(0xff999999);
                    gameHolder.status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    gameHolder.status.setTag(gameInfo.getId());
                } else if (gameInfo.getGameStatus() == 2) {
                    // Status 2 shows scores and the status text in the accent colour, with the
                    // enabled play dot above it when either live flag equals 1.
                    gameHolder.homeScore.setText("" + gameInfo.getHomeScore());
                    gameHolder.guestScore.setText("" + gameInfo.getGuestScore());
                    gameHolder.status.setText(gameInfo.getStatusDesc());
                    gameHolder.status.setTextColor(0xffe26a42);
                    gameHolder.status.setCompoundDrawablesWithIntrinsicBounds(0,
                            gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1 ?
                                    R.drawable.play_dot_enable : 0, 0, 0);
                } else {
                    // Every other status shows scores and grey status text, with the disabled play
                    // dot when either live flag equals 1.
                    gameHolder.homeScore.setText("" + gameInfo.getHomeScore());
                    gameHolder.guestScore.setText("" + gameInfo.getGuestScore());
                    gameHolder.status.setText(gameInfo.getStatusDesc());
                    gameHolder.status.setTextColor(0xff999999);
                    gameHolder.status.setCompoundDrawablesWithIntrinsicBounds(0,
                            gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1 ?
                                    R.drawable.play_dot_disable : 0, 0, 0);
                }

            }
            return convertView;
        }

        class GameHolder extends ViewBinder {

            @ViewById(R.id.homeName)
            TextView homeName;

            @ViewById(R.id.homeIcon)
            ImageView homeIcon;

            @ViewById(R.id.homeScore)
            TextView homeScore;

            @ViewById(R.id.guestName)
            TextView guestName;

            @ViewById(R.id.guestScore)
            TextView guestScore;

            @ViewById(R.id.guestIcon)
            ImageView guestIcon;

            @ViewById(R.id.status)
            TextView status;


            public GameHolder(View itemView) {
                super(itemView);
            }

        }
    }

}
