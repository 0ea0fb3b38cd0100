/*
 * Callback for the CCB recharge order request. Any request error turns the pay button back on so
 * the user can retry; success is not overridden here, so it is left to MyCallBack.
 */
package com.drabebex.washing.activity;

import android.view.View;

import com.drabebex.washing.base.BaseActivity;

/**
 * 建行充值下单：请求失败时恢复支付按钮。
 */
class CCBRechargePayCallback extends ScreenCallBack<BaseActivity, String> {
    private final View payButton;

    CCBRechargePayCallback(CCBRechargeActivity activity) {
        this(activity, activity.payButton);
    }

    /**
     * Lets other recharge pages pass their own pay button.
     */
    CCBRechargePayCallback(BaseActivity activity, View payButton) {
        super(activity);
        this.payButton = payButton;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        payButton.setEnabled(true);
    }
}
