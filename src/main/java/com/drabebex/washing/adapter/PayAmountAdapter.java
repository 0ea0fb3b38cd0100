/*
 * Adapter for the CCB recharge amount grid. It adds nothing of its own and behaves as
 * PayMoneyTypeAdpater over the given list.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;

import com.drabebex.washing.bean.PayMoneyInfo;

import java.util.List;

/**
 * 建行充值的金额格子：即充值页的PayMoneyTypeAdpater。
 */
public class PayAmountAdapter extends PayMoneyTypeAdpater {

    public PayAmountAdapter(Activity activity, List<PayMoneyInfo.RechargeVOs> payMoneyList) {
        super(activity, payMoneyList);
    }
}
