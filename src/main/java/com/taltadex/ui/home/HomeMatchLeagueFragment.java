/*
 * Shows leagues in two panes: a left list of league groups fetched for the mapping extra, and a
 * right list of the games in the selected group. Pulling to refresh calls contentList, which
 * replaces the groups, keeps the selected index while it is still in range, and refills the game
 * list from that group. selectedGroupPosition is shared state: the group click handler sets it,
 * GroupAdapter reads it to highlight a row, and contentList clamps it. While the fragment is
 * resumed, a timer redraws the game list each second, and GameAdapter counts those redraws to make
 * live status marks blink.
 */
package com.taltadex.ui.home;

import app.api.GameApi;
import app.api.GameFollowApi;
import app.social.cache.GameFollowCache;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.MatchLeagueGroupInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.ListViewUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshLayout;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.RefreshHandler;
import com.taltadex.view.shape.BgTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

@EFragment(layout = R.layout.tab_home_match_league, inject = true)
public class HomeMatchLeagueFragment extends BaseFragment
    implements TabHomeRefreshListener {
  /**
   * Argument key under which the mapping value arrives; that value is the only parameter passed to
   * fetchLeagueGroups.
   */
  public static final String EXTRA_MAPPING = "mapping";
  @Extra(EXTRA_MAPPING)
  String mapping;
  @ViewById(R.id.groupList)
  ListView groupList;
  @ViewById(R.id.ptrListView)
  PtrRefreshListView ptrListView;
  @ViewById(R.id.ptrFrame)
  PtrRefreshLayout ptrFrame;
  GroupAdapter groupAdapter;
  GameAdapter gameAdapter;
  /**
   * Index into groupAdapter of the highlighted group; -1 means none yet, and contentList turns any
   * out-of-range value into 0.
   */
  int selectedGroupPosition = -1;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    selectedGroupPosition = -1;
    groupAdapter = new GroupAdapter(getContext());
    gameAdapter = new GameAdapter(this, getContext());
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    groupList.setAdapter(groupAdapter);
    // A 25dp bottom padding with clipToPadding off lets the last rows scroll up past that gap
    // instead of being cut off.
    groupList.setPadding(0, 0, 0, ScreenUtil.dpToPx(25.0F));
    groupList.setClipToPadding(false);
    ptrListView.getRefreshableView().setPadding(0, 0, 0, ScreenUtil.dpToPx(25.0F));
    ptrListView.getRefreshableView().setClipToPadding(false);
    ptrListView.getRefreshableView().setAdapter(gameAdapter);
    // Only one refresh container is enabled at a time: the outer frame while there are no games,
    // the list's own when games exist. contentList reapplies this after every load.
    ptrFrame.setEnabled(gameAdapter.isEmpty());
    ptrListView.setEnabled(!gameAdapter.isEmpty());
    groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // Selecting a group replaces the game rows with that group's games, then redraws the
        // groups so the highlight moves to the new row.
        MatchLeagueGroupInfo groupInfo = groupAdapter.getItem(position);
        gameAdapter.clear();
        gameAdapter.addAll(groupInfo.getList());
        selectedGroupPosition = position;
        groupAdapter.notifyDataSetChanged();
      }
    });
    ptrFrame.setPtrHandler(new RefreshHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        contentList();
      }

      @Override
      public void onRefreshComplete() {
        // Both handlers post the integer 0 under the tag "tag.refresh.complete" on the default
        // EventBus when a refresh ends.
        EventBus.getDefault().post(0, "tag.refresh.complete");
      }
    });
    ptrListView.setPtrHandler(new RefreshHandler() {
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
    // With no groups loaded, the refresh goes through the outer frame, the only one enabled while
    // the game list is empty. Otherwise the game list scrolls to the top and refreshes itself.
    if (groupAdapter.isEmpty()) {
      ptrFrame.autoRefresh();
    } else {
      ListViewUtil.scrollToTop(ptrListView.getRefreshableView());
      ptrListView.autoRefresh();
    }
  }

  /**
   * The first tick comes after 500 ms and then every 1000 ms. Binding to PAUSE ends the timer on
   * each pause, so resuming again does not stack a second timer. Ticks are observed on the main
   * thread because they redraw the adapter.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Redraw the game list every second while the fragment is resumed
    Flowable.interval(500L, 1000L, TimeUnit.MILLISECONDS)
        .compose(this.<Long>bindUntilEvent(FragmentEvent.PAUSE))
        .observeOn(AppSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long aLong) throws Exception {
            // Skips redraws while there are no games, so beatCount only advances while rows are
            // shown.
            if (!gameAdapter.isEmpty()) {
              gameAdapter.notifyDataSetChanged();
            }
          }
        });
  }

  /**
   * Tab re-selection hook; uses the same choice as onStart and always reports the event as
   * handled.
   */
  @Override
  public boolean onRefresh(int tabId) {
    if (groupAdapter.isEmpty()) {
      ptrFrame.autoRefresh();
    } else {
      ListViewUtil.scrollToTop(ptrListView.getRefreshableView());
      ptrListView.autoRefresh();
    }
    return true;
  }

  /**
   * Both refresh indicators are stopped first, whatever the result. A null or empty list leaves
   * both adapters untouched. Example: with selection 3, a reply of 3 groups resets it to 0, while
   * a reply of 5 groups keeps 3.
   */
  private void contentList() {
    new GameApi().fetchLeagueGroups(mapping)
        .compose(this.<RequestResult<List<MatchLeagueGroupInfo>>>bindUntilDestroyView())
        .subscribe(new Consumer<RequestResult<List<MatchLeagueGroupInfo>>>() {
          @Override
          public void accept(RequestResult<List<MatchLeagueGroupInfo>> result)
              throws Exception {
            ptrFrame.onRefreshComplete();
            ptrListView.onRefreshComplete();
            if (result.getData() != null && !result.getData().isEmpty()) {
              // Change notification is turned off here so that the clear and addAll are followed
              // by the single explicit notify below.
              groupAdapter.setNotifyOnChange(false);
              groupAdapter.clear();
              groupAdapter.addAll(result.getData());
              if (selectedGroupPosition <= -1 ||
                  selectedGroupPosition >= result.getData().size()) {
                selectedGroupPosition = 0;
              }
              groupAdapter.notifyDataSetChanged();
              gameAdapter.clear();
              // Reads the group back from groupAdapter after the clamp, so the index is always
              // within the new data.
              gameAdapter.addAll(groupAdapter.getItem(selectedGroupPosition).getList());
            }
            ptrFrame.setEnabled(gameAdapter.isEmpty());
            ptrListView.setEnabled(!gameAdapter.isEmpty());
          }
        });
  }

  /**
   * Renders each group as a logo, the league name and its game count. The selected row gets a
   * white background and the primary text color; every other row gets a light grey background and
   * the inverse color.
   */
  class GroupAdapter extends ArrayAdapter<MatchLeagueGroupInfo> {

    public GroupAdapter(Context context) {
      super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // Reused rows skip inflation, but the child views are looked up again on every bind.
        convertView = View.inflate(getContext(), R.layout.tab_home_game_item3, null);
      }
      MatchLeagueGroupInfo item = getItem(position);
      ImageView icon  = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
      TextView text1 = (TextView) convertView.findViewById(R.id.text1);
      TextView text2 = (TextView) convertView.findViewById(com.amar.library.R.id.text2);
      // Loads the logo through a resized URL built from the logo path with -1 and 200, showing the
      // placeholder drawable until it arrives.
      GlideHelper.withApplication(getContext())
          .load(TyfAppUtils.buildResizedImageUrl(item.getLogoPath(), -1, 200))
          .placeholder(R.drawable.nodata_list_zf)
          .into(icon);
      int textColor = getResources().getColor(
          position == selectedGroupPosition ? R.color.text_color_primary :
              R.color.text_color_primary_inverse);
      text1.setText(item.getLeague());
      text1.setTextColor(textColor);
      // A group with 7 games shows "(7)".
      text2.setText(String.format("(%s)", item.getList().size()));
      text2.setTextColor(textColor);
      convertView.setBackgroundColor(
          position == selectedGroupPosition ? Color.WHITE : 0xfff8f8f8);
      return convertView;
    }
  }

  class GameAdapter extends ArrayAdapter<GameInfo> implements View.OnClickListener {
    /**
     * Formats the start time as month and day followed by hour:minute.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
    private BaseFragment fragment;
    /**
     * Counts every notifyDataSetChanged call, including those from follow clicks. Its parity
     * drives the blinking in getView. Consecutive values alternate parity even after the int
     * wraps.
     */
    private int beatCount;

    public GameAdapter(BaseFragment fragment, Context context) {
      super(context, 0);
      this.fragment = fragment;
    }

    @Override
    public void notifyDataSetChanged() {
      ++beatCount;
      super.notifyDataSetChanged();
    }

    /**
     * Dispatches by view id. The follow button toggles following. The round header opens content
     * 17 with the league id. Any other view, the whole row in practice, opens content 14 with the
     * game id, each read from the R.id.tag_id tag set in getView.
     */
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.btnFollow) {
        // Nothing happens unless checkLogin returns true.
        if (UserSession.getInstance().checkLogin(getContext())) {
          int gameId = (Integer) v.getTag(R.id.tag_id);
          // A cached status of 1 counts as followed and leads to an unfollow; any other value
          // leads to a follow. The list is redrawn at once and again when the reply arrives,
          // whatever the reply holds.
          boolean isFollowing = GameFollowCache.getInstance().loadStatus(gameId) == 1;
          if (isFollowing) {
            new GameFollowApi().unfollowGame(gameId)
                .compose(fragment.<RequestResult<ReplyInfo>>bindUntilDestroyView())
                .subscribe(new Consumer<RequestResult<ReplyInfo>>() {
                  @Override
                  public void accept(RequestResult<ReplyInfo> reply) throws Exception {
                    notifyDataSetChanged();
                  }
                });
          } else {
            new GameFollowApi().followGame(gameId)
                .compose(fragment.<RequestResult<ReplyInfo>>bindUntilDestroyView())
                .subscribe(new Consumer<RequestResult<ReplyInfo>>() {
                  @Override
                  public void accept(RequestResult<ReplyInfo> reply) throws Exception {
                    notifyDataSetChanged();
                  }
                });
          }
          notifyDataSetChanged();
        }
      } else if (id == R.id.gameRound) {
        int leagueId = (Integer) v.getTag(R.id.tag_id);
        IntentNavigator.from(getContext()).toContent(17, leagueId).start();
      } else {
        int gameId = (Integer) v.getTag(R.id.tag_id);
        IntentNavigator.from(getContext()).toContent(14, gameId).start();
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      GameViewHolder holder;
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.tab_home_game_item1, null);
        holder = new GameViewHolder(convertView);
      } else {
        holder = (GameViewHolder) convertView.getTag();
      }
      GameInfo mGameInfo = getItem(position);
      // Runs on every bind, including the one-second redraws, before any status field is read
      // below.
      GameStatusControl.getInstance().applyStatus(mGameInfo);
      // The row's tag and listener send a plain row tap into the onClick else branch with the game
      // id.
      convertView.setTag(R.id.tag_id, mGameInfo.getId());
      convertView.setOnClickListener(this);

      holder.gameRoundView.setText(
          mGameInfo.getLeagueName() + " " + mGameInfo.getGameRound());
      holder.gameRoundView.append(" " + formatter.format(mGameInfo.getStartTime()));
      holder.gameRoundView.setTag(R.id.tag_id, mGameInfo.getLeagueId());
      holder.gameRoundView.setOnClickListener(this);
      holder.homeNameView.setText(mGameInfo.getHomeName());
      holder.guestNameView.setText(mGameInfo.getGuestName());

      // Status 1 hides both scores with INVISIBLE, which keeps their space in the layout. Other
      // statuses show them, in red for status 2 and white otherwise.
      if (mGameInfo.getGameStatus() == 1) {
        holder.homeScoreView.setText("");
        holder.homeScoreView.setVisibility(View.INVISIBLE);
        holder.guestScoreView.setText("");
        holder.guestScoreView.setVisibility(View.INVISIBLE);
      } else {
        holder.homeScoreView.setText("" + mGameInfo.getHomeScore());
        holder.homeScoreView.setTextColor(
            mGameInfo.getGameStatus() == 2 ?
                0xFFE85238 : 0xFFFFFFFF);
        holder.homeScoreView.setVisibility(View.VISIBLE);
        holder.guestScoreView.setText("" + mGameInfo.getGuestScore());
        holder.guestScoreView.setTextColor(
            mGameInfo.getGameStatus() == 2 ?
                0xFFE85238 : 0xFFFFFFFF);
        holder.guestScoreView.setVisibility(View.VISIBLE);
      }

      // The live-odds flag takes precedence over the standard-odds flag; with neither set to 1 the
      // badge is removed with GONE.
      if (mGameInfo.getIsLiveOdds() == 1) {
        holder.oddsTypeView.setText("滚球");
        holder.oddsTypeView.getBg().color(0xFFDE6262).apply();
        holder.oddsTypeView.setVisibility(View.VISIBLE);
      } else if (mGameInfo.getIsStandardOdds() == 1) {
        holder.oddsTypeView.setText("赛前");
        holder.oddsTypeView.getBg().color(0xFF5D85D6).apply();
        holder.oddsTypeView.setVisibility(View.VISIBLE);
      } else {
        holder.oddsTypeView.setVisibility(View.GONE);
      }

      // Status 1 shows the join-count area, with text only for counts above 0 (12 becomes
      // "12人竞猜"). Status 2 shows red status text, and other statuses show grey status text.
      if (mGameInfo.getGameStatus() == 1) {
        if (mGameInfo.getJoinCount() > 0) {
          holder.joinCountView.setText(
              String.format("%s人竞猜", mGameInfo.getJoinCount()));
          holder.joinCountView.setVisibility(View.VISIBLE);
        } else {
          holder.joinCountView.setVisibility(View.GONE);
        }
        holder.statusView.setVisibility(View.GONE);
        holder.joinCountLayout.setVisibility(View.VISIBLE);
      } else if (mGameInfo.getGameStatus() == 2) {
        // On every other tick the minute/second marks are made transparent so they blink
        if (beatCount % 2 == 0 && !TextUtils.isEmpty(mGameInfo.getStatusDesc())) {
          SpannableString statusDesc = new SpannableString(mGameInfo.getStatusDesc());
          // Only the first occurrence of each mark is covered. A fully transparent color hides the
          // glyph but keeps its width, so the text does not shift. Example: beatCount 4 hides the
          // marks and 5 shows them.
          int beatIndex = mGameInfo.getStatusDesc().indexOf("′");
          if (beatIndex != -1) {
            statusDesc.setSpan(
                new ForegroundColorSpan(0X00000000), beatIndex, beatIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          beatIndex = mGameInfo.getStatusDesc().indexOf("″");
          if (beatIndex != -1) {
            statusDesc.setSpan(
                new ForegroundColorSpan(0X00000000), beatIndex, beatIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          holder.statusView.setText(statusDesc);
        } else {
          holder.statusView.setText(mGameInfo.getStatusDesc());
        }
        holder.statusView.setTextColor(0xFFE85238);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.joinCountLayout.setVisibility(View.GONE);
      } else {
        holder.statusView.setText(mGameInfo.getStatusDesc());
        holder.statusView.setTextColor(0xFF5F657A);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.joinCountLayout.setVisibility(View.GONE);
      }

      // The follow button appears only for status 1; its icon comes from the follow cache each
      // time the row is drawn.
      if (mGameInfo.getGameStatus() == 1) {
        GlideHelper.with(fragment)
            .load(
                GameFollowCache.getInstance().isFollowing(mGameInfo.getId()) ?
                    R.drawable.ic_tab_home_game_follow_1 :
                    R.drawable.ic_tab_home_game_follow_0
            )
            .placeholder(R.drawable.nodata_list_zf)
            .into(holder.followButton);
        holder.followButton.setTag(R.id.tag_id, mGameInfo.getId());
        holder.followButton.setOnClickListener(this);
        holder.followButton.setVisibility(View.VISIBLE);
      } else {
        holder.followButton.setVisibility(View.GONE);
      }

      return convertView;
    }


    /**
     * Holds one row's child views. getView reads it back from convertView.getTag(), while this
     * adapter itself sets only the keyed R.id.tag_id tag on the row.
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
      @ViewById(R.id.joinCountLayout)
      View joinCountLayout;
      @ViewById(R.id.joinCount)
      TextView joinCountView;
      @ViewById(R.id.status)
      TextView statusView;
      @ViewById(R.id.oddsTypeName)
      BgTextView oddsTypeView;
      @ViewById(R.id.btnFollow)
      ImageView followButton;

      public GameViewHolder(View itemView) {
        super(itemView);
      }
    }

  }
}
