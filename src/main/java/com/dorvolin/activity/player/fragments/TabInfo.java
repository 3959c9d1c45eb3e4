/*
 * Plain data for one bottom tab of the player page; the constructor stores the given IController
 * as both controller and player.
 */
package com.dorvolin.activity.player.fragments;

import com.dorvolin.activity.player.IController;

import java.util.Date;

/**
 * 播放页底部的一个标签：标题、内容ID、标签类型，以及播放控制
 */
public class TabInfo {
    public String title;
    public int id;
    public int position;
    public int type;
    public int videoType;
    public Date date;
    public IController controller;
    public IController player;

    public TabInfo(IController controller) {
        this.controller = controller;
        this.player = controller;
    }
}
