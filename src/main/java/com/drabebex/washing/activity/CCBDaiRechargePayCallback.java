/*
 * Order callback for the proxy-recharge page; it turns that page's pay button back on when the
 * request fails.
 */
package com.drabebex.washing.activity;

/**
 * 代充值下单，同CCBRechargePayCallback。
 */
class CCBDaiRechargePayCallback extends CCBRechargePayCallback {

    CCBDaiRechargePayCallback(CCBDaiRechargeActivity activity) {
        super(activity, activity.payButton);
    }
}
