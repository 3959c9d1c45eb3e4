package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 比赛球队
 */
public class GameTeam implements Serializable {
}
