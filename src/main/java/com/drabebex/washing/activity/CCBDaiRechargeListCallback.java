/*
 * Reuses the CCB amount-list handling for the proxy-recharge page by handing it that page's own
 * list, adapter, empty view and refresh layout.
 */
package com.drabebex.washing.activity;

/**
 * 代充值的金额列表，同CCBRechargeListCallback。
 */
class CCBDaiRechargeListCallback extends CCBRechargeListCallback {

    CCBDaiRechargeListCallback(CCBDaiRechargeActivity activity) {
        super(activity, activity.rechargeList, activity.adapter, activity.emptyView, activity.refreshLayout);
    }
}
