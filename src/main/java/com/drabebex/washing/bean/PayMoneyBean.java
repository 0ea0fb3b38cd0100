/*
 * Local pair of a paid amount and a bonus amount, both kept as strings, with an empty constructor
 * and a constructor that copies both values.
 */
package com.drabebex.washing.bean;

public class PayMoneyBean {

    public String payMoney;

    public String giveMoney;

    public PayMoneyBean() {
    }

    public PayMoneyBean(String payMoney, String giveMoney) {
        this.payMoney = payMoney;
        this.giveMoney = giveMoney;
    }
}
