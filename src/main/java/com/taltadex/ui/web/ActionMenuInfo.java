/*
 * Holds the data for one menu entry sent by a web page: id, title, icon, action and a selected
 * flag. Action and selected have getters only. Nothing in this class sets them, so they keep their
 * defaults unless filled from outside its methods.
 */
package com.taltadex.ui.web;

/**
 * H5 页面通过 tyf.setActiveMenu 传来的菜单项（menuParams 的 actionMenu / filterMenu）
 * menuId: -1 本地分享项, 1 分享, 0 执行 action（http / javascript / hotdog / file）
 */
public class ActionMenuInfo {
    private int menuId;
    private String title;
    private String icon;
    private String action;
    private boolean selected;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAction() {
        return action;
    }

    public boolean isSelected() {
        return selected;
    }
}
