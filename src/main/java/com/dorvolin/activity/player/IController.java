/*
 * Actions a player screen exposes: previous and next video, full-screen toggle, player switch,
 * play-button state and clicks, replay from a position, download.
 */
package com.dorvolin.activity.player;

import android.view.View;

import java.util.Map;

public interface IController {
    //上一个视频
    void lastOne(View v);

    void nextOne(View v);

    //全屏切换
    void onSwitchLayout(View v);

    //切换播放器控件
    void onSwitchPlayerButtonClick(View v);

    void updatePlayButton(boolean isPlaying);

    void onPlayButtonClick(View v);

    void rePlay(Map<String, String> inputs, int playBackPossition);

    void download();
}
