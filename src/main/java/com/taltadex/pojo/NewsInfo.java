/*
 * Minimal serializable record of an id, a name, a keyword and a follow flag.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class NewsInfo implements Serializable {
    public int _id;
    public String name;
    public String keyword;
    public boolean _follow;

    public NewsInfo() {

    }

    /**
     * Sets only the id; the other fields keep their defaults, which are null strings and false.
     */
    public NewsInfo(int id) {
        _id = id;
    }
}
