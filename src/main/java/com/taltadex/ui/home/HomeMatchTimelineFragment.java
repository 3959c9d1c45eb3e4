/*
 * Shows a match timeline in two panes: a list of date groups and, beside it, the games of the
 * selected group, all loaded by one match-timeline request keyed by the mapping extra. A pull on
 * either refresh layout runs contentList, which replaces the groups, keeps the selected index when
 * it is still in range, and fills the game list from that group. While the fragment is resumed, a
 * timer re-notifies the game adapter about once a second so scores and status text redraw, and
 * GameAdapter counts those notifications to blink the clock marks. The two refresh layouts are
 * enabled in turn: the outer frame only while the game list is empty, the list view only while it
 * has games.
 */
package com.taltadex.ui.home;

import app.api.GameApi;
import app.api.GameFollowApi;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;
import app.social.cache.GameFollowCache;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.ViewBinder;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.UserSession;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.MatchTimelineInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ListViewUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshLayout;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.RefreshHandler;
import com.taltadex.view.shape.BgTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;

import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@EFragment(inject = true, layout = R.layout.tab_home_match_timeline)
public class HomeMatchTimelineFragment extends BaseFragment implements TabHomeRefreshListener {

    /**
     * Argument key whose value is passed unchanged to fetchMatchTimeline on every refresh.
     */
    public static final String EXTRA_MAPPING = "mapping";
    @Extra(EXTRA_MAPPING)
    String mapping;

    @ViewById(R.id.ptrFrame)
    PtrRefreshLayout ptrFrame;

    @ViewById(R.id.groupList)
    ListView groupList;

    @ViewById(R.id.ptrListView)
    PtrRefreshListView ptrListView;

    /**
     * Index into groupAdapter of the highlighted group; -1 means none chosen yet, and contentList
     * moves any out-of-range value to 0.
     */
    int selectedGroupPosition = -1;
    GroupAdapter groupAdapter;
    GameAdapter gameAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedGroupPosition = -1;
        this.groupAdapter = new GroupAdapter(getContext());
        this.gameAdapter = new GameAdapter(this, getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        groupList.setAdapter(this.groupAdapter);
        // Bottom padding of 25dp with clipping off lets rows draw into the padding, so the last
        // row can scroll clear of the bottom edge; the game list gets the same treatment.
        groupList.setPadding(0, 0, 0, DensityUtil.dp2px(25.0F));
        groupList.setClipToPadding(false);
        ptrListView.getRefreshableView().setPadding(0, 0, 0, DensityUtil.dp2px(25.0F));
        ptrListView.getRefreshableView().setClipToPadding(false);
        ptrListView.getRefreshableView().setAdapter(this.gameAdapter);

        // Exactly one of the two layouts takes pulls: with no games the outer frame handles them,
        // otherwise the game list does. Both are recomputed after every response.
        this.ptrFrame.setEnabled(this.gameAdapter.isEmpty());
        this.ptrListView.setEnabled(!this.gameAdapter.isEmpty());

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swaps the game pane to the clicked group's games and records the choice;
                // notifying groupAdapter redraws every row so the highlight colours move to the
                // new position.
                MatchTimelineInfo group = groupAdapter.getItem(position);

                gameAdapter.clear();
                gameAdapter.addAll(group.getList());

                selectedGroupPosition = position;
                groupAdapter.notifyDataSetChanged();
            }
        });

        // Both handlers run the same fetch and, when a refresh finishes, post the value 0 under
        // the tag "tag.refresh.complete" on the default EventBus.
        this.ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList();
            }

            @Override
            public void onRefreshComplete() {
                EventBus.getDefault().post(0, "tag.refresh.complete");
            }
        });
        this.ptrListView.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                contentList();
            }

            @Override
            public void onRefreshComplete() {
                EventBus.getDefault().post(0, "tag.refresh.complete");
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Before any group has loaded, the outer frame is pulled; afterwards the game list is
        // scrolled to its top and refreshed instead, matching which layout is enabled.
        if (this.groupAdapter.isEmpty()) {
            this.ptrFrame.autoRefresh();
        } else {
            ListViewUtil.scrollToTop(this.ptrListView.getRefreshableView());
            this.ptrListView.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // First tick after 500 ms, then one every 1000 ms. Binding until PAUSE ends the stream on
        // each pause, so every resume starts one new timer instead of stacking them; ticks are
        // observed on the main thread because they redraw list rows.
        io.reactivex.Flowable.interval(500, 1000, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AppSchedulers.mainThread())
                .subscribe(refreshGameList());
    }

    private Consumer<Long> refreshGameList() {
        return new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Exception {
                // Skipped while there are no games, so the blink counter does not advance on an
                // empty list.
                if (!gameAdapter.isEmpty()) {
                    gameAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Same choice of layout as onStart; it always reports the request as handled by returning
     * true.
     */
    @Override
    public boolean onRefresh(int resId) {
        if (this.groupAdapter.isEmpty()) {
            this.ptrFrame.autoRefresh();
        } else {
            ListViewUtil.scrollToTop(this.ptrListView.getRefreshableView());
            this.ptrListView.autoRefresh();
        }
        return true;
    }

    private void contentList() {
        // The result is dropped once the view is destroyed. Both refresh indicators are stopped
        // first, whichever one started the request.
        new GameApi().fetchMatchTimeline(mapping)
                .compose(bindUntilDestroyView())
                .subscribe(new Consumer<RequestResult<List<MatchTimelineInfo>>>() {
                    @Override
                    public void accept(RequestResult<List<MatchTimelineInfo>> products) throws Exception {
                        ptrFrame.onRefreshComplete();
                        ptrListView.onRefreshComplete();

                        // A null or empty list leaves the current groups and games in place; only
                        // the enabled states below are recomputed.
                        if (products.getData() != null && !products.getData().isEmpty()) {
                            // Notifications are turned off so the list redraws once, by the
                            // explicit notify below, after the selection has been settled.
                            groupAdapter.setNotifyOnChange(false);
                            groupAdapter.clear();
                            groupAdapter.addAll(products.getData());

                            // On the first load the index is -1 and becomes 0; if group 3 was
                            // selected and the new data has only 2 groups, it also resets to 0. An
                            // index still in range is kept.
                            if (selectedGroupPosition <= -1 || selectedGroupPosition >= products.getData().size()) {
                                selectedGroupPosition = 0;
                            }

                            groupAdapter.notifyDataSetChanged();

                            gameAdapter.clear();
                            // The game pane always follows the selected group of the fresh data,
                            // so a refresh keeps the user on the same position.
                            gameAdapter.addAll(groupAdapter.getItem(selectedGroupPosition).getList());

                        }

                        ptrFrame.setEnabled(gameAdapter.isEmpty());
                        ptrListView.setEnabled(!gameAdapter.isEmpty());
                    }
                });
    }

    /**
     * Renders each date group as a weekday with its game count over the date, highlighting the row
     * at selectedGroupPosition.
     */
    class GroupAdapter extends ArrayAdapter<MatchTimelineInfo> {

        private final SimpleDateFormat formatterEEE;

        public GroupAdapter(Context context) {
            super(context, 0);
            // "EEE" gives the short weekday name in the device locale, so a group on a Monday with
            // five games reads like "Mon (5)" in English.
            this.formatterEEE = new SimpleDateFormat("EEE", Locale.getDefault());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.tab_home_game_item2, null);
            }

            MatchTimelineInfo group = getItem(position);

            TextView text1View = (TextView) convertView.findViewById(R.id.text1);
            TextView text2View = (TextView) convertView.findViewById(com.amar.library.R.id.text2);

            // Selected row takes the primary text colour, every other row the inverse colour; both
            // text views share it.
            int titleColor = HomeMatchTimelineFragment.this.getResources().getColor(selectedGroupPosition == position ? R.color.text_color_primary : R.color.text_color_primary_inverse);

            text1View.setText(String.format("%s (%s)", formatterEEE.format(group.getDate()), group.getList().size()));
            text1View.setTextColor(titleColor);

            // Any hyphens in the shared date format's output are turned into slashes for display.
            text2View.setText(TyfAppUtils.dateFormat.format(group.getDate()).replaceAll("-", "/"));
            text2View.setTextColor(titleColor);

            // Selected row is white, the rest a light grey, so the selection reads as one tab
            // joined to the game pane.
            convertView.setBackgroundColor(selectedGroupPosition == position ? 0xFFFFFFFF : 0xFFF8F8F8);

            return convertView;
        }

    }

    /**
     * Renders one game per row and acts as the single click listener for the row, its round label
     * and its follow button, telling them apart by view id; each view carries the id it needs
     * under the R.id.tag_id key.
     */
    class GameAdapter extends ArrayAdapter<GameInfo> implements View.OnClickListener {

        /**
         * Month, day, then hour and minute in 24-hour form, using the default locale.
         */
        private final SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");

        /**
         * Counts every notifyDataSetChanged call; its parity decides whether the clock marks are
         * hidden. After it wraps past the int range, odd negatives give -1 for % 2, which is still
         * not 0, so the alternation goes on.
         */
        private int beatCount;
        private BaseFragment fragment;

        public GameAdapter(BaseFragment fragment, Context context) {
            super(context, 0);
            this.fragment = fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every notify advances the blink phase, including the ones from follow clicks, not
            // only the timer ticks.
            this.beatCount++;
            super.notifyDataSetChanged();
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnFollow) {
                // Nothing happens for the follow button unless checkLogin returns true.
                if (UserSession.getInstance().checkLogin(getContext())) { // 是否登陆
                    int gameId = (Integer) view.getTag(R.id.tag_id);
                    // A cached status of 1 counts as followed, so the click sends an unfollow; any
                    // other value sends a follow.
                    boolean isFollowing = GameFollowCache.getInstance().loadStatus(gameId) == 1;
                    if (isFollowing) { // 取消收藏
                        new GameFollowApi().unfollowGame(gameId)
                                .compose(fragment.bindUntilDestroyView())
                                .subscribe(new Consumer<RequestResult<ReplyInfo>>() {
                                    @Override
                                    public void accept(RequestResult<ReplyInfo> replyInfo) throws Exception {
                                        notifyDataSetChanged();
                                    }
                                });
                    } else { // 收藏
                        new GameFollowApi().followGame(gameId)
                                .compose(fragment.bindUntilDestroyView())
                                .subscribe(new Consumer<RequestResult<ReplyInfo>>() {
                                    @Override
                                    public void accept(RequestResult<ReplyInfo> replyInfo) throws Exception {
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                    // Redraws at once, before either request answers; each answer triggers one
                    // more redraw so the icon picks up the follow cache.
                    notifyDataSetChanged();
                }
            } else if (id == R.id.gameRound) {
                int leagueId = (Integer) view.getTag(R.id.tag_id);
                // Round label opens content for the league id it was tagged with; the default
                // branch below covers the row itself and opens content for the game id.
                IntentNavigator.from(getContext()).toContent(17, leagueId).start();
            } else {
                int gameId = (Integer) view.getTag(R.id.tag_id);
                IntentNavigator.from(getContext()).toContent(14, gameId).start();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameViewHolder holder;
            // Recycled views are expected to carry their GameViewHolder as the plain tag, which
            // the cast below relies on.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.tab_home_game_item1, null);
                holder = new GameViewHolder(convertView);
            } else {
                holder = (GameViewHolder) convertView.getTag();
            }
            final GameInfo game = getItem(position);
            // Applied before any status field is read, so everything below uses the result.
            GameStatusControl.getInstance().applyStatus(game);

            // The game id goes under the keyed tag, separate from the plain tag that holds the
            // view holder, so both coexist on the same view.
            convertView.setTag(R.id.tag_id, game.getId());
            convertView.setOnClickListener(this);

            holder.gameRoundView.setText(game.getLeagueName() + " " + game.getGameRound());
            holder.gameRoundView.append(" " + formatter.format(game.getStartTime()));
            holder.gameRoundView.setTag(R.id.tag_id, game.getLeagueId());
            holder.gameRoundView.setOnClickListener(this);

            holder.homeNameView.setText(game.getHomeName());
            holder.guestNameView.setText(game.getGuestName());

            // Status 1 hides both scores; otherwise they show, red for status 2 and white for any
            // other status.
            if (game.getGameStatus() == 1) {
                holder.homeScoreView.setText("");
                holder.homeScoreView.setVisibility(View.INVISIBLE);
                holder.guestScoreView.setText("");
                holder.guestScoreView.setVisibility(View.INVISIBLE);
            } else {
                holder.homeScoreView.setText("" + game.getHomeScore());
                holder.homeScoreView.setTextColor(game.getGameStatus() == 2 ? 0xFFE85238 : 0xFFFFFFFF);
                holder.homeScoreView.setVisibility(View.VISIBLE);
                holder.guestScoreView.setText("" + game.getGuestScore());
                holder.guestScoreView.setTextColor(game.getGameStatus() == 2 ? 0xFFE85238 : 0xFFFFFFFF);
                holder.guestScoreView.setVisibility(View.VISIBLE);
            }

            // The follow button appears only for status 1, its icon picked from the follow cache;
            // other statuses hide it with GONE so it takes no space.
            if (game.getGameStatus() == 1) {
                GlideHelper.with(fragment).load(GameFollowCache.getInstance().isFollowing(game.getId()) ?
                        R.drawable.ic_tab_home_game_follow_1 : R.drawable.ic_tab_home_game_follow_0).placeholder(R.drawable.nodata_list_zf).into(holder.followButton);
                holder.followButton.setTag(R.id.tag_id, game.getId());
                holder.followButton.setOnClickListener(this);
                holder.followButton.setVisibility(View.VISIBLE);
            } else {
                holder.followButton.setVisibility(View.GONE);
            }
            // The live-odds flag wins when both flags are 1; with neither set, the badge is
            // hidden.
            if (game.getIsLiveOdds() == 1) {
                holder.oddsTypeView.setText("滚球");
                holder.oddsTypeView.getBg().color(0xFFDE6262).apply();
                holder.oddsTypeView.setVisibility(View.VISIBLE);
            } else if (game.getIsStandardOdds() == 1) {
                holder.oddsTypeView.setText("赛前");
                holder.oddsTypeView.getBg().color(0xFF5D85D6).apply();
                holder.oddsTypeView.setVisibility(View.VISIBLE);
            } else {
                holder.oddsTypeView.setVisibility(View.GONE);
            }
            // Status 1 shows the guess count, hidden when it is zero, in place of the status text;
            // status 2 shows red status text that blinks; any other status shows grey status text.
            if (game.getGameStatus() == 1) {
                if (game.getJoinCount() > 0) {
                    holder.joinCountView.setText(String.format("%s人竞猜", game.getJoinCount()));
                    holder.joinCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.joinCountView.setVisibility(View.GONE);
                }
                holder.statusView.setVisibility(View.GONE);
                holder.joinCountLayout.setVisibility(View.VISIBLE);
            } else if (game.getGameStatus() == 2) {

                // Example: after the fourth notify the counter is even, so the marks are drawn
                // transparent; after the fifth they show again, so with the one-second timer they
                // flash. Only the first occurrence of each mark is hidden, and a text lacking one
                // just skips that span.
                if (this.beatCount % 2 == 0 && !TextUtils.isEmpty(game.getStatusDesc())) {
                    // On every other tick the minute and second marks are made transparent so they blink
                    SpannableString spannable = new SpannableString(game.getStatusDesc());

                    int pos1 = game.getStatusDesc().indexOf("′");
                    if (pos1 != -1) {
                        spannable.setSpan(new ForegroundColorSpan(0x00000000), pos1, pos1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int pos2 = game.getStatusDesc().indexOf("″");
                    if (pos2 != -1) {
                        spannable.setSpan(new ForegroundColorSpan(0x00000000), pos2, pos2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.statusView.setText(spannable);
                } else {
                    holder.statusView.setText(game.getStatusDesc());
                }
                holder.statusView.setTextColor(0xFFE85238);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.joinCountLayout.setVisibility(View.GONE);
            } else {
                holder.statusView.setText(game.getStatusDesc());
                holder.statusView.setTextColor(0xFF5F657A);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.joinCountLayout.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Binds the row's subviews by id when the holder is built, so getView only fills them and
         * never looks them up again.
         */
        class GameViewHolder extends ViewBinder {

            @ViewById(R.id.gameRound)
            TextView gameRoundView;

            @ViewById(R.id.homeName)
            TextView homeNameView;
            @ViewById(R.id.guestName)
            TextView guestNameView;

            @ViewById(R.id.homeScore)
            TextView homeScoreView;
            @ViewById(R.id.guestScore)
            TextView guestScoreView;

            @ViewById(R.id.oddsTypeName)
            BgTextView oddsTypeView;

            @ViewById(R.id.status)
            TextView statusView;
            @ViewById(R.id.joinCount)
            TextView joinCountView;
            @ViewById(R.id.joinCountLayout)
            View joinCountLayout;

            @ViewById(R.id.btnFollow)
            ImageView followButton;

            public GameViewHolder(View holderView) {
                super(holderView);
            }

        }

    }

}
