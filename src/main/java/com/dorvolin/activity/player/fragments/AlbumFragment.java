/*
 * Shows an album's video list in a pull-to-refresh list below a header, and drives playback in the
 * hosting VideoPlayerActivity. A refresh, started automatically once the activity exists, fetches
 * the list by album id, hands it to the adapter, then requests details for the first entry.
 * Tapping a row, or calling lastOne/nextOne, sets playingPosition and requests that entry's
 * details. videoInfoCallBackPlay turns the reply into clarity maps for both media controllers and
 * calls rePlay. playingPosition is shared with the adapter, which highlights that row, and with
 * updateButton, which enables the previous/next buttons.
 */
package com.dorvolin.activity.player.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorvolin.activity.player.ClarityAdapterHolder;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.AlbumInfo;
import com.taltadex.pojo.ComplexContent;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.ResourceVideo;
import com.taltadex.util.NetworkUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import app.api.request.HttpApi;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlbumFragment extends BaseFragment {
    public TabInfo tabInfo;
    /**
     * Replaced as a whole by each successful refresh; the adapter keeps its own reference, so
     * every reassignment must be followed by adapter.setData.
     */
    public List<ComplexContent> videoInfos;

    private PtrRefreshListView ptrFrame;
    private MyParadeAdapter adapter;
    private View headerView;
    private View contentView;
    /**
     * Album id sent as albumId; set by newInstance and read back from the arguments in onCreate,
     * so it is still there when the system recreates the fragment.
     */
    private int id;

    /**
     * Index into videoInfos of the entry being played; the adapter reads it to highlight a row and
     * updateButton reads it to set the ends. It starts at 0, the entry a refresh requests.
     */
    public int playingPosition = 0;

    /**
     * Steps back one entry unless already at index 0. The index changes before the title is read,
     * so the toast names the new entry. The buttons are refreshed in either case.
     */
    public void lastOne(View v) {
        if (playingPosition > 0) {
            playingPosition--;
            play(playingPosition);

            String title = videoInfos.get(playingPosition).getTitle();
            TyfAppUtils.showToast(getActivity(), "上一集  ‘" + title + "’");
        }
        updateButton();
    }

    /**
     * Mirror of lastOne: at index size-1 nothing plays, but updateButton still runs. With an empty
     * list size-1 is -1, so the guard fails and nothing plays.
     */
    public void nextOne(View v) {
        if (playingPosition < videoInfos.size() - 1) {
            playingPosition++;
            play(playingPosition);

            String title = videoInfos.get(playingPosition).getTitle();
            TyfAppUtils.showToast(getActivity(), "下一集  ‘" + title + "’");
        }
        updateButton();
    }

    /**
     * Casts the host to VideoPlayerActivity, so it must only run while attached to that activity.
     * Both buttons are enabled first, then disabled at the ends; with one entry, index 0 is both
     * first and last, so both end up disabled.
     */
    public void updateButton() {
        VideoPlayerActivity activity = (VideoPlayerActivity) getActivity();
        activity.btnLastOne.setEnabled(true);
        activity.btnNextOne.setEnabled(true);
        if (playingPosition == 0) {
            activity.btnLastOne.setEnabled(false);
        }
        if (playingPosition == videoInfos.size() - 1) {
            activity.btnNextOne.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Details arrive later through videoInfoCallBackPlay; the position is set at once, so the
     * highlight and buttons can move before the reply comes.
     */
    public void play(int position) {
        getVideoInfo(videoInfos.get(position).getId(), videoInfoCallBackPlay);
        playingPosition = position;
    }

    /**
     * The id goes both into the field and into the arguments bundle. When the system recreates the
     * fragment it uses the no-argument constructor, so only the bundle copy survives and tabInfo
     * stays null.
     */
    public static AlbumFragment newInstance(TabInfo tabInfo) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.id = tabInfo.id;
        fragment.tabInfo = tabInfo;
        Bundle args = new Bundle();
        args.putInt("id", tabInfo.id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created empty before the view exists, so the adapter built in onCreateView has a list to
        // count.
        videoInfos = new ArrayList<ComplexContent>();
        if (getArguments() != null) {
            // Falls back to the current id when the key is absent.
            id = getArguments().getInt("id", id);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_album_parade, null, false);
        headerView = View.inflate(getActivity(), R.layout.fragment_album_info_parade, null);

        ptrFrame = (PtrRefreshListView) contentView.findViewById(R.id.listView);

        adapter = new MyParadeAdapter(getActivity(), videoInfos);
        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        ptrFrame.getRefreshableView().addHeaderView(headerView);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setDivider(null);

        // Each pull, and the autoRefresh in onActivityCreated, reloads the whole list through
        // getDatas.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDatas(id);
            }
        });

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, since getDatas and its callbacks work
        // through getActivity().
        ptrFrame.autoRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void getDatas(int id) {
        final RequestParams params = new RequestParams();
        params.put("albumId", id);

        HttpApi api = new HttpApi(getActivity());
        api.enqueueTyped("/album/album_video_list", params, new TypeToken<ReplyInfo<List<ComplexContent>>>() {
        }, new HttpCallback<ReplyInfo<List<ComplexContent>>>() {
            @Override
            public void onCallback(ReplyInfo<List<ComplexContent>> reuslt) {
                // The refresh indicator is stopped first, so a null reply still ends the refresh.
                ptrFrame.refreshComplete();
                if (reuslt != null) {
                    videoInfos = reuslt.getResults();
                    // The adapter still holds the old list reference, so it must be handed the new
                    // one before it is notified.
                    adapter.setData(videoInfos);
                    adapter.notifyDataSetChanged();
                }
                // Loads details for the first entry; playingPosition is not changed here.
                if (videoInfos != null && videoInfos.size() > 0) {
                    getVideoInfo(videoInfos.get(0).getId(), videoInfoCallBackPlay);
                    resetDownLoadState();
                }
            }
        });
    }

    public void resetDownLoadState() {
        if (videoInfos != null && videoInfos.size() > 0) {
            for (ComplexContent videoInfo : videoInfos) {
            }
        }
    }

    /**
     * Shared by refresh, row taps and play. It does nothing when the reply is null, or when the
     * fragment is detached or hosted by another activity.
     */
    private HttpCallback<ComplexContent> videoInfoCallBackPlay = new HttpCallback<ComplexContent>() {
        @Override
        public void onCallback(ComplexContent results) {
            if (results != null && getActivity() instanceof VideoPlayerActivity) {
                VideoPlayerActivity activity = ((VideoPlayerActivity) getActivity());

                activity.mediaController.setTitle(results.getTitle());

                // One map per ResourceVideo, with the album-level fields copied into each. For
                // example, a video with two resolutions yields two maps that differ only in url
                // and resolution.
                List<Map<String, String>> list = new ArrayList<>();
                // 构建播放列表
                if (results.getVideoList() != null) {
                    for (ResourceVideo video : results.getVideoList()) {
                        Map<String, String> map = new HashMap<>();
                        // name falls back to an empty string when srcSite is null, while the
                        // srcSite key stores the raw value.
                        map.put("name", results.getSrcSite() == null ? ""
                                : results.getSrcSite());
                        map.put("url", video.getVideoUrl());
                        map.put("copyright", results.getCopyright());
                        map.put("copyrightLogo", results.getCopyrightLogo());
                        map.put("srcUrl", results.getSrcUrl());
                        map.put("srcSite", results.getSrcSite());
                        map.put("resolution", video.getResolution() + "");
                        list.add(map);
                    }
                }

                // Both controllers receive the same list instance.
                activity.miniMediaController.setClarityList(list);

                activity.mediaController.setClarityList(list);

                if (list.size() > 0) {
                    // The URL map comes from the shared ClarityAdapterHolder.clarityAdapter and is
                    // read only after both controllers have been given the new list.
                    Map<String, String> videoUrl = ClarityAdapterHolder.clarityAdapter.getVideoUrl();

                    if (!NetworkUtil.isWifi(getActivity())) {
                        activity.rePlay(videoUrl, results.getId());
                    } else {
                        activity.rePlay(videoUrl, results.getId());
                    }
                }
                ((VideoPlayerActivity) getActivity()).loadVideoImage(results.getCoverUrl());
            }
        }
    };

    /**
     * 获取视频信息
     *
     * @param id
     * @param callback
     */
    private void getVideoInfo(int id, final HttpCallback<ComplexContent> callback) {
        // Skipped while detached, since HttpApi needs the activity; the callback then never fires.
        if (getActivity() != null) {
            final RequestParams params2 = new RequestParams();
            params2.put("id", id);

            HttpApi api = new HttpApi(getActivity());

            api.enqueueTyped("/video/video_detail", params2, new TypeToken<ComplexContent>() {
            }, callback);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (getActivity() != null) {
            AlbumInfo info = ((VideoPlayerActivity) getActivity()).albumInfo;
            if (info != null) {
                ((TextView) headerView.findViewById(R.id.tv_name)).setText(info.getAlbumName());
                if (TextUtils.isEmpty(info.getDescription())) {
                    headerView.findViewById(R.id.tv_info).setVisibility(View.GONE);
                } else {
                    ((TextView) headerView.findViewById(R.id.tv_info)).setText(info.getDescription());
                }
            }
        }
    }

    /**
     * Reads the fragment's playingPosition to style each row, so any change to that index needs
     * notifyDataSetChanged to repaint.
     */
    private class MyParadeAdapter extends BaseAdapter {
        private List<ComplexContent> videoInfos;
        private LayoutInflater layoutInflater;

        public MyParadeAdapter(Context context, List<ComplexContent> videoInfos) {
            this.videoInfos = videoInfos;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<ComplexContent> videoInfos) {
            this.videoInfos = videoInfos;
        }

        @Override
        public int getCount() {
            return videoInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return videoInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new view caches its children in a ViewHolder tag and a recycled
            // view reuses it, so the code below must set every style it touches in both branches.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_album_parade_text, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dotView = (TextView) convertView.findViewById(R.id.tv_dot);
                holder.dotImageView = (ImageView) convertView.findViewById(R.id.imageView_dot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String title = videoInfos.get(position).getTitle();
            // The playing row shows the text dot in the highlight colour and hides the image dot;
            // every other row does the reverse.
            if (playingPosition == position) {
                holder.titleView.setTextColor(0xffe1491a);
                holder.dotView.setTextColor(0xffe1491a);
                holder.dotImageView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(0xff666666);
                holder.dotView.setTextColor(0xff666666);
                holder.dotImageView.setVisibility(View.VISIBLE);
                holder.dotView.setVisibility(View.GONE);
            }
            holder.titleView.setText(title);
            // The row index is stored as the tag, so the one shared listener knows which entry was
            // tapped.
            holder.titleView.setTag(position);
            holder.titleView.setOnClickListener(onPlayClickListener);
            return convertView;
        }

        private android.view.View.OnClickListener onPlayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the boxed index; it is parsed back from its string form.
                int position = Integer.parseInt(v.getTag().toString());
                getVideoInfo(videoInfos.get(position).getId(), videoInfoCallBackPlay);
                playingPosition = position;
                // updateButton calls notifyDataSetChanged again, so the list is notified twice.
                adapter.notifyDataSetChanged();
                updateButton();
            }
        };

        class ViewHolder {
            public TextView titleView;
            public TextView dotView;
            public ImageView dotImageView;
        }
    }
}
