/*
 * Amount-input listener for the CCB recharge page, built over the page's adapter, amount field,
 * money info view and recharge list.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.interfaces.EditInputListener;

/**
 * 建行充值的输入金额：即充值页的EditInputListener（显示到账金额，清除格子的选中）。
 */
class CCBRechargeTextWatcher extends EditInputListener {

    CCBRechargeTextWatcher(CCBRechargeActivity activity) {
        super(activity.adapter, activity.amountInput, activity.moneyInfo, activity.rechargeList);
    }
}
