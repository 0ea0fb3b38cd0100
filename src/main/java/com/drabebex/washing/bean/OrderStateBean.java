/*
 * Plain local holder for one order's display fields, with three int constants for orderSate. The
 * full constructor copies each argument into the matching field in the same order. The no-arg
 * constructor leaves the Java defaults: null, 0, 0f and false.
 */
package com.drabebex.washing.bean;

public class OrderStateBean {
    /**
     * orderSate is a plain int, so nothing limits it to these three values; any other number is
     * stored as given.
     */
    public static final int ORDER_UNFINSH = 1;
    public static final int ORDER_CANCLE = 2;
    public static final int ORDER_FINISH = 3;
    public String id;
    public String orderCoder;//订单编号
    public float orderPay;//订单支付金额
    public String orderDate;// 下单时间
    public String orderTime;//预计取货时间
    public int orderNumber; //所下订单数量
    public int orderPayState; //订单支付状态
    public int orderSate;//订单状态
    public boolean isUrgen; //是否加急

    public OrderStateBean() {
    }

    public OrderStateBean(String id,String orderCoder, float orderPay, String orderDate,
                          String orderTime, int orderNumber, int orderPayState, int orderSate,boolean isUrgen) {
        this.id = id;
        this.orderCoder = orderCoder;
        this.orderPay = orderPay;
        this.orderDate = orderDate;
        this.orderTime = orderTime;
        this.orderNumber = orderNumber;
        this.orderPayState = orderPayState;
        this.orderSate = orderSate;
        this.isUrgen= isUrgen;
    }
}
