package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderInfo implements Serializable {
}
