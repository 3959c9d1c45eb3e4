/*
 * Search category whose two strings are set once in the constructor, with no setters.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 搜索分类
 */
public class SearchType implements Serializable {
    private String name;
    private String type;

    /**
     * The only constructor, so there is no no-arg way to build one.
     */
    public SearchType(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
