/*
 * Keeps only the resultStatus entry from the map returned by the payment SDK; a null map leaves
 * the status null.
 */
package com.drabebex.washing.pay;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2返回的Map）：resultStatus为"9000"表示支付成功。
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
