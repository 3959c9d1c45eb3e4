package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 支付宝支付参数
 */
public class PropAliPayInfo implements Serializable {
}
