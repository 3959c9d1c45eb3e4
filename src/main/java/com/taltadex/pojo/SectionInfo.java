/*
 * Read-only section record: id, name, show mode and a secondQuery string.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 栏目
 */
public class SectionInfo implements Serializable {
    private int id;
    private String sectionName;
    private int showMode;
    /**
     * Unparsed JSON text; callers must parse it themselves.
     */
    private String secondQuery; // 二级查询(JSON)

    public int getId() {
        return id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getShowMode() {
        return showMode;
    }

    public String getSecondQuery() {
        return secondQuery;
    }
}
