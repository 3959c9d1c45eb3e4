package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 推广应用
 */
public class PromotionApp implements Serializable {
}
