/*
 * Handles the server reply to the Alipay order for the price difference. On "ok" it passes the
 * returned payInfo string to the page to launch Alipay; otherwise it shows the server message and
 * turns the pay button back on.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.PayInfoZFBBean;
import com.drabebex.washing.utils.Util;

/**
 * 补差价的支付宝下单 (pay/alipay)：调起支付宝，结果由PayHandler处理。
 */
class AlipayCallback extends ChaJiaPayCallback<PayInfoZFBBean> {

    AlipayCallback(PayChaJiaActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(PayInfoZFBBean result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            activity.startAlipay(result.responseBody.payInfo);
            Util.getInstance().showToast("正在调起支付宝支付");
        } else {
            refused(result.response.msg);
        }
    }
}
