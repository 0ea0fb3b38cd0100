/*
 * Handles the reply to paying the price difference from the balance. "ok" goes through
 * PayHandler.paid, the same success path the WeChat and Alipay results take; any other result
 * shows the server message.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.OrderPayInfoBean;
import com.drabebex.washing.utils.Util;

/**
 * 余额补差价 (order/makeUpPay)
 */
class MakeUpPayCallback extends ScreenCallBack<PayChaJiaActivity, OrderPayInfoBean> {

    MakeUpPayCallback(PayChaJiaActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(OrderPayInfoBean result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            PayHandler.paid(activity);
        } else {
            Util.getInstance().showToast(result.response.msg);
        }
    }
}
