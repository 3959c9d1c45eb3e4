/*
 * Shows one channel's program schedule for one date in a list whose row button starts live
 * playback, starts a replay of a past program, or toggles a reservation for a future one.
 * onCreateView builds the adapter and calls getPrograms; its callback replaces broadcastPrograms,
 * precomputes each HH:mm label, hands the list to the adapter and scrolls to the current program.
 * getPlayingBroadcastProgram picks the last program whose start time has passed, and both getView
 * and the click listener use that index. The static FragmentAdapter.playingTime holds the
 * formatted start time of the program being replayed, or null for live, and is read and written by
 * both of them.
 */
package com.dorvolin.activity.player.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.request.HttpApi;
import com.google.gson.reflect.TypeToken;
import com.dorvolin.activity.player.FragmentAdapter;
import com.dorvolin.activity.player.IController;
import com.dorvolin.activity.player.MiniMediaController;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.BroadcastChannel;
import com.taltadex.pojo.BroadcastProgram;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.ReserveInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.OnCallback;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Live fragment
 */
public final class LiveFragment extends BaseFragment {
    /**
     * Message code for the deferred adapter refresh that notifyDataSetChanged posts and the
     * handler consumes.
     */
    public static final int MSG_NOTIFYDATASETCHANGED = 1;

    /**
     * Channel id copied from tabInfo by newInstance and sent as the channelId request parameter.
     */
    private int id;
    private TabInfo tabInfo;
    private View contentView;
    private IController controller;
    /**
     * Starts as an empty list in onCreate and is replaced by the server's list; the adapter is
     * given the same reference through setData, so both read one list.
     */
    private List<BroadcastProgram> broadcastPrograms;
    private ListView listView;
    private TextView tvMsg;
    private View loaddingLayout;
    private LiveParadeAdapter adapter;
    private Handler handler;
    /**
     * Named like its own class, so every VideoPlayerActivity.channelInfo in this class resolves
     * through this field, which is the host activity cast in onCreate.
     */
    private VideoPlayerActivity VideoPlayerActivity;
    /**
     * Read from the session once in onCreate; its id keys every reservation lookup and request.
     */
    private UserInfo userInfo;

    public List<BroadcastProgram> getBroadcastPrograms() {
        return broadcastPrograms;
    }

    @Override
    public void notifyDataSetChanged() {
        // Does nothing before onCreateView has built the adapter; otherwise the refresh runs one
        // second later, and each call posts its own message, so several calls produce several
        // refreshes.
        if (adapter != null) {
            handler.sendEmptyMessageDelayed(MSG_NOTIFYDATASETCHANGED, 1000);
        }
    }

    /**
     * The fields set here are not put in the fragment arguments, so instances must come from this
     * factory to have tabInfo, id and controller before onCreate and onCreateView use them.
     */
    public static LiveFragment newInstance(TabInfo tabInfo) {
        LiveFragment fragment = new LiveFragment();
        fragment.tabInfo = tabInfo;
        fragment.id = tabInfo.id;
        fragment.controller = tabInfo.controller;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty list gives the adapter something to count before the request returns.
        broadcastPrograms = new ArrayList<>();
        userInfo = UserSession.getInstance().getUserInfo();
        initHandler();

        // The cast requires the host to be a VideoPlayerActivity; the adapter and click listener
        // read channelInfo through it.
        VideoPlayerActivity = (VideoPlayerActivity) getActivity();
    }

    private void initHandler() {
        // Created in onCreate on the main thread, so this Handler uses the main looper and the
        // adapter refresh runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NOTIFYDATASETCHANGED:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the fragment framework attaches the returned view.
        contentView = inflater.inflate(R.layout.fragment_live_parade, null,
                false);

        listView = (ListView) contentView.findViewById(R.id.listView);
        tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        adapter = new LiveParadeAdapter(getActivity(), broadcastPrograms);
        listView.setAdapter(adapter);
        loaddingLayout = contentView.findViewById(R.id.loadding);
        // The schedule is fetched again every time the view is created.
        getPrograms(id);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void getPrograms(int channelId) {
        // Hides the empty-list message from any earlier fetch; handlePrograms shows it again when
        // the new list is empty.
        tvMsg.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("channelId", "" + channelId);

        // The tab's date is sent as eight digits, year then month then day, formatted in the
        // device's default locale and time zone.
        params.put("dateTime",
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                        .format(tabInfo.date));
        // One request with start 0 and limit 1000 fetches the whole day; there is no further
        // paging.
        params.put("start", "0");
        params.put("limit", "1000");

        new HttpApi(getActivity()).enqueueTyped(
                "/broadcast/broadcast_program_list", params,
                new TypeToken<List<BroadcastProgram>>() {
                }, new HttpCallback() {
                    @Override
                    public void onCallback(Object result) {
                        handlePrograms((List<BroadcastProgram>) result);
                    }

                    public void handlePrograms(List<BroadcastProgram> programs) {
                        // The loading view is hidden whatever the result; a null result keeps the
                        // previous list instead of clearing it.
                        loaddingLayout.setVisibility(View.GONE);
                        if (programs != null) {
                            broadcastPrograms = programs;
                        }

                        if (broadcastPrograms != null) {
                            for (BroadcastProgram program : broadcastPrograms) {
                                // Start times are formatted once here so getView only reads the
                                // stored HH:mm text.
                                program.setTime(getFormatTime(program.getStartTime()));
                            }
                            if (broadcastPrograms.size() == 0) {
                                tvMsg.setVisibility(View.VISIBLE);
                            }
                            adapter.setData(broadcastPrograms);
                            adapter.notifyDataSetChanged();

                            // Scrolling happens after the adapter has the new data, so the
                            // selected index exists in the list.
                            srcolltoLivePrograms();
                        }
                    }
                });
    }

    /**
     * srcoll to the playing live program
     */
    public void srcolltoLivePrograms() {
        // Only tabs of type 3 scroll, and only when the list has programs.
        if (tabInfo.type == 3
                && broadcastPrograms != null && broadcastPrograms.size() > 0) {
            listView.setSelection(getPlayingBroadcastProgram());
        }
    }

    /**
     * A new formatter is built per call and uses the default time zone, so labels follow the
     * device clock.
     */
    private String getFormatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        return format.format(date);
    }

    /**
     * Binds one row per program and decides the row button's label, color and visibility from the
     * start time, playingTime, the reservation store and the channel's replay settings.
     */
    private class LiveParadeAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<BroadcastProgram> programs;

        public LiveParadeAdapter(Context context,
                                 List<BroadcastProgram> programs) {
            super();

            this.context = context;
            this.programs = programs;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps the list reference without refreshing; handlePrograms calls notifyDataSetChanged
         * right after.
         */
        public void setData(List<BroadcastProgram> programs) {
            this.programs = programs;
        }

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public BroadcastProgram getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position; the play button also carries the position in its tag for the
            // click listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and their views cached in a ViewHolder tag, then reused for
            // later positions.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_live_parade,
                        parent, false);
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView
                        .findViewById(com.amar.library.R.id.time);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.content);
                holder.playButton = (TextView) convertView
                        .findViewById(R.id.btn_play);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            BroadcastProgram info = programs.get(position);
            // Colors, visibility and listener are reset on every bind because recycled rows may
            // still carry the highlight or hidden button of another program.
            holder.titleView.setTextColor(0xff333333);
            holder.timeView.setTextColor(0xff333333);
            holder.titleView.setText(info.getProgramName());
            holder.timeView.setText(info.getTime());
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setTag(position);
            holder.playButton.setOnClickListener(onClickListener);
            holder.playButton.setTextColor(0xff666666);

            // A row is highlighted when its start time, formatted with the same dateTimeFormat
            // onClick uses, equals playingTime; the label then says replaying if the start has
            // passed and live otherwise.
            if (FragmentAdapter.playingTime != null && FragmentAdapter.playingTime.equals(TyfAppUtils.dateTimeFormat.format(info.getStartTime()))) {
                if (dateBeforeNow(programs.get(position).getStartTime())) {
                    holder.playButton.setTextColor(0xFFE34B19);
                    holder.playButton.setText("回看中");
                } else {
                    holder.playButton.setTextColor(0xFFE34B19);
                    holder.playButton.setText("直播中");
                }
                holder.playButton
                        .setBackgroundResource(R.drawable.btn_transparence);
                holder.titleView.setTextColor(0xFFE34B19);
                holder.timeView.setTextColor(0xFFE34B19);
                holder.titleView.setText(info.getProgramName());
                holder.timeView.setText(info.getTime());
            } else {
                holder.playButton
                        .setBackgroundResource(R.drawable.activity_videoplayer_button_order);

                // Past program: labeled as replay; when channelInfo is set, each branch below
                // leaves the button invisible.
                if (dateBeforeNow(programs.get(position).getStartTime())) {
                    holder.playButton.setText("回看");
                    if (VideoPlayerActivity.channelInfo != null) {
                        if (VideoPlayerActivity.channelInfo.getReplayFlag() != 0) {
                            if (inReplayTime(info)) {
                                holder.playButton.setVisibility(View.INVISIBLE);
                            } else {
                                holder.playButton
                                        .setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.playButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Future program: green reserve label, switched to an orange reserved label
                    // when ReserveStore already holds a reservation for this user, channel and
                    // start time.
                    holder.playButton.setText("预约");
                    holder.playButton.setTextColor(0xFF55900F);

                    if (ReserveStore.isReserved(userInfo.getId(), 15, info.getChannelId(), TyfAppUtils.dateTimeFormat.format(info.getStartTime()))) {
                        holder.playButton.setText("已预约");
                        holder.playButton
                                .setBackgroundResource(R.drawable.activity_videoplayer_button_ordered);
                        holder.playButton.setTextColor(0xFFE34B19);
                    }
                }
            }

            // For type 3 tabs the current program overrides the choices above: its button is
            // always visible, shown highlighted as live while playingTime is null, and as a plain
            // go-live button while a replay is playing.
            if (3 == tabInfo.type
                    && position == getPlayingBroadcastProgram()) {
                holder.playButton.setVisibility(View.VISIBLE);
                if (FragmentAdapter.playingTime == null) {
                    holder.playButton.setText("直播中");
                    holder.playButton.setTextColor(0xFFE34B19);
                    holder.playButton
                            .setBackgroundResource(R.drawable.btn_transparence);
                    holder.titleView.setTextColor(0xFFE34B19);
                    holder.timeView.setTextColor(0xFFE34B19);
                    holder.titleView.setText(info.getProgramName());
                    holder.timeView.setText(info.getTime());
                } else {
                    holder.playButton.setText("直播");
                    holder.playButton
                            .setBackgroundResource(R.drawable.activity_videoplayer_button_order);
                }
            }

            return convertView;
        }

        class ViewHolder {
            public TextView timeView;
            public TextView titleView;
            public TextView playButton;
        }
    }

    /**
     * Handles row-button taps, dispatching on the position stored in the button's tag: the current
     * program returns to live, a past one starts a replay, a future one toggles its reservation.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // Nothing happens until the activity has channel info and a controller is set.
            if (VideoPlayerActivity.channelInfo == null || controller == null) {
                return;
            }
            // The reservation calls below use this channel's id, while isReserved checks the
            // program's own channel id.
            BroadcastChannel channel = (BroadcastChannel) FragmentAdapter.data;
            // Going live: mode 1 clarity resources give the live URL, playingTime is cleared so
            // getView highlights the current program as live, and the list is redrawn.
            if ((getPlayingBroadcastProgram() == position && (tabInfo.type == 3))) {
                ((VideoPlayerActivity) getActivity()).resetClarityResources(1, null);
                Map<String, String> url = MiniMediaController.clarityAdapter.getVideoUrl();
                FragmentAdapter.playingTime = null;
                controller.rePlay(url, -1);
                adapter.notifyDataSetChanged();
            } else {
                BroadcastProgram program = broadcastPrograms.get(position);
                // The replay branch needs the channel's replay flag to be non-zero and the start
                // to be within the replay window; otherwise only the toast or nothing happens.
                if (dateBeforeNow(program.getStartTime())) {// 点回看;
                    if (VideoPlayerActivity.channelInfo.getReplayFlag() == 0) {// 不支持回看
                        Toast.makeText(getActivity(), "该频道不支持回看！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (inReplayTime(program)) {
                            ((VideoPlayerActivity) getActivity()).resetClarityResources(2, null);
                            Map<String, String> url = MiniMediaController.clarityAdapter.getVideoUrl();

                            Date startDate = program.getStartTime();
                            // The replay window ends three hours after the start: 3 * 3600 * 1000
                            // = 10,800,000 ms.
                            Date endDate = new Date(startDate.getTime() + 3 * 3600 * 1000);
                            String replayTime = TyfAppUtils.dateTimeFormat.format(startDate);
                            String src = url.get("url");
                            // The mode 2 URL gets begin and end query parameters from
                            // getRePlayTime before it is replayed.
                            url.put("url", getRePlayTime(src, startDate, endDate));
                            controller.rePlay(url, -2);
                            // Stored after rePlay so getView highlights this program's row as the
                            // one replaying.
                            FragmentAdapter.playingTime = replayTime;
                        }
                    }
                } else {// 点预约
                    String title = program.getProgramName();
                    // Toggles: an unreserved program is reserved, a reserved one is cancelled,
                    // each with its own reply callback.
                    if (!ReserveStore.isReserved(userInfo.getId(), 15, program.getChannelId(),
                            TyfAppUtils.dateTimeFormat.format(program.getStartTime()))) {

                        ReserveStore.reserve(
                                getActivity(),
                                userInfo.getId(),
                                15,
                                channel.getId(),
                                title,
                                TyfAppUtils.dateTimeFormat.format(program.getStartTime()),
                                listener
                        );
                    } else {
                        ReserveStore.cancelReserveByTime(getActivity(), userInfo.getId(), 15,
                                channel.getId(),
                                TyfAppUtils.dateTimeFormat.format(program.getStartTime()),
                                deleteListener
                        );
                    }

                    // Redraws at once; the reply callbacks redraw again when the server answers.
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };

    /**
     * Reply to a reservation request: a success toast, otherwise the server message or a generic
     * failure text, then a redraw so the row shows the new state.
     */
    private OnCallback<ReplyInfo<ReserveInfo>> listener = new OnCallback<ReplyInfo<ReserveInfo>>() {

        @Override
        public void onReply(ReplyInfo<ReserveInfo> replyInfo) {
            handleReserveReply(replyInfo);
        }

        public void handleReserveReply(ReplyInfo<ReserveInfo> replyInfo) {
            if (replyInfo.isSuccess()) {
                TyfAppUtils.showToast(getActivity(), "预约成功！");
            } else {
                TyfAppUtils.showToast(getActivity(), replyInfo.getMsg() == null ? "操作失败！" : replyInfo.getMsg());
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Reply to a cancellation, handled like the reservation reply with its own success text.
     */
    private OnCallback<ReplyInfo> deleteListener = new OnCallback<ReplyInfo>() {

        @Override
        public void onReply(ReplyInfo replyInfo) {
            handleCancelReply(replyInfo);
        }

        public void handleCancelReply(ReplyInfo replyInfo) {
            if (replyInfo.isSuccess()) {
                TyfAppUtils.showToast(getActivity(), "取消预约成功！");
            } else {
                TyfAppUtils.showToast(getActivity(), replyInfo.getMsg() == null ? "操作失败！" : replyInfo.getMsg());
            }
            adapter.notifyDataSetChanged();
        }
    };

    //时移地址封装
    private String getRePlayTime(String oldUrl, Date startTime, Date endTime) {
        // Adds begin and end to the replay URL, with ? when the URL has no query yet and & when it
        // has one; both times use the pattern yyyy-MM-dd-HH:mm:ss in the default time zone.
        String url = oldUrl;
        if (oldUrl.indexOf("?") == -1) {
            url += "?begin=";
        } else {
            url += "&begin=";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.getDefault());
        url += format.format(startTime);
        url += "&end=" + format.format(endTime);

        return url;
    }

    //判断时间是否在当前时间之前
    private boolean dateBeforeNow(Date date) {
        // Strictly before: a program starting at this exact millisecond counts as not yet started.
        return date.before(new Date(System.currentTimeMillis()));
    }

    // get playing broadcastProgram
    private int getPlayingBroadcastProgram() {
        // Walks from the top and stops at the first program not yet started, so the list is
        // assumed to be in start order; with starts 08:00, 09:00, 10:00 and now 09:30 the loop
        // sets 0, then 1, stops at 10:00 and returns 1. Returns -1 when no program has started.
        int index = -1;
        for (int i = 0; i < broadcastPrograms.size() && dateBeforeNow(broadcastPrograms.get(i).getStartTime()); i++) {
            index = i;
        }

        return index;
    }

    //返回当前播放的节目
    public BroadcastProgram getPlayBroadcastProgram() {
        // Turns the -1 of getPlayingBroadcastProgram into null.
        int index = getPlayingBroadcastProgram();
        return (index >= 0 && index < broadcastPrograms.size()) ? broadcastPrograms.get(index) : null;
    }

    private boolean inReplayTime(BroadcastProgram program) {
        // Requires channel info, and the time since the program's start must not exceed replayTime
        // hours; with replayTime 2 the limit is 7,200,000 ms, so a program that started 90 minutes
        // (5,400,000 ms) ago qualifies.
        return (VideoPlayerActivity.channelInfo != null && (System.currentTimeMillis() - program.getStartTime().getTime()) <= VideoPlayerActivity.channelInfo.getReplayTime() * 3600 * 1000);
    }

}
