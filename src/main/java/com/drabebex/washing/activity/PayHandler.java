/*
 * Turns WeChat and Alipay payment results for the price-difference page into UI outcomes on the
 * main thread. Results arrive as messages. Success goes to paid, which shows a toast and closes
 * the page; cancel or failure shows a toast and turns the pay button back on so the user can
 * retry.
 */
package com.drabebex.washing.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drabebex.washing.pay.PayResult;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;

import java.util.Map;

/**
 * 补差价的支付结果：what 1 微信（errCode，0成功，-2取消），what 2 支付宝（resultStatus 9000成功）。
 */
class PayHandler extends Handler {
    static final int SDK_PAYZFB_FLAG = 2;
    private final PayChaJiaActivity activity;

    PayHandler(PayChaJiaActivity activity) {
        // Bound to the main looper, so messages sent from the Alipay worker thread are handled on
        // the UI thread, where views can be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The WeChat message object must be a boxed Integer; any other type throws on this
                // cast.
                int code = (int) msg.obj;
                if (code == 0) {
                    paid(activity);
                } else if (code == -2) {
                    Util.getInstance().showToast("支付取消");
                    activity.payButton.setEnabled(true);
                } else {
                    Util.getInstance().showToast("支付失败");
                    activity.payButton.setEnabled(true);
                }
                break;
            case SDK_PAYZFB_FLAG:
                // The Alipay object is the map returned by PayTask.payV2. Every status except
                // "9000", including a cancel, takes the failure branch.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    paid(activity);
                } else {
                    Util.getInstance().showToast("支付失败");
                    activity.payButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    /** 差价付清：提示并关闭页面 */
    static void paid(PayChaJiaActivity activity) {
        Util.getInstance().showToast("支付成功");
        UIUtils.finishActivity(activity);
    }
}
