/*
 * Amount-input listener for the proxy-recharge page, built over that page's adapter, amount field,
 * money info view and recharge list.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.interfaces.EditInputListener;

/**
 * 代充值的输入金额，同CCBRechargeTextWatcher。
 */
class CCBDaiRechargeTextWatcher extends EditInputListener {

    CCBDaiRechargeTextWatcher(CCBDaiRechargeActivity activity) {
        super(activity.adapter, activity.amountInput, activity.moneyInfo, activity.rechargeList);
    }
}
