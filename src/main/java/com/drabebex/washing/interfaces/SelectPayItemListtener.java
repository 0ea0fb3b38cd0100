/*
 * Handles taps on the preset recharge grid. A tap records the position and tier, writes the tier's
 * amount into the input field with the cursor at the end, shows the credited-amount label and
 * highlights the tile through the adapter. getPaySumNum then returns the amount plus the bonus of
 * the last tapped tier.
 */
package com.drabebex.washing.interfaces;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.adapter.PayMoneyTypeAdpater;
import com.drabebex.washing.bean.PayMoneyInfo;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.view.NoRollGridView;

public class SelectPayItemListtener implements AdapterView.OnItemClickListener {
    //默认选择点击的充值
    private int currentPosition = 0;
    //包含:充值、赠送金额
    private PayMoneyInfo.RechargeVOs payMoney;
    private EditText inputPay;
    private NoRollGridView payList;
    //到账信息
    private TextView moneyInfo;

    public SelectPayItemListtener(NoRollGridView payList, TextView moneyInfo,
                                  EditText edit_pay) {
        this.payList = payList;
        this.moneyInfo = moneyInfo;
        this.inputPay = edit_pay;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PayMoneyTypeAdpater adapter = (PayMoneyTypeAdpater) payList.getAdapter();
        currentPosition = position;
        payMoney = (PayMoneyInfo.RechargeVOs) payList.getItemAtPosition(position);
        inputPay.setText(null);
        if (!StringUtils.isEmpty(String.valueOf(payMoney.amount))) {
            if (moneyInfo.getVisibility() == View.GONE) {
                moneyInfo.setVisibility(View.VISIBLE);
            }
            // The int cast turns 100.0 into "100", so the field holds a whole number that an
            // integer parse accepts.
            inputPay.setText(String.valueOf((int) payMoney.amount));
            inputPay.setSelection(String
                    .valueOf((int) payMoney.amount).length());
        } else {
            moneyInfo.setVisibility(View.GONE);
        }

        // This runs after the setText calls above. A text watcher that resets selection on edits,
        // as EditInputListener does, would otherwise undo it.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * payMoney is null until the first tap, so calling this earlier throws NullPointerException.
     * For example, amount 200 with largess 30 gives 230, and each part is truncated separately.
     */
    public int getPaySumNum() {
        return (int) payMoney.largess + (int) payMoney.amount;
    }
}
