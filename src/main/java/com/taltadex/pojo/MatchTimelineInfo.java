/*
 * Pairs a date with the games listed under it.
 */
package com.taltadex.pojo;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchTimelineInfo extends V5Model {
    private Date date;
    private List<GameInfo> list;

    public Date getDate() {
        return date;
    }

    @NonNull
    public List<GameInfo> getList() {
        // A null list yields a fresh empty list that is not stored, so later additions vanish.
        return list != null ? list : new ArrayList<>();
    }
}
