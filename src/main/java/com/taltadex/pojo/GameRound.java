/*
 * Serializable holder, tagged with the S_GAME_ROUND table name, for one round's label and its
 * start and end dates; it exposes getters only.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

@Table(name = "S_GAME_ROUND")
public class GameRound implements Serializable {
    private static final long serialVersionUID = -3015893998483485132L;

    private String gameRound;
    private Date startTime;
    private Date endTime;

    public String getGameRound() {
        return this.gameRound;
    }

    public Date getStartTime() {
        return startTime;
    }
    public Date getEndTime() {
        return endTime;
    }
}
