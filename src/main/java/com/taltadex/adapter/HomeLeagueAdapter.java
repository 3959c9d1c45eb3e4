/*
 * Binds a list of GameInfo items to two row layouts and handles taps on rows, round titles, header
 * views and follow buttons. When type is 1, the first row uses the event0 layout, which has a
 * digit-image countdown, two odds lines, a prize and a background frame. Every other row uses the
 * event3 layout, which has scores, one combined odds line and a follow button. Each getView pass
 * branches on game status (1, 2 or other) and picks odds by type code. The notifyDataSetChanged
 * override bumps beatCount, which getView reads to blink marks in the status text, so every
 * refresh, including the ones a follow tap triggers, advances that blink.
 */
package com.taltadex.adapter;

import app.api.request.FollowApi;
import app.social.cache.GameFollowCache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.ViewBinder;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.V5Prize;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the list's item click listener and as the click listener of the round and follow views
 * it binds, so onClick tells sources apart by view id.
 */
public class HomeLeagueAdapter extends ArrayAdapter<GameInfo> implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the owner for GlideHelper.with loads of remote images and as the origin of header
     * navigation. Bundled drawables go through GlideHelper.withApplication with the context
     * instead.
     */
    final Fragment mFragment;
    /**
     * Only the value 1 changes the layout: it gives position 0 the event0 view type. With any
     * other value every row is event3.
     */
    final int type;

    public HomeLeagueAdapter(@NonNull Context context,
                             @NonNull Fragment fragment, int type) {
        // Passes 0 as the resource id because getView inflates both row layouts itself.
        super(context, 0);
        this.mFragment = fragment;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the adapter index, and the item's id goes to
        // IntentNavigator with content code 14.
        GameInfo info = getItem(position);
        IntentNavigator.from(getContext()).toContent(14, info.getId()).start();
    }

    @Override
    public void onClick(View v) {
        // Every branch casts the view's tag to Integer, so the tag must hold one. For the round
        // and follow views, getView sets it when binding.
        int id = v.getId();

        if (id == R.id.gameRound) {
            // The league id tag is set only on event3 rows. The event0 branch never registers this
            // listener on its round view.
            int leagueId = (Integer) v.getTag();
            IntentNavigator.from(getContext()).toContent(17, leagueId).start();
        } else if (id == R.id.ic_header) {
            int uid = (Integer) v.getTag();
            // Navigates from the fragment rather than the context, unlike the other branches.
            IntentNavigator.from(mFragment).toContent(21, uid).start();
        } else if (id == R.id.btnFollow) {
            // Nothing happens unless checkLogin returns true. Its handling of a logged-out user is
            // left to UserSession.
            if (UserSession.getInstance().checkLogin(getContext())) {
                int gameId = (Integer) v.getTag();
                // A cached status of 1 counts as followed, so the tap unfollows. Any other status,
                // including one never cached, sends a follow request.
                if (GameFollowCache.getInstance().loadStatus(gameId) == 1) {
                    new FollowApi(getContext()).unfollowGame(gameId, new HttpCallback() {
                        @Override
                        public void onCallback(Object result) {
                            // The reply is cast to the raw ReplyInfo and only triggers a redraw.
                            // The follow icon is drawn from GameFollowCache, so what shows depends
                            // on the cache at the time the callback runs.
                            onFollowReply((ReplyInfo) result);
                        }

                        public void onFollowReply(ReplyInfo<Void> tReplyInfo) {
                            HomeLeagueAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Uses the same callback shape as the unfollow branch: any reply just redraws
                    // the list.
                    new FollowApi(getContext()).followGame(gameId, new HttpCallback() {
                        @Override
                        public void onCallback(Object result) {
                            onFollowReply((ReplyInfo) result);
                        }

                        public void onFollowReply(ReplyInfo<Void> tReplyInfo) {
                            HomeLeagueAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
                // Redraws at once, before any reply arrives. Rows are rebound against the cache as
                // it is now, and beatCount advances one extra step for this tap.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Counts notifyDataSetChanged calls since the adapter was created and starts at 0. So the
     * first bind of a status-2 row already hides the marks, e.g. counts 0, 3 and 6 hide them while
     * 1, 2, 4 and 5 show them. Past Integer.MAX_VALUE it wraps negative, and % 3 then yields 0, -1
     * or -2, still one hidden refresh in three.
     */
    private int beatCount;

    @Override
    public void notifyDataSetChanged() {
        // Incremented before the base call, so any getView this refresh triggers reads the new
        // count.
        beatCount += 1;
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1, so recycled views come from
        // separate pools and the holder casts in getView stay valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with type 1, position 0 gives 0 and position 5 gives 1. With type 2, every
        // position gives 1.
        if (type == 1 && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            LeagueEvent0Holder holder;
            // A recycled view comes from the same view-type pool, so its tag is expected to hold
            // the holder built when it was inflated.
            if (convertView == null) {
                // Inflated with a null parent, so the list does not act as the layout root.
                convertView = View.inflate(getContext(), R.layout.p_item_league_event0, null);
                holder = new LeagueEvent0Holder(convertView);
            } else {
                holder = (LeagueEvent0Holder) convertView.getTag();
            }
            GameInfo info = getItem(position);
            // Called on the item before its status, start time, scores and status text are read
            // below.
            GameStatusControl.getInstance().applyStatus(info);

            holder.roundView.setText(String.format("%s %s", info.getLeagueName(), info.getGameRound()));
            // Set visible on every bind because the countdown branches hide it and the view may be
            // recycled.
            holder.roundView.setVisibility(View.VISIBLE);
            holder.homeNameView.setText(info.getHomeName());
            holder.guestNameView.setText(info.getGuestName());

            // Both team images pass their URL through buildResizedImageUrl with the same
            // arguments, and both name nodata_events as the second resource.
            GlideHelper.with(mFragment)
                    .c(TyfAppUtils.buildResizedImageUrl(info.getHomePicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(holder.homeIcon);

            GlideHelper.with(mFragment)
                    .c(TyfAppUtils.buildResizedImageUrl(info.getGuestPicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(holder.guestIcon);

            // The literal comes first, so a null flag falls through to the last case. INVISIBLE
            // there keeps the icon's space in the layout.
            if ("hot".equals(info.getFlag())) {
                GlideHelper.withApplication(getContext()).c(R.drawable.v5_ic_home_event_item_hot_1).a(DiskCacheStrategy.b).a(holder.hotIcon);
                holder.hotIcon.setVisibility(View.VISIBLE);
            } else if ("prize".equals(info.getFlag())) {
                GlideHelper.withApplication(getContext()).c(R.drawable.v5_ic_home_event_item_prize_1).a(DiskCacheStrategy.b).a(holder.hotIcon);
                holder.hotIcon.setVisibility(View.VISIBLE);
            } else if ("yuanbao".equals(info.getFlag())) {
                GlideHelper.withApplication(getContext()).c(R.drawable.v5_ic_home_event_item_ingot_1).a(DiskCacheStrategy.b).a(holder.hotIcon);
                holder.hotIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hotIcon.setVisibility(View.INVISIBLE);
            }

            if (info.getGameStatus() == 1) {
                // Milliseconds until the start time; the value turns negative once that time has
                // passed.
                long diff = info.getStartTime().getTime() - System.currentTimeMillis();
                // A countdown appears only within the last hour, up to 3,600,000 ms. At exactly
                // one hour, min is 60 and the text is 6000, still four digits.
                if (diff > 0 && diff <= 1 * 60 * 60 * 1000) {
                    long min = diff / (60 * 1000);
                    long sec = (diff % (60 * 1000)) / 1000;
                    // Example: diff 754,321 ms gives min 12 and sec 34, with the remaining 321 ms
                    // dropped. That makes the text 1234 and the digits 1, 2, 3, 4.
                    String timeText = String.format("%02d%02d", min, sec);
                    int[] digits = new int[]{
                            Integer.valueOf(timeText.substring(0, 1)),
                            Integer.valueOf(timeText.substring(1, 2)),
                            Integer.valueOf(timeText.substring(2, 3)),
                            Integer.valueOf(timeText.substring(3, 4))
                    };
                    // Walks the holder's digit views in minute0, minute1, second0, second1 order.
                    // digits[i] must line up with that order, and the list may hold no more than
                    // the four digits computed.
                    final int count = holder.countdownDigits.size();
                    for (int i = 0; i < count; i++) {
                        // The digit value indexes COUNTDOWN_RES directly.
                        GlideHelper.withApplication(getContext()).c(COUNTDOWN_RES[digits[i]]).a(DiskCacheStrategy
                                .b).a(holder.countdownDigits.get(i));
                    }

                    // While the countdown shows, live rows use the second live icon and keep the
                    // first one hidden.
                    if (info.getTvLive() == 1 || info.getTempLive() == 1) {
                        holder.tvLive1Icon.setVisibility(View.GONE);
                        holder.tvLive2Icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLive1Icon.setVisibility(View.GONE);
                        holder.tvLive2Icon.setVisibility(View.GONE);
                    }

                    // The round title and both time texts are hidden so the countdown layout takes
                    // their place.
                    holder.roundView.setVisibility(View.GONE);
                    holder.time1View.setVisibility(View.GONE);
                    holder.time2View.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.countdownLayout.setVisibility(View.VISIBLE);

                } else if (diff <= 0) {
                    // The start time has been reached but the status is still 1, so the countdown
                    // stays at 00:00 until the status changes.
                    int[] digits = new int[]{0, 0, 0, 0};
                    final int count = holder.countdownDigits.size();
                    for (int i = 0; i < count; i++) {
                        GlideHelper.withApplication(getContext()).c(COUNTDOWN_RES[digits[i]]).a(DiskCacheStrategy
                                .b).a(holder.countdownDigits.get(i));
                    }

                    if (info.getTvLive() == 1 || info.getTempLive() == 1) {
                        holder.tvLive1Icon.setVisibility(View.GONE);
                        holder.tvLive2Icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLive1Icon.setVisibility(View.GONE);
                        holder.tvLive2Icon.setVisibility(View.GONE);
                    }

                    holder.roundView.setVisibility(View.GONE);
                    holder.time1View.setVisibility(View.GONE);
                    holder.time2View.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.countdownLayout.setVisibility(View.VISIBLE);

                } else {
                    // More than an hour away: the row shows start time and date and switches back
                    // to the first live icon.
                    if (info.getTvLive() == 1 || info.getTempLive() == 1) {
                        holder.tvLive1Icon.setVisibility(View.VISIBLE);
                        holder.tvLive2Icon.setVisibility(View.GONE);
                    } else {
                        holder.tvLive1Icon.setVisibility(View.GONE);
                        holder.tvLive2Icon.setVisibility(View.GONE);
                    }

                    // formatter1 gives the hour and minute and formatter2 the month and day.
                    // Neither sets a time zone, so both use the device default.
                    holder.time1View.setText(formatter1.format(info.getStartTime()));
                    // Text colors are set in every branch because a recycled view keeps the color
                    // from the status it last showed.
                    holder.time1View.setTextColor(0xffffffff);
                    holder.time1View.setVisibility(View.VISIBLE);
                    holder.time2View.setText(formatter2.format(info.getStartTime()));
                    holder.time2View.setTextColor(0xffffffff);
                    holder.time2View.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.countdownLayout.setVisibility(View.GONE);
                }

            } else if (info.getGameStatus() == 2) {
                if (info.getTvLive() == 1 || info.getTempLive() == 1) {
                    holder.tvLive1Icon.setVisibility(View.VISIBLE);
                    holder.tvLive2Icon.setVisibility(View.GONE);
                } else {
                    holder.tvLive1Icon.setVisibility(View.GONE);
                    holder.tvLive2Icon.setVisibility(View.GONE);
                }

                // Example: home 2 and guest 1 display as "2 : 1".
                holder.time1View.setText(String.format("%d : %d", info.getHomeScore(), info.getGuestScore()));
                holder.time1View.setTextColor(0xFFFBB03B);
                holder.time1View.setVisibility(View.VISIBLE);
                holder.time2View.setVisibility(View.GONE);

                // Spans are built only for non-empty text, and indexOf finds only the first
                // occurrence of each mark.
                if (beatCount % 3 == 0 && !TextUtils.isEmpty(info.getStatusDesc())) {
                    // hide the minute/second marks on every third refresh so they blink
                    SpannableString sp = new SpannableString(info.getStatusDesc());
                    int offset1 = info.getStatusDesc().indexOf("′");
                    if (offset1 != -1) {
                        // A fully transparent color keeps the character's width, so the rest of
                        // the text does not shift when the mark disappears.
                        sp.setSpan(new ForegroundColorSpan(0x00000000), offset1, offset1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int offset2 = info.getStatusDesc().indexOf("″");
                    if (offset2 != -1) {
                        sp.setSpan(new ForegroundColorSpan(0x00000000), offset2,  offset2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.statusView.setText(sp);
                } else {
                    holder.statusView.setText(info.getStatusDesc());
                }
                holder.statusView.setTextColor(0xFFFBB03B);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.countdownLayout.setVisibility(View.GONE);

            } else {
                // Any status other than 1 or 2 shows the score in white and the status text in
                // grey, with no blinking.
                if (info.getTvLive() == 1 || info.getTempLive() == 1) {
                    holder.tvLive1Icon.setVisibility(View.VISIBLE);
                    holder.tvLive2Icon.setVisibility(View.GONE);
                } else {
                    holder.tvLive1Icon.setVisibility(View.GONE);
                    holder.tvLive2Icon.setVisibility(View.GONE);
                }

                holder.time1View.setText(String.format("%d : %d", info.getHomeScore(), info.getGuestScore()));
                holder.time1View.setTextColor(0xFFffffff);
                holder.time1View.setVisibility(View.VISIBLE);
                holder.time2View.setVisibility(View.GONE);

                holder.statusView.setText(info.getStatusDesc());
                holder.statusView.setTextColor(0xFFA9A3A1);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.countdownLayout.setVisibility(View.GONE);
            }

            // Looks up odds by type code; each result may be null when the item has no odds of
            // that code.
            GameInfo.Odds spreadOdds = info.getOddsOf(1);
            GameInfo.Odds totalOdds = info.getOddsOf(3);
            GameInfo.Odds liveSpreadOdds = info.getOddsOf(21);
            GameInfo.Odds liveTotalOdds = info.getOddsOf(22);

            // Codes 21 and 22 take priority: if either exists, both lines show those values and
            // codes 1 and 3 are ignored, with "-" standing in for the absent side.
            if (liveSpreadOdds != null || liveTotalOdds != null) {
                holder.oddsTypeNameView.setText("滚球");
                // The label background is recolored on every bind; this branch and the next use
                // different colors.
                holder.oddsTypeNameView.getBg().color(0xFFDE6262).apply();

                if (liveSpreadOdds != null) {
                    String oddsText = String.format("让球 / %s",
                            AppHelper.formatTotalText(info.getItemId(), liveSpreadOdds.ovalue, liveSpreadOdds.typeId));
                    holder.oddsTypeId1View.setText(oddsText);
                } else {
                    holder.oddsTypeId1View.setText("让球 / -");
                }

                if (liveTotalOdds != null) {
                    String oddsText = String.format("大小球 / %s",
                            AppHelper.formatTotalText(info.getItemId(), liveTotalOdds.ovalue, liveTotalOdds.typeId));
                    holder.oddsTypeId2View.setText(oddsText);
                } else {
                    holder.oddsTypeId2View.setText("大小球 / -");
                }

                holder.oddsLayout.setVisibility(View.VISIBLE);
            } else if (spreadOdds != null || totalOdds != null) {
                holder.oddsTypeNameView.setText("赛前");
                holder.oddsTypeNameView.getBg().color(0xFF5D85D6).apply();

                if (spreadOdds != null) {
                    String oddsText = String.format("让球 / %s",
                            AppHelper.formatTotalText(info.getItemId(), spreadOdds.ovalue, spreadOdds.typeId));
                    holder.oddsTypeId1View.setText(oddsText);
                } else {
                    holder.oddsTypeId1View.setText("让球 / -");
                }

                if (totalOdds != null) {
                    String oddsText = String.format("大小球 / %s",
                            AppHelper.formatTotalText(info.getItemId(), totalOdds.ovalue, totalOdds.typeId));
                    holder.oddsTypeId2View.setText(oddsText);
                } else {
                    holder.oddsTypeId2View.setText("大小球 / -");
                }

                holder.oddsLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's height the same whether or not odds
                // exist.
                holder.oddsLayout.setVisibility(View.INVISIBLE);
            }

            // A count of zero or less hides the view.
            if (info.getJoinCount() > 0) {
                holder.joinCountView.setText(Integer.toString(info.getJoinCount()));
                holder.joinCountView.setVisibility(View.VISIBLE);
            } else {
                holder.joinCountView.setVisibility(View.GONE);
            }

            // Only the first prize entry is shown, and only when its prize object is present.
            if (info.profileRankingPrizes != null && !info.profileRankingPrizes.isEmpty() &&
                    info.profileRankingPrizes.get(0).prize != null) {
                int prizeCount = info.profileRankingPrizes.get(0).prizeCount;
                V5Prize prize = info.profileRankingPrizes.get(0).prize;
                // formatName receives the count, so the displayed text is whatever V5Prize builds
                // from prize and quantity.
                holder.prizeNameView.setText(prize.formatName(prizeCount));
                holder.prizeNameView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(prize.getImgurl())) {
                    holder.prizeIcon.setVisibility(View.VISIBLE);
                    GlideHelper.with(mFragment).c(TyfAppUtils.buildResizedImageUrl(prize.getImgurl(),
                            -1, 150)).a(R.drawable.nodata_list_zf).a(holder.prizeIcon);
                } else {
                    holder.prizeIcon.setVisibility(View.GONE);
                }
            } else {
                holder.prizeIcon.setVisibility(View.GONE);
                // The name stays INVISIBLE so its space is kept, while the icon is GONE.
                holder.prizeNameView.setVisibility(View.INVISIBLE);
            }

            // itemId 2 selects frame_football_bg_s; every other id selects frame_basketball_bg_s.
            GlideHelper.withApplication(getContext()).c
                    (info.getItemId() == 2 ? R.drawable.frame_football_bg_s : R.drawable.frame_basketball_bg_s)
                    .a(DiskCacheStrategy.b).a(holder.itemBg);


        } else if (viewType == 1) {
            LeagueEvent3Holder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.p_item_league_event3, null);
                holder = new LeagueEvent3Holder(convertView);
            } else {
                holder = (LeagueEvent3Holder) convertView.getTag();
            }
            GameInfo info = getItem(position);
            GameStatusControl.getInstance().applyStatus(info);

            // Plain concatenation, so a null league name shows as the text null.
            holder.roundView.setText(info.getLeagueName() + " " + info.getGameRound());
            // Stores the league id that onClick reads; the listener is registered again on each
            // bind.
            holder.roundView.setTag(info.getLeagueId());
            holder.roundView.setOnClickListener(this);

            holder.homeNameView.setText(info.getHomeName());
            holder.guestNameView.setText(info.getGuestName());

            GlideHelper.with(mFragment)
                    .c(TyfAppUtils.buildResizedImageUrl(info.getHomePicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(holder.homeIcon);

            GlideHelper.with(mFragment)
                    .c(TyfAppUtils.buildResizedImageUrl(info.getGuestPicUrl(), -1, 100))
                    .a(R.drawable.nodata_events)
                    .a(holder.guestIcon);

            // Status 1 rows clear and hide both scores. INVISIBLE keeps their space.
            if (info.getGameStatus() == 1) {
                holder.homeScoreView.setText("");
                holder.homeScoreView.setVisibility(View.INVISIBLE);
                holder.guestScoreView.setText("");
                holder.guestScoreView.setVisibility(View.INVISIBLE);
            } else {
                // Appending an empty string turns the score into text. Status 2 uses the lighter
                // primary color and other statuses the normal one.
                holder.homeScoreView.setText(info.getHomeScore() + "");
                holder.homeScoreView.setTextColor(getContext().getResources().
                        getColor(info.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color
                                .text_color_primary));
                holder.homeScoreView.setVisibility(View.VISIBLE);
                holder.guestScoreView.setText(info.getGuestScore() + "");
                holder.guestScoreView.setTextColor(getContext().getResources().
                        getColor(info.getGameStatus() == 2 ? R.color.text_color_primary_light : R.color
                                .text_color_primary));
                holder.guestScoreView.setVisibility(View.VISIBLE);
            }

            if (info.getTvLive() == 1 || info.getTempLive() == 1) {
                holder.tvLiveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tvLiveIcon.setVisibility(View.GONE);
            }

            // Follows the same countdown rules as the event0 branch, but only the status, time and
            // countdown views change here. The live icon was already set above.
            if (info.getGameStatus() == 1) {
                long diff = info.getStartTime().getTime() - System.currentTimeMillis();
                if (diff > 0 && diff <= 1 * 60 * 60 * 1000) {
                    long min = diff / (60 * 1000);
                    long sec = (diff % (60 * 1000)) / 1000;
                    String timeText = String.format("%02d%02d", min, sec);
                    int[] digits = new int[]{
                            Integer.valueOf(timeText.substring(0, 1)),
                            Integer.valueOf(timeText.substring(1, 2)),
                            Integer.valueOf(timeText.substring(2, 3)),
                            Integer.valueOf(timeText.substring(3, 4))
                    };
                    final int count = holder.countdownDigits.size();
                    for (int i = 0; i < count; i++) {
                        GlideHelper.withApplication(getContext()).c(COUNTDOWN_RES[digits[i]]).a(DiskCacheStrategy
                                .b).a(holder.countdownDigits.get(i));
                    }

                    holder.statusView.setVisibility(View.GONE);
                    holder.time1View.setVisibility(View.GONE);
                    holder.time2View.setVisibility(View.GONE);
                    holder.countdownLayout.setVisibility(View.VISIBLE);

                } else if (diff <= 0) {
                    int[] digits = new int[]{0, 0, 0, 0};
                    final int count = holder.countdownDigits.size();
                    for (int i = 0; i < count; i++) {
                        GlideHelper.withApplication(getContext()).c(COUNTDOWN_RES[digits[i]]).a(DiskCacheStrategy
                                .b).a(holder.countdownDigits.get(i));
                    }

                    holder.statusView.setVisibility(View.GONE);
                    holder.time1View.setVisibility(View.GONE);
                    holder.time2View.setVisibility(View.GONE);
                    holder.countdownLayout.setVisibility(View.VISIBLE);

                } else {
                    holder.statusView.setVisibility(View.GONE);
                    holder.time1View.setText(formatter1.format(info.getStartTime()));
                    holder.time1View.setVisibility(View.VISIBLE);
                    holder.time2View.setText(formatter2.format(info.getStartTime()));
                    holder.time2View.setVisibility(View.VISIBLE);
                    // INVISIBLE here, unlike event0 where it is GONE, so this layout keeps the
                    // countdown space reserved.
                    holder.countdownLayout.setVisibility(View.INVISIBLE);
                }

            } else if (info.getGameStatus() == 2) {
                // The blink works as in event0, but this layout colors the status text
                // differently.
                if (beatCount % 3 == 0 && !TextUtils.isEmpty(info.getStatusDesc())) {
                    // hide the minute/second marks on every third refresh so they blink
                    SpannableString sp = new SpannableString(info.getStatusDesc());
                    int offset1 = info.getStatusDesc().indexOf("′");
                    if (offset1 != -1) {
                        sp.setSpan(new ForegroundColorSpan(0x00000000), offset1, offset1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int offset2 = info.getStatusDesc().indexOf("″");
                    if (offset2 != -1) {
                        sp.setSpan(new ForegroundColorSpan(0x00000000), offset2,  offset2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.statusView.setText(sp);
                } else {
                    holder.statusView.setText(info.getStatusDesc());
                }
                holder.statusView.setTextColor(0xFFE26A42);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.time1View.setVisibility(View.GONE);
                holder.time2View.setVisibility(View.GONE);
                holder.countdownLayout.setVisibility(View.INVISIBLE);

            } else {
                holder.statusView.setText(info.getStatusDesc());
                holder.statusView.setTextColor(0xFF737373);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.time1View.setVisibility(View.GONE);
                holder.time2View.setVisibility(View.GONE);
                holder.countdownLayout.setVisibility(View.INVISIBLE);
            }

            GameInfo.Odds spreadOdds = info.getOddsOf(1);
            GameInfo.Odds totalOdds = info.getOddsOf(3);
            GameInfo.Odds liveSpreadOdds = info.getOddsOf(21);
            GameInfo.Odds liveTotalOdds = info.getOddsOf(22);

            // Codes 21 and 22 win over codes 1 and 3 here too. Both parts go into one TextView.
            if (liveSpreadOdds != null || liveTotalOdds != null) {
                holder.oddsLayout.setVisibility(View.VISIBLE);
                holder.oddsTypeNameView.setText("滚球");
                holder.oddsTypeNameView.setTextColor(0xFFF44334);
                holder.oddsTypeNameView.getBg().color(0xFFFEEEEC).apply();

                // Cleared first because the view may be recycled, and append would otherwise add
                // to the old text.
                holder.oddsTextView.setText("");
                if (liveSpreadOdds != null) {
                    holder.oddsTextView.append("让球 / ");
                    holder.oddsTextView.append(AppHelper.formatTotalText(info.getItemId(), liveSpreadOdds.ovalue, liveSpreadOdds.typeId));
                    // Four spaces separate the spread part from the total part. If only spread
                    // odds exist, the text ends with these spaces.
                    holder.oddsTextView.append("    ");
                }

                if (liveTotalOdds != null) {
                    holder.oddsTextView.append("大小球 / ");
                    holder.oddsTextView.append(AppHelper.formatTotalText(info.getItemId(), liveTotalOdds.ovalue, liveTotalOdds.typeId));
                }
            } else if (spreadOdds != null || totalOdds != null) {
                holder.oddsLayout.setVisibility(View.VISIBLE);
                holder.oddsTypeNameView.setText("赛前");
                holder.oddsTypeNameView.setTextColor(0xFF1682CA);
                holder.oddsTypeNameView.getBg().color(0xFFE7F3FC).apply();

                holder.oddsTextView.setText("");
                if (spreadOdds != null) {
                    holder.oddsTextView.append("让球 / ");
                    holder.oddsTextView.append(AppHelper.formatTotalText(info.getItemId(), spreadOdds.ovalue, spreadOdds.typeId));
                    holder.oddsTextView.append("    ");
                }

                if (totalOdds != null) {
                    holder.oddsTextView.append("大小球 / ");
                    holder.oddsTextView.append(AppHelper.formatTotalText(info.getItemId(), totalOdds.ovalue, totalOdds.typeId));
                }
            } else {
                // With none of the four codes present, the flags decide in order: live, then
                // standard, then fee. Each of these shows the layout with empty odds text, and the
                // fee case also has an empty label. Only when all three flags are off is the
                // layout removed.
                if (info.getIsLiveOdds() == 1) {
                    holder.oddsLayout.setVisibility(View.VISIBLE);
                    holder.oddsTypeNameView.setText("滚球");
                    holder.oddsTypeNameView.setTextColor(0xFFF44334);
                    holder.oddsTypeNameView.getBg().color(0xFFFEEEEC).apply();
                    holder.oddsTextView.setText("");
                } else if (info.getIsStandardOdds() == 1) {
                    holder.oddsLayout.setVisibility(View.VISIBLE);
                    holder.oddsTypeNameView.setText("赛前");
                    holder.oddsTypeNameView.setTextColor(0xFF1682CA);
                    holder.oddsTypeNameView.getBg().color(0xFFE7F3FC).apply();
                    holder.oddsTextView.setText("");
                } else if (info.getIsFee() == 1) {
                    holder.oddsLayout.setVisibility(View.VISIBLE);
                    holder.oddsTypeNameView.setText("");
                    holder.oddsTextView.setText("");
                } else {
                    holder.oddsLayout.setVisibility(View.GONE);
                }
            }

            holder.isFeeView.setVisibility(info.getIsFee() == 1 ? View.GONE : View.GONE);

            // Above 200 participants the icon changes and the text turns red. At exactly 200 the
            // grey style is kept.
            if (info.getJoinCount() > 0) {
                int drawableId = info.getJoinCount() > 200 ? R.drawable.v5_ic_user_header_sss : R.drawable
                        .v5_ic_user_header_ss;
                holder.joinCountView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                holder.joinCountView.setText(Integer.toString(info.getJoinCount()));
                holder.joinCountView.setTextColor(info.getJoinCount() > 200 ? 0xFFFF0000 : 0xFFCCCCCC);
                holder.joinCountView.setVisibility(View.VISIBLE);
            } else {
                holder.joinCountView.setVisibility(View.GONE);
            }

            // The icon reflects GameFollowCache.isFollowing at bind time, so the redraws in
            // onClick are what update it after a tap.
            GlideHelper.with(mFragment).c(GameFollowCache.getInstance().isFollowing(info.getId())
                    ? R.drawable.ic_game_follow_on : R.drawable.ic_game_follow_off)
                    .a(R.drawable.nodata_list_zf).a(holder.followButton);

            // The game id that onClick reads when sending the follow request.
            holder.followButton.setTag(info.getId());
            holder.followButton.setOnClickListener(this);
        }

        return convertView;
    }

    /**
     * Holds the views of the event0 layout, one field per annotated id. getView reads it back from
     * the row's tag when the view is recycled.
     */
    class LeagueEvent0Holder extends ViewBinder {
        @ViewById(R.id.itemBg)
        ImageView itemBg;

        @ViewById(R.id.gameRound)
        TextView roundView;

        @ViewById(R.id.homeName)
        TextView homeNameView;

        @ViewById(R.id.guestName)
        TextView guestNameView;

        @ViewById(R.id.homeIcon)
        ImageView homeIcon;

        @ViewById(R.id.guestIcon)
        ImageView guestIcon;

        @ViewById(R.id.hot)
        ImageView hotIcon;

        @ViewById(R.id.tvLive1)
        ImageView tvLive1Icon;

        @ViewById(R.id.tvLive2)
        ImageView tvLive2Icon;

        @ViewById(R.id.status)
        TextView statusView;

        @ViewById(R.id.time1)
        TextView time1View;

        @ViewById(R.id.time2)
        TextView time2View;

        @ViewById(R.id.countdownLayout)
        View countdownLayout;

        /**
         * The id order is the order getView fills the digit images: two minute digits, then two
         * second digits.
         */
        @ViewsById({
                R.id.minute0,
                R.id.minute1,
                R.id.second0,
                R.id.second1
        })
        List<ImageView> countdownDigits;

        @ViewById(R.id.prizeImg)
        ImageView prizeIcon;

        @ViewById(R.id.prizeName)
        TextView prizeNameView;

        @ViewById(R.id.joinCount)
        TextView joinCountView;

        @ViewById(R.id.oddsLayout)
        View oddsLayout;

        @ViewById(R.id.oddsTypeName)
        BgTextView oddsTypeNameView;

        @ViewById(R.id.oddsTypeId1)
        TextView oddsTypeId1View;

        @ViewById(R.id.oddsTypeId2)
        TextView oddsTypeId2View;

        public LeagueEvent0Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of the event3 layout and, like the event0 holder, is read back from the
     * row's tag on reuse.
     */
    class LeagueEvent3Holder extends ViewBinder {

        @ViewById(R.id.gameRound)
        TextView roundView;

        @ViewById(R.id.homeName)
        TextView homeNameView;

        @ViewById(R.id.guestName)
        TextView guestNameView;

        @ViewById(R.id.homeScore)
        TextView homeScoreView;

        @ViewById(R.id.guestScore)
        TextView guestScoreView;

        @ViewById(R.id.homeIcon)
        ImageView homeIcon;

        @ViewById(R.id.guestIcon)
        ImageView guestIcon;

        @ViewById(R.id.tvLive)
        ImageView tvLiveIcon;

        @ViewById(R.id.status)
        TextView statusView;

        @ViewById(R.id.time1)
        TextView time1View;

        @ViewById(R.id.time2)
        TextView time2View;

        @ViewById(R.id.joinCount)
        TextView joinCountView;

        @ViewById(R.id.btnFollow)
        ImageView followButton;

        @ViewById(R.id.countdownLayout)
        View countdownLayout;

        /**
         * Same four ids and order as in the event0 holder, so the countdown loop is shared in
         * form.
         */
        @ViewsById({
                R.id.minute0,
                R.id.minute1,
                R.id.second0,
                R.id.second1
        })
        List<ImageView> countdownDigits;

        /**
         * Bound to oddsItemLayout, a different id from the event0 holder's oddsLayout.
         */
        @ViewById(R.id.oddsItemLayout)
        View oddsLayout;

        @ViewById(R.id.oddsTypeName)
        BgTextView oddsTypeNameView;

        @ViewById(R.id.oddsText)
        TextView oddsTextView;

        @ViewById(R.id.isFee)
        View isFeeView;

        public LeagueEvent3Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by all rows and built with the default locale when the adapter is created, so a later
     * locale change does not reach them.
     */
    private SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    /**
     * Indexed by digit value 0 to 9, so the drawables must stay in ascending order.
     */
    final int[] COUNTDOWN_RES = new int[]{
            R.drawable.ic_countdown_0,
            R.drawable.ic_countdown_1,
            R.drawable.ic_countdown_2,
            R.drawable.ic_countdown_3,
            R.drawable.ic_countdown_4,
            R.drawable.ic_countdown_5,
            R.drawable.ic_countdown_6,
            R.drawable.ic_countdown_7,
            R.drawable.ic_countdown_8,
            R.drawable.ic_countdown_9
    };
}
