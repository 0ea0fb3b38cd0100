// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing stand-in: every payment
// answers "user cancelled" (resultStatus 6001); only a test's own call to setTestResultStatus
// makes it answer otherwise ("9000" = paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    /** Test hook: the resultStatus every later payment answers with. */
    public static void setTestResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /** Blocking in the real SDK (callers run it on a worker thread); answers at once here. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
