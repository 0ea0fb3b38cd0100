/*
 * Callback that passes a list position and a button type tag for an order row.
 */
package com.drabebex.washing.interfaces;

/**
 * 根据订单状态显示按钮种类
 */
public interface OrderStateCLickListener {
    public void onStateClick(int position, int type);
}
