/*
 * Read-only holder for share text, share link and cover image URL. It has no setters, so its
 * values come only from outside its methods.
 */
package com.taltadex.ui.web;

/**
 * H5 页面通过 tyf.setActiveMenu 传来的分享参数（menuParams 的 sharePama）
 */
public class ActionShareInfo {
    private String text;
    private String shareUrl;
    private String coverUrl;

    public String getText() {
        return text;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
