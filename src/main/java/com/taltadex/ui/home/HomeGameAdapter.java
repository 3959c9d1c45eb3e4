/*
 * Turns each game in a list into one row and handles taps on the row, its league line and its
 * follow button. getView fills a recycled row through HomeGameViewHolder after first passing the
 * game to GameStatusControl.applyStatus. It then sets scores, the follow button, a countdown or
 * status text, and an odds line from the game's status and odds. onClick reads the id that getView
 * stored in the tapped view's tag_id slot, so the two must agree on what each view carries. Every
 * notifyDataSetChanged bumps beatCount, and its parity makes marks in the status text blink on
 * alternate refreshes.
 */
package com.taltadex.ui.home;

import app.social.cache.GameFollowCache;
import app.api.GameFollowApi;
import app.http.request.RequestResult;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltadex.app.AppHelper;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.yiisports.app.R;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeGameAdapter extends ArrayAdapter<GameInfo> implements View.OnClickListener {

    /**
     * Reused on every bind. The first formats the league line, and the other two fill the two time
     * fields when the start is more than an hour away.
     */
    private final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("MM月dd日 HH:mm");
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("MM月dd日");

    /**
     * Each field is found by the id in its annotation. timeDigitViews holds the four countdown
     * digits in the order minute0, minute1, second0, second1, which getView fills from the four
     * characters of an mmss string.
     */
    class HomeGameViewHolder extends ViewBinder {
        @ViewById(R.id.bottomDivider)
        View bottomDivider;
        @ViewById(R.id.gameRound)
        TextView gameRoundText;
        @ViewById(R.id.homeName)
        TextView homeNameText;
        @ViewById(R.id.guestName)
        TextView guestNameText;
        @ViewById(R.id.homeScore)
        TextView homeScoreText;
        @ViewById(R.id.guestScore)
        TextView guestScoreText;
        @ViewById(R.id.homeIcon)
        ImageView homeIcon;
        @ViewById(R.id.guestIcon)
        ImageView guestIcon;
        @ViewById(R.id.tvLive)
        ImageView tvLiveIcon;
        @ViewById(R.id.status)
        TextView statusText;
        @ViewById(R.id.time1)
        TextView time1Text;
        @ViewById(R.id.time2)
        TextView time2Text;
        @ViewById(R.id.joinCount)
        TextView joinCountText;
        @ViewById(R.id.btnFollow)
        ImageView followButton;
        @ViewById(R.id.countdownLayout)
        View countdownLayout;
        @ViewsById({R.id.minute0, R.id.minute1, R.id.second0, R.id.second1})
        List<ImageView> timeDigitViews;
        @ViewById(R.id.oddsItemLayout)
        View oddsItemLayout;
        @ViewById(R.id.oddsTypeName)
        TextView oddsTypeNameText;
        @ViewById(R.id.oddsText)
        TextView oddsText;

        public HomeGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HomeGameAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFollow:
                // Nothing happens unless checkLogin passes for the current user.
                if (UserSession.getInstance().checkLogin(getContext())) {
                    int gameId = (int) v.getTag(R.id.tag_id);
                    // The current state is read from GameFollowCache, where a status of 1 counts
                    // as followed, and the opposite request is sent.
                    boolean followed = GameFollowCache.getInstance().loadStatus(gameId) == 1;
                    if (followed) {
                        new GameFollowApi().unfollowGame(gameId).subscribe(new Consumer<RequestResult<ReplyInfo>>() {
                            @Override
                            public void accept(RequestResult<ReplyInfo> result) throws Exception {
                                onFollowResult(result);
                            }

                            void onFollowResult(RequestResult<ReplyInfo> result) throws Exception {
                                HomeGameAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {
                        new GameFollowApi().followGame(gameId).subscribe(new Consumer<RequestResult<ReplyInfo>>() {
                            @Override
                            public void accept(RequestResult<ReplyInfo> result) throws Exception {
                                onFollowResult(result);
                            }

                            void onFollowResult(RequestResult<ReplyInfo> result) throws Exception {
                                HomeGameAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    // Redraws at once, before the request answers, and each callback redraws again
                    // when its reply arrives. Both redraws rely on getView reading the follow
                    // state from GameFollowCache.
                    notifyDataSetChanged();
                }
                break;
            case R.id.gameRound:
                // The gameRound view's tag_id holds the league id set in getView, not a game id.
                int competitionId = (int) v.getTag(R.id.tag_id);
                IntentNavigator.from(getContext()).toContent(17, competitionId).start();
                break;
            default:
                // Any other view, such as the whole row whose listener getView sets, carries the
                // game id in tag_id.
                int gameId = (int) v.getTag(R.id.tag_id);
                IntentNavigator.from(getContext()).toContent(14, gameId).start();
                break;
        }
    }

    /**
     * Counts redraws. getView uses its parity to switch between the two renderings of the status
     * text.
     */
    private int beatCount;

    @Override
    public void notifyDataSetChanged() {
        // Incremented before the super call, so the rows rebound by this notification already see
        // the new parity.
        beatCount++;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeGameViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.tab_home_game_item0, null);
            holder = new HomeGameViewHolder(convertView);
        } else {
            // Reads the plain, unkeyed tag as the holder. The keyed tag_id values set below are
            // stored apart from it and do not overwrite it.
            holder = (HomeGameViewHolder) convertView.getTag();
        }

        GameInfo gameInfo = getItem(position);
        // applyStatus runs before any field is read, so the status, scores and description below
        // are the values after that call.
        GameStatusControl.getInstance().applyStatus(gameInfo);
        // The row stores the game id for the default branch of onClick.
        convertView.setTag(R.id.tag_id, gameInfo.getId());
        convertView.setOnClickListener(this);
        holder.gameRoundText.setText(gameInfo.getLeagueName());
        holder.gameRoundText.append(" " + gameInfo.getGameRound());
        // The league line joins name, round and start. A start at 14:30 on 3 May gives "05月03日
        // 14:30" after the league and round.
        holder.gameRoundText.append(" " + dateTimeFormatter.format(gameInfo.getStartTime()));
        holder.gameRoundText.setTag(R.id.tag_id, gameInfo.getLeagueId());
        holder.gameRoundText.setOnClickListener(this);
        holder.homeNameText.setText(gameInfo.getHomeName());
        holder.guestNameText.setText(gameInfo.getGuestName());

        GlideHelper.withApplication(getContext())
                .load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100))
                .placeholder(R.drawable.nodata_events)
                .into(holder.homeIcon);

        GlideHelper.withApplication(getContext())
                .load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100))
                .placeholder(R.drawable.nodata_events)
                .into(holder.guestIcon);

        // For status 1 the scores are set INVISIBLE, not GONE, so they keep their space. Other
        // statuses show both scores, in the light primary color only for status 2.
        if (gameInfo.getGameStatus() == 1) {
            holder.homeScoreText.setText("");
            holder.homeScoreText.setVisibility(View.INVISIBLE);
            holder.guestScoreText.setText("");
            holder.guestScoreText.setVisibility(View.INVISIBLE);
        } else {
            holder.homeScoreText.setText("" + gameInfo.getHomeScore());
            holder.homeScoreText.setTextColor(getContext().getResources().getColor(gameInfo.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
            holder.homeScoreText.setVisibility(View.VISIBLE);

            holder.guestScoreText.setText("" + gameInfo.getGuestScore());
            holder.guestScoreText.setTextColor(getContext().getResources().getColor(gameInfo.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color.text_color_primary));
            holder.guestScoreText.setVisibility(View.VISIBLE);
        }

        // The follow button appears only for status 1. Its tag carries the game id that onClick
        // uses to send the follow or unfollow request.
        if (gameInfo.getGameStatus() == 1) {
            boolean followed = GameFollowCache.getInstance().isFollowing(gameInfo.getId());
            GlideHelper.withApplication(getContext())
                    .load(Integer.valueOf(followed ? R.drawable.ic_tab_home_game_follow_1 : R.drawable.ic_tab_home_game_follow_0))
                    .placeholder(R.drawable.nodata_list_zf)
                    .into(holder.followButton);
            holder.followButton.setTag(R.id.tag_id, gameInfo.getId());
            holder.followButton.setOnClickListener(this);
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            holder.followButton.setVisibility(View.GONE);
        }

        if (gameInfo.getTvLive() == 1 || gameInfo.getTempLive() == 1) {
            holder.tvLiveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvLiveIcon.setVisibility(View.GONE);
        }

        if (gameInfo.getGameStatus() == 1) {
            long timeSpan = gameInfo.getStartTime().getTime() - System.currentTimeMillis();
            // Three cases for status 1: a start within the next hour shows a countdown, a start
            // already passed shows 00:00, and a later start shows the time and date.
            if (timeSpan > 0 && timeSpan <= 3600000) {
                long minute = timeSpan / 60000;
                // Splits the remaining time into minutes and seconds. For 754000 ms, minute is 12,
                // second is 34, the string is "1234" and the digits are 1, 2, 3, 4. At exactly
                // 3600000 ms the string is "6000", so it stays four characters.
                long second = timeSpan % 60000 / 1000;
                String timeString = String.format("%02d%02d", minute, second);
                int[] digits = new int[] {
                        Integer.valueOf(timeString.substring(0, 1)),
                        Integer.valueOf(timeString.substring(1, 2)),
                        Integer.valueOf(timeString.substring(2, 3)),
                        Integer.valueOf(timeString.substring(3, 4))
                };
                int num = holder.timeDigitViews.size();
                // Each digit 0 to 9 indexes COUNTDOWN_ICONS, and the loop is bounded by the number
                // of digit views.
                for (int i = 0; i < num; i++) {
                    GlideHelper.withApplication(getContext())
                            .load(Integer.valueOf(AppHelper.COUNTDOWN_ICONS[digits[i]]))
                            .diskCacheStrategy(DiskCacheStrategy.b)
                            .into(holder.timeDigitViews.get(i));
                }
                holder.statusText.setVisibility(View.GONE);
                holder.time1Text.setVisibility(View.GONE);
                holder.time2Text.setVisibility(View.GONE);
                holder.countdownLayout.setVisibility(View.VISIBLE);
            } else if (timeSpan <= 0) {
                // While the status is still 1 after the start time has passed, the countdown stays
                // visible and shows zeros.
                int[] digits = new int[] {0, 0, 0, 0};
                int num = holder.timeDigitViews.size();
                for (int i = 0; i < num; i++) {
                    GlideHelper.withApplication(getContext())
                            .load(Integer.valueOf(AppHelper.COUNTDOWN_ICONS[digits[i]]))
                            .diskCacheStrategy(DiskCacheStrategy.b)
                            .into(holder.timeDigitViews.get(i));
                }
                holder.statusText.setVisibility(View.GONE);
                holder.time1Text.setVisibility(View.GONE);
                holder.time2Text.setVisibility(View.GONE);
                holder.countdownLayout.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.GONE);
                holder.time1Text.setText(timeFormatter.format(gameInfo.getStartTime()));
                holder.time1Text.setVisibility(View.VISIBLE);
                holder.time2Text.setText(dateFormatter.format(gameInfo.getStartTime()));
                holder.time2Text.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the countdown's space in the layout while the two time fields
                // are shown.
                holder.countdownLayout.setVisibility(View.INVISIBLE);
            }
        } else if (gameInfo.getGameStatus() == 2) {
            // every other beat the minute/second marks are hidden so they appear to blink
            if (beatCount % 2 == 0 && !TextUtils.isEmpty(gameInfo.getStatusDesc())) {
                SpannableString statusDesc = new SpannableString(gameInfo.getStatusDesc());
                // Only the first prime (U+2032) and the first double prime (U+2033) are coloured
                // transparent. They still take their width, so the rest of the text does not shift
                // when they blink.
                int indexOf2032 = gameInfo.getStatusDesc().indexOf("\u2032");
                if (indexOf2032 != -1) {
                    statusDesc.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), indexOf2032, indexOf2032 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int indexOf2033 = gameInfo.getStatusDesc().indexOf("\u2033");
                if (indexOf2033 != -1) {
                    statusDesc.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), indexOf2033, indexOf2033 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.statusText.setText(statusDesc);
            } else {
                holder.statusText.setText(gameInfo.getStatusDesc());
            }
            // Text colours here are opaque ARGB ints and are set on every bind, because the row
            // may be recycled from a game in another state.
            holder.statusText.setTextColor(0xffe26a42);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.time1Text.setVisibility(View.GONE);
            holder.time2Text.setVisibility(View.GONE);
            holder.countdownLayout.setVisibility(View.INVISIBLE);
        } else {
            // All other statuses show the plain description in a second colour, with no countdown
            // or times.
            holder.statusText.setText(gameInfo.getStatusDesc());
            holder.statusText.setTextColor(0xff737373);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.time1Text.setVisibility(View.GONE);
            holder.time2Text.setVisibility(View.GONE);
            holder.countdownLayout.setVisibility(View.INVISIBLE);
        }

        // Odds of types 21 and 22 take precedence. If either exists, the first label is shown with
        // only those entries. Otherwise types 1 and 3 give the second label. If none exists, the
        // getIsLiveOdds or getIsStandardOdds flag still shows the matching label with empty text.
        GameInfo.Odds bf = gameInfo.getOddsOf(1);
        GameInfo.Odds bfall = gameInfo.getOddsOf(3);
        GameInfo.Odds rbf = gameInfo.getOddsOf(21);
        GameInfo.Odds rbfall = gameInfo.getOddsOf(22);
        if (rbf != null || rbfall != null) {
            holder.oddsItemLayout.setVisibility(View.VISIBLE);
            holder.oddsTypeNameText.setText("滚球 :");
            holder.oddsTypeNameText.setTextColor(0xffde6262);
            // The text is cleared before appending because a recycled row may still hold the
            // previous game's odds.
            holder.oddsText.setText("");
            if (rbf != null) {
                holder.oddsText.append("让球 / ");
                holder.oddsText.append(AppHelper.formatTotalText(gameInfo.getItemId(), rbf.ovalue, rbf.typeId));
                // Spaces separate the first entry from the second when both are present.
                holder.oddsText.append("    ");
            }
            if (rbfall != null) {
                holder.oddsText.append("大小球 / ");
                holder.oddsText.append(AppHelper.formatTotalText(gameInfo.getItemId(), rbfall.ovalue, rbfall.typeId));
            }
        } else {
            if (bf != null || bfall != null) {
                holder.oddsItemLayout.setVisibility(View.VISIBLE);
                holder.oddsTypeNameText.setText("赛前 :");
                holder.oddsTypeNameText.setTextColor(0xff5d85d6);
                holder.oddsText.setText("");
                if (bf != null) {
                    holder.oddsText.append("让球 / ");
                    holder.oddsText.append(AppHelper.formatTotalText(gameInfo.getItemId(), bf.ovalue, bf.typeId));
                    holder.oddsText.append("    ");
                }
                if (bfall != null) {
                    holder.oddsText.append("大小球 / ");
                    holder.oddsText.append(AppHelper.formatTotalText(gameInfo.getItemId(), bfall.ovalue, bfall.typeId));
                }
            } else {
                if (gameInfo.getIsLiveOdds() == 1) {
                    holder.oddsItemLayout.setVisibility(View.VISIBLE);
                    holder.oddsTypeNameText.setText("滚球 :");
                    holder.oddsTypeNameText.setTextColor(0xffde6262);
                    holder.oddsText.setText("");
                } else if (gameInfo.getIsStandardOdds() == 1) {
                    holder.oddsItemLayout.setVisibility(View.VISIBLE);
                    holder.oddsTypeNameText.setText("赛前 :");
                    holder.oddsTypeNameText.setTextColor(0xff5d85d6);
                    holder.oddsText.setText("");
                } else {
                    holder.oddsItemLayout.setVisibility(View.GONE);
                }
            }
        }

        // The join count is hidden when it is zero or negative.
        if (gameInfo.getJoinCount() > 0) {
            holder.joinCountText.setText(Integer.toString(gameInfo.getJoinCount()));
            holder.joinCountText.setVisibility(View.VISIBLE);
        } else {
            holder.joinCountText.setVisibility(View.GONE);
        }

        return convertView;
    }

}
