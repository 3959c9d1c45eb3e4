/*
 * Match event record whose getEventTypeIcon turns the event type, and for goals the half held in
 * type, into a drawable resource id.
 */
package com.taltadex.pojo;

import com.yiisports.app.R;

/**
 * 比赛事件用对象
 */
public class GameEventInfo extends V5Model {

    public String eventId;     //事件
    public int eventType;      //事件类型
    public int team;           //队伍
    /**
     * 0:上半场 1:下半场
     * 3 主队  40:客队
     */
    public int type;
    public String content;     //详情
    public String homeName;    //主队名称
    public int homeScore;      //主队比分
    public String guestName;   //客队名称
    public int guestScore;     //客队比分
    public int gameId;

    public GameEventInfo() {
    }

    public int getEventTypeIcon() {

        // Any event type not listed, such as 6, leaves this at 0, so no icon is chosen.
        int resId = 0;
        switch (eventType) {
            case 1://进球
                // Type 1 (second half per the note on type) picks the first goal icon; every other
                // value, including 0, picks the second.
                resId = (type == 1) ? R.drawable.ic_game_event_1 : R.drawable.ic_game_event_2;
                break;
            case 2://角球
                resId = R.drawable.ic_game_event_3;
                break;
            case 3://黄牌
            // Yellow, red and yellow-to-red cards fall through to one shared icon.
            case 4://红牌
            case 5://黄转红
                resId = R.drawable.ic_game_event_4;
                break;
        }
        return resId;

    }

}
