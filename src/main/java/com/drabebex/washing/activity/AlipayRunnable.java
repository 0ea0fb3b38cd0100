/*
 * Runs the blocking Alipay SDK payment for one order string off the main thread. It posts the
 * result map to the page's handler in a message whose what is PayHandler.SDK_PAYZFB_FLAG.
 */
package com.drabebex.washing.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付（须在子线程调用），结果交给页面的PayHandler。
 */
class AlipayRunnable implements Runnable {
    private final PayChaJiaActivity activity;
    private final String orderInfo;

    AlipayRunnable(PayChaJiaActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // payV2 blocks until the user finishes or leaves Alipay, which is why this must not run on
        // the main thread; true asks the SDK to show its loading indicator.
        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
        Message msg = Message.obtain();
        msg.what = PayHandler.SDK_PAYZFB_FLAG;
        msg.obj = result;
        activity.mHandler.sendMessage(msg);
    }
}
