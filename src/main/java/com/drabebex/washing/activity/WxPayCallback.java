/*
 * Turns the server's WeChat prepay reply into a PayReq and sends it through the page's WeChat API,
 * then tells the user WeChat is opening. A reply that is not "ok" goes to refused.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.PayInfoWXBean;
import com.drabebex.washing.utils.Util;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 补差价的微信支付下单 (pay/wxPay)：调起微信，结果由PayHandler处理。
 */
class WxPayCallback extends ChaJiaPayCallback<PayInfoWXBean> {

    WxPayCallback(PayChaJiaActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(PayInfoWXBean result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            // Each PayReq field is copied from its matching prepay field. The server's sign covers
            // these values, so changing any of them here makes WeChat reject the request.
            req.partnerId = result.responseBody.mch_id;
            req.prepayId = result.responseBody.prepay_id;
            req.nonceStr = result.responseBody.nonce_str;
            req.timeStamp = result.responseBody.timestamp;
            req.packageValue = result.responseBody.package_info;
            req.sign = result.responseBody.sign;
            activity.wxApi.sendReq(req);
            Util.getInstance().showToast("正在调起微信支付");
        } else {
            refused(result.response.msg);
        }
    }
}
