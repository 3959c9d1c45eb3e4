/*
 * Video player screen. onCreate clears the static state shared through ClarityAdapterHolder and
 * FragmentAdapter, wires a mini controller and a full-screen controller to the one video view, and
 * calls resetData. resetData either plays a direct url extra or posts loadDetail to fetch details
 * by content type. playList hands the fetched details to both controllers as a clarity list, and
 * rePlay starts the entry that the shared clarity adapter selects. Toggling full screen swaps the
 * two control layouts and the tab pager, and onDestroy releases the controllers and clears the
 * static state again.
 */
package com.dorvolin.activity.player;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvolin.activity.player.fragments.AlbumFragment;
import com.dorvolin.activity.player.fragments.BaseFragment;
import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppSettings;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.AlbumInfo;
import com.taltadex.pojo.BroadcastChannel;
import com.taltadex.pojo.ComplexContent;
import com.taltadex.pojo.OriginalVideo;
import com.taltadex.pojo.ResourceVideo;
import com.yiisports.app.R;

import app.api.request.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放页：点播(1/9)、直播频道(4)、原创(7)、专辑(12)，以及直接给出地址的视频
 */
@EActivity(layout = R.layout.activity_video_player, inject = true)
public class VideoPlayerActivity extends BaseActivity implements IController {

    @Extra("videoId")
    private int videoId;
    @Extra("contentType")
    private int contentType;
    @Extra("title")
    private String title;
    @Extra("url")
    private String url;
    @Extra("srcurl")
    private String srcUrl;
    @Extra("srcsite")
    private String srcSite;
    /**
     * A value of 2 opens the page already in full screen.
     */
    @Extra("screenOrientation")
    private int screenOrientation;

    @ViewById(R.id.videoLayout)
    private View videoLayout;
    @ViewById(R.id.videoView)
    private QLVideoView videoView;
    @ViewById(R.id.iv_cover)
    private ImageView coverView;
    @ViewById(R.id.layout_mini)
    private View miniLayout;
    @ViewById(R.id.iv_lock_mini)
    private ImageView miniLockButton;
    @ViewById(R.id.layout_full)
    private View fullLayout;
    @ViewById(R.id.iv_lock_full)
    private ImageView fullLockButton;
    @ViewById(R.id.mediacontroller_back)
    public View btnLastOne;
    @ViewById(R.id.mediacontroller_forword)
    public View btnNextOne;
    @ViewById(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewById(R.id.pager)
    private ViewPager pager;
    @ViewById(R.id.toolbarView)
    private ToolbarView toolbarView;

    /**
     * The full-screen overlay and the inline controller both drive the same video view and are
     * updated together.
     */
    public MediaControlOverlay mediaController;
    public MiniMediaController miniMediaController;
    private FragmentAdapter adapter;

    /**
     * Only the object matching the current content type is filled; resetData clears all four so
     * the pages never see the previous item's details.
     */
    public ComplexContent videoInfo;
    public OriginalVideo originalVideo;
    public AlbumInfo albumInfo;
    public BroadcastChannel channelInfo;

    /**
     * Starts false, so the first toggle enters full screen.
     */
    private boolean fullScreen;
    /**
     * Inline height, saved on entering full screen and restored on leaving it.
     */
    private int miniHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static and outlive the activity, so values left by an earlier player
        // page are cleared before anything reads them.
        ClarityAdapterHolder.clarityAdapter = null;
        FragmentAdapter.data = null;
        FragmentAdapter.playingTime = "00000";

        miniMediaController = new MiniMediaController(this, miniLayout, videoView, miniLayout, miniLockButton);
        miniMediaController.bindPlayer(videoView, this);
        mediaController = new MediaControlOverlay(this, fullLayout, videoView, fullLockButton);
        mediaController.setTopBar(fullLayout.findViewById(R.id.rl_title_l));
        mediaController.setVideoView(videoView, this);
        // Starts at mode 11; onSwitchLayout cycles through 11, 12 and 13.
        mediaController.setScreenMode(11);

        // Runs once the source is ready: it clears both loading indicators and starts playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                miniMediaController.setLoading(false);
                mediaController.showLoading(false);
                videoView.start();
                updatePlayButton(true);
            }
        });
        // When an album tab exists, finishing an episode moves on to the next one; otherwise
        // playback stops with the play icon shown.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updatePlayButton(false);
                AlbumFragment album = getAlbumFragment();
                if (album != null) {
                    album.nextOne(null);
                }
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                miniMediaController.setLoading(false);
                mediaController.showLoading(false);
                updatePlayButton(false);
                TyfAppUtils.showToast(VideoPlayerActivity.this, "视频播放失败");
                return true;
            }
        });

        // Orientation is set from the saved preference before any content loads.
        setsensor();
        resetData(contentType, videoId);
        // Toggles once from the inline starting state into full screen.
        if (screenOrientation == 2) {
            onSwitchPlayerButtonClick(null);
        }
    }

    /**
     * 按内容类型重新加载页面
     */
    public void resetData(int contentType, int id) {
        // Also called again to switch to other content; it rebuilds the tab adapter from the new
        // id and type.
        this.contentType = contentType;
        this.videoId = id;
        videoInfo = null;
        originalVideo = null;
        albumInfo = null;
        channelInfo = null;

        adapter = new FragmentAdapter(getSupportFragmentManager(), this, id, contentType, this);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // The previous and next buttons are shown only for albums (type 12).
        boolean album = contentType == 12;
        btnLastOne.setVisibility(album ? View.VISIBLE : View.GONE);
        btnNextOne.setVisibility(album ? View.VISIBLE : View.GONE);

        // A direct address skips the detail request and becomes a single clarity entry. url is
        // cleared so that a later resetData, such as an album switch, loads details instead of
        // replaying the same address.
        if (!TextUtils.isEmpty(url)) {
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put(ClarityAdapter.KEY_NAME, "标清");
            map.put(ClarityAdapter.KEY_URL, url);
            map.put(ClarityAdapter.KEY_SRC_URL, srcUrl);
            map.put(ClarityAdapter.KEY_SRC_SITE, srcSite);
            list.add(map);
            setTitle(title);
            playList(list);
            url = null;
            return;
        }

        toolbarView.setContentId(id, contentType);
        // 各页创建(首次布局)后再加载详情，页面才能显示返回的内容
        pager.post(this::loadDetail);
    }

    private void loadDetail() {
        // Read when the posted task runs, so it uses the id from the latest resetData.
        int id = videoId;
        HttpApi api = new HttpApi(this);
        RequestParams params = new RequestParams();
        params.put("id", id);
        switch (contentType) {
            case 1:
            case 7:
            case 9:
                // Types 1, 7 and 9 fetch /video/video_detail as ComplexContent; type 7 also parses
                // the same endpoint as OriginalVideo.
                api.enqueueTyped("/video/video_detail", params, new TypeToken<ComplexContent>() {
                }, new HttpCallback<ComplexContent>() {
                    @Override
                    public void onCallback(ComplexContent result) {
                        // Drops failed responses and any response that arrives after the screen
                        // has started finishing.
                        if (result == null || isFinishing()) return;
                        videoInfo = result;
                        setTitle(result.getTitle());
                        toolbarView.setParams(result.getTitle(), result.getCoverUrl(), result.getShareUrl());
                        playList(buildPlayList(result));
                        loadVideoImage(result.getCoverUrl());
                        // Lets every tab page redraw with the details just stored.
                        adapter.notifyDataSetChangedAll();
                    }
                });
                if (contentType == 7) {
                    api.enqueueTyped("/video/video_detail", params, new TypeToken<OriginalVideo>() {
                    }, new HttpCallback<OriginalVideo>() {
                        @Override
                        public void onCallback(OriginalVideo result) {
                            if (result == null || isFinishing()) return;
                            originalVideo = result;
                            adapter.notifyDataSetChangedAll();
                        }
                    });
                }
                break;
            case 4:
                api.enqueueTyped("/broadcast/broadcast_channel_detail", params, new TypeToken<BroadcastChannel>() {
                }, new HttpCallback<BroadcastChannel>() {
                    @Override
                    public void onCallback(BroadcastChannel result) {
                        if (result == null || isFinishing()) return;
                        channelInfo = result;
                        // Shared statically with the tab pages.
                        FragmentAdapter.data = result;
                        // Must follow storing channelInfo, because building the list for source
                        // type 1 reads it.
                        resetClarityResources(1, null);
                        FragmentAdapter.playingTime = null;
                        // Live playback starts from the entry the shared adapter selects, with -1
                        // as the position.
                        rePlay(ClarityAdapterHolder.clarityAdapter.getVideoUrl(), -1);
                        adapter.notifyDataSetChangedAll();
                    }
                });
                break;
            // 12: the album's episodes come from AlbumFragment (/album/album_video_list), its title from the playing episode
        }
    }

    private List<Map<String, String>> buildPlayList(ComplexContent content) {
        List<Map<String, String>> list = new ArrayList<>();
        if (content.getVideoList() != null) {
            for (ResourceVideo video : content.getVideoList()) {
                Map<String, String> map = new HashMap<>();
                map.put(ClarityAdapter.KEY_NAME, content.getSrcSite() == null ? "" : content.getSrcSite());
                map.put(ClarityAdapter.KEY_URL, video.getVideoUrl());
                map.put(ClarityAdapter.KEY_COPYRIGHT, content.getCopyright());
                map.put(ClarityAdapter.KEY_COPYRIGHT_LOGO, content.getCopyrightLogo());
                map.put(ClarityAdapter.KEY_SRC_URL, content.getSrcUrl());
                map.put(ClarityAdapter.KEY_SRC_SITE, content.getSrcSite());
                map.put(ClarityAdapter.KEY_RESOLUTION, video.getResolution() + "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Both controllers get the same list; an empty list plays nothing and shows no message.
     */
    private void playList(List<Map<String, String>> list) {
        miniMediaController.setClarityList(list);
        mediaController.setClarityList(list);
        if (!list.isEmpty()) {
            rePlay(ClarityAdapterHolder.clarityAdapter.getVideoUrl(), -1);
        }
    }

    /**
     * 直播频道的清晰度：1 直播源，2 回看源；resources 为空时按频道重建
     */
    public void resetClarityResources(int sourceType, List<Map<String, String>> resources) {
        // With no list given, a live channel's list is rebuilt for the source type, so (2, null)
        // gives its replay sources. Without a channel the controllers get an empty list, never
        // null.
        if (resources == null && channelInfo != null) {
            resources = BroadcastResourceMapper.buildResourceList(channelInfo, sourceType);
        }
        if (resources == null) {
            resources = new ArrayList<>();
        }
        miniMediaController.setClarityList(resources);
        mediaController.setClarityList(resources);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The controllers are built only after super.onCreate, so a title set before then skips
        // the overlay.
        if (mediaController != null && title != null) {
            mediaController.setTitle(title.toString());
        }
    }

    public void loadVideoImage(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            GlideHelper.with(this).load(coverUrl).into(coverView);
        }
    }

    /**
     * 按“自动旋转”设置决定屏幕方向
     */
    public void setsensor() {
        // With auto-rotate on, the sensor decides; otherwise full screen locks to landscape and
        // the inline layout locks to portrait.
        if (new AppSettings(this).isAutoRotate()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 打开视频源网页
     */
    public void openSource() {
        // The source address of the current clarity entry wins over the srcurl extra; nothing
        // opens when both are empty.
        String site = srcUrl;
        if (ClarityAdapterHolder.clarityAdapter != null) {
            String u = ClarityAdapterHolder.clarityAdapter.getVideoUrl().get(ClarityAdapter.KEY_SRC_URL);
            if (!TextUtils.isEmpty(u)) site = u;
        }
        if (!TextUtils.isEmpty(site)) {
            IntentNavigator.from(this).toWebUrl(site).start();
        }
    }

    /**
     * Returns the first AlbumFragment among the tab pages, or null when there is no adapter or no
     * album tab, which turns lastOne and nextOne into no-ops.
     */
    private AlbumFragment getAlbumFragment() {
        if (adapter == null) return null;
        for (BaseFragment f : adapter.getFragemtList()) {
            if (f instanceof AlbumFragment) return (AlbumFragment) f;
        }
        return null;
    }

    @Override
    public void lastOne(View v) {
        AlbumFragment album = getAlbumFragment();
        if (album != null) album.lastOne(v);
    }

    @Override
    public void nextOne(View v) {
        AlbumFragment album = getAlbumFragment();
        if (album != null) album.nextOne(v);
    }

    @Override
    public void onSwitchLayout(View v) {
        // Cycles through 11, 12 and 13, then wraps from 13 back to 11.
        int mode = mediaController.getScreenMode() + 1;
        mediaController.setScreenMode(mode > 13 ? 11 : mode);
    }

    @Override
    public void onSwitchPlayerButtonClick(View v) {
        // Entering full screen saves the inline height before switching to MATCH_PARENT and hides
        // the mini controls, the tabs and the pager. Leaving restores that height and the inline
        // layout. setsensor runs last so the orientation follows the new state.
        fullScreen = !fullScreen;
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        if (fullScreen) {
            miniHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            miniMediaController.hideControllerNow();
            miniLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        } else {
            lp.height = miniHeight;
            mediaController.hideSourceList();
            fullLayout.setVisibility(View.GONE);
            miniLayout.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }
        videoLayout.setLayoutParams(lp);
        setsensor();
    }

    @Override
    public void updatePlayButton(boolean isPlaying) {
        // Keeps the play/pause icon the same on both controllers.
        int res = isPlaying ? R.drawable.game_video_live_pause_1 : R.drawable.game_video_live_play_1;
        miniMediaController.playPauseButton.setImageResource(res);
        mediaController.playPauseButton.setImageResource(res);
    }

    @Override
    public void onPlayButtonClick(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayButton(false);
        } else {
            videoView.start();
            updatePlayButton(true);
        }
    }

    @Override
    public void rePlay(Map<String, String> inputs, int playBackPossition) {
        // A missing entry or an empty address shows a toast and leaves the current playback as it
        // is.
        String path = inputs == null ? null : inputs.get(ClarityAdapter.KEY_URL);
        if (TextUtils.isEmpty(path)) {
            TyfAppUtils.showToast(this, "没有可播放的视频源");
            return;
        }
        // The loading indicators stay on until onPrepared or onError clears them.
        miniMediaController.setLoading(true);
        mediaController.showLoading(true);
        videoView.setVideoURI(Uri.parse(path));
        // VideoView records a start() made before preparation and begins playing once prepared;
        // onPrepared also calls start.
        videoView.start();
        updatePlayButton(true);
        miniMediaController.updateClarityText();
        mediaController.updateClarityText();
    }

    @Override
    public void download() {
        // Queues the current clarity entry's address with the system DownloadManager under the
        // page title; without an address nothing happens.
        Map<String, String> current = ClarityAdapterHolder.clarityAdapter == null ? null
                : ClarityAdapterHolder.clarityAdapter.getVideoUrl();
        String path = current == null ? null : current.get(ClarityAdapter.KEY_URL);
        if (TextUtils.isEmpty(path)) return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
        request.setTitle(getTitle());
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only from the inline layout does it close the page.
        if (fullScreen) {
            onSwitchPlayerButtonClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the page leaves the foreground and is not resumed automatically.
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayButton(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both controllers and stops playback, then clears the static state so the next
        // player page starts empty.
        mediaController.release();
        miniMediaController.release();
        videoView.stopPlayback();
        ClarityAdapterHolder.clarityAdapter = null;
        FragmentAdapter.data = null;
        super.onDestroy();
    }
}
