/*
 * Adds no behaviour of its own: it only passes the grid, the amount text and the input box to the
 * SelectPayItemListtener constructor, so all click handling lives in that parent class.
 */
package com.drabebex.washing.listener;

import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.interfaces.SelectPayItemListtener;
import com.drabebex.washing.view.NoRollGridView;

/**
 * 建行充值的金额格子点击：即充值页的SelectPayItemListtener。
 */
public class AmountSelectListener extends SelectPayItemListtener {

    public AmountSelectListener(NoRollGridView payList, TextView moneyInfo, EditText edit_pay) {
        super(payList, moneyInfo, edit_pay);
    }
}
