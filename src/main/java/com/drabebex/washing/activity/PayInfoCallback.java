/*
 * Loads the balance for the price-difference page. It keeps the pay info on the page in payInfo
 * and shows its amount; the refresh layout stops when the request ends.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.OrderPayInfoBean;
import com.drabebex.washing.utils.Util;

/**
 * 补差价页的支付信息 (user/payInfo)：余额。
 */
class PayInfoCallback extends ScreenCallBack<PayChaJiaActivity, OrderPayInfoBean> {

    PayInfoCallback(PayChaJiaActivity activity) {
        super(activity, activity.refreshLayout);
    }

    @Override
    public void onSuccess(OrderPayInfoBean result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            // Stored on the page so the returned pay info stays available after this callback.
            activity.payInfo = result.responseBody.payInfoVO;
            activity.yueText.setText("余额：¥" + activity.payInfo.amount);
        } else {
            Util.getInstance().showToast(result.response.msg);
        }
    }
}
