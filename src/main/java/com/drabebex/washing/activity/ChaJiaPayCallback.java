/*
 * Shared base for the WeChat and Alipay price-difference order callbacks. Both a server refusal
 * (through refused) and a request error show feedback and turn the page's pay button back on, so
 * the user can try again.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.utils.Util;

/**
 * 补差价的微信/支付宝下单：下单不成功时提示并恢复支付按钮。
 */
abstract class ChaJiaPayCallback<T> extends ScreenCallBack<PayChaJiaActivity, T> {

    ChaJiaPayCallback(PayChaJiaActivity activity) {
        super(activity);
    }

    /** 服务器拒绝下单 */
    final void refused(String msg) {
        Util.getInstance().showToast(msg);
        activity.payButton.setEnabled(true);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        activity.payButton.setEnabled(true);
    }
}
