package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 勋章
 */
public class MedalAward implements Serializable {
}
