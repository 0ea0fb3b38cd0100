/*
 * Watches the custom recharge amount field and shows the credited total, which is the typed amount
 * plus a bonus, in a label. Any edit first clears the adapter's preset tile highlight.
 * afterTextChanged gets the bonus from zengSongMoney, which scans the recharge tiers. Text that is
 * not a whole number, or is too large, hides the label, shows a toast and empties the field.
 * getPaySumNum parses the last text seen.
 */
package com.drabebex.washing.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.adapter.PayMoneyTypeAdpater;
import com.drabebex.washing.bean.PayMoneyInfo;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;

import java.util.List;

public class EditInputListener implements TextWatcher {
    private PayMoneyTypeAdpater adapter;
    private String inputMoney;
    private String give;
    private EditText inputPay;
    private TextView moneyInfo;
    private List<PayMoneyInfo.RechargeVOs> list;
    Float zengsong = 0f;

    public EditInputListener(PayMoneyTypeAdpater adapter, EditText edit_pay, TextView txt_money_info, List<PayMoneyInfo.RechargeVOs> rechargeVOsList) {
        this.adapter = adapter;
        this.inputPay = edit_pay;
        this.moneyInfo = txt_money_info;
        this.list = rechargeVOsList;
    }

    /**
     * 根据充值金额计算赠送金额
     * @param chongzhi 充值金额
     * @return 赠送金额
     */
    private float zengSongMoney(String chongzhi) {
        float amount = 0;
        if (list == null || list.size() == 0) {
            return amount;
        }
        // Ends as the last tier whose amount is at or below the input, or stays -1. With tiers
        // 100, 200 and 500 and an input of 250, it ends at the 200 tier. An input of 50 breaks at
        // once and gives no bonus. The scan expects tiers in ascending amount order.
        int index = -1;
        // Throws NumberFormatException on text that is not a number; callers only pass non-empty
        // field text and catch it.
        float chongzhiFloat = Float.parseFloat(chongzhi);
        for (int i = 0; i < list.size(); i++) {
            if (Float.parseFloat(String.valueOf(list.get(i).amount)) == chongzhiFloat) {
                index = i;
                break;
            } else if (Float.parseFloat(String.valueOf(list.get(i).amount)) < chongzhiFloat) {
                index = i;
                continue;
            } else if (Float.parseFloat(String.valueOf(list.get(i).amount)) > chongzhiFloat) {
                break;
            }
        }
        if (index < 0) {
            amount = 0;
        } else if (index >= list.size()) {
            amount = Float.parseFloat(String.valueOf(list.get(list.size() - 1).largess));
        } else {
            amount = Float.parseFloat(String.valueOf(list.get(index).largess));
        }
        return amount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Typing overrides a tapped preset, so its highlight is dropped before each change.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputMoney = inputPay.getText().toString();
        // A leading zero empties the field, so "0" or "05" is cleared. The clear fires this
        // watcher again with empty text.
        if (inputMoney.indexOf("0") == 0) {
            inputPay.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        inputMoney = inputPay.getText().toString();
        Log.d("输入金额", inputMoney);
        try {
        if (!StringUtils.isEmpty(inputMoney)) {
            zengsong = zengSongMoney(inputMoney);
        }
            if (!StringUtils.isEmpty(inputMoney)) {
                if (moneyInfo.getVisibility() == View.GONE) {
                    moneyInfo.setVisibility(View.VISIBLE);
                }
                // Integer.parseInt throws for text such as "12.5" or anything above 2147483647,
                // and the catch below handles it.
                give = String.valueOf(Integer.parseInt(inputMoney));
                // Shows the typed whole amount plus the truncated bonus, so 250 with a bonus of 30
                // shows (到账280元).
                moneyInfo.setText("(到账" + (Integer.parseInt(inputMoney) + zengsong.intValue()) + "元)");
            } else {
                moneyInfo.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            moneyInfo.setVisibility(View.GONE);
            Util.getInstance().showToast("输入的充值金额过大,不能进行充值");
            // Emptying the field re-runs the watcher, which takes the empty-text branch.
            inputPay.setText(null);
        }
    }

    /**
     * Returns only the typed amount, without the bonus. If the field was never edited, inputMoney
     * is null and parseInt throws, so this shows the toast and returns 0.
     */
    public int getPaySumNum() {
        int amount = 0;
        try {
            amount = Integer.parseInt(inputMoney);
        } catch (NumberFormatException e) {
            Util.getInstance().showToast("输入的充值金额过大，不能进行充值");
        }
        return amount;
    }
}
