/*
 * Reads the resultStatus and memo entries from an Alipay payV2 result map; a null map leaves both
 * null. isSuccess holds only when the status equals the success code exactly, compared
 * null-safely.
 */
package com.taltadex.app;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果(PayTask.payV2 返回的 resultStatus/memo)
 */
public class PayResult {

    // 9000: 订单支付成功
    private static final String STATUS_SUCCESS = "9000";

    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public boolean isSuccess() {
        return TextUtils.equals(resultStatus, STATUS_SUCCESS);
    }

    public String getMemo() {
        return memo;
    }
}
