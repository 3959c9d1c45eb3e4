/*
 * Picture record passed from a web page, with a title, description and address; each field has a
 * setter, so it can be filled field by field after construction.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 网页传来的图片
 */
public class JsPicInfo implements Serializable {
    private String title;
    private String des;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
