/*
 * Callback that receives the entered pay password as one string.
 */
package com.drabebex.washing.listener;

/**
 * 支付密码输入
 */
public interface PayPasswordListener {
    void onPasswordInput(String s);
}
