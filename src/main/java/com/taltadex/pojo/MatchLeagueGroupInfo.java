/*
 * Groups a league's name and logo path with its list of games.
 */
package com.taltadex.pojo;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MatchLeagueGroupInfo extends V5Model {
    private String league;
    private String logoPath;
    private List<GameInfo> list;

    public String getLeague() {
        return league;
    }

    public String getLogoPath() {
        return logoPath;
    }

    @NonNull
    public List<GameInfo> getList() {
        // When list is null, a new empty list is returned but not stored, so anything added to it
        // is lost.
        return list != null ? list : new ArrayList<>();
    }
}
