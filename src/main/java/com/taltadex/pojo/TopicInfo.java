/*
 * Serializable holder for a topic's HTML path, readable through a single getter.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicInfo implements Serializable {
    private String htmlPath;

    public String getHtmlPath() {
        return htmlPath;
    }
}
