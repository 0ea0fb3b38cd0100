/*
 * Holder for an exchange record: order code, state, goods info and date, plus order and point
 * counts. The six-argument constructor sets every field; the empty one leaves the ints at 0 and
 * the strings null.
 */
package com.drabebex.washing.bean;

public class FlyerExchangeRecordBean {
    public String flyerExchangeOrderCoder;//飞翼数码
    public int flyerOrderState;//飞翼订单状态
    public String flyeGoodsInfo;//飞翼商品信息
    public String flyerOrderDate;//飞翼订单时间
    public int flyerOrderCount;//飞翼订单数量
    public int flyerPointCount;//飞翼积分数量

    public FlyerExchangeRecordBean(String flyerExchangeOrderCoder, int flyerOrderState, String flyeGoodsInfo,
                                   String flyerOrderDate, int flyerOrderCount, int flyerPointCount) {
        this.flyerExchangeOrderCoder = flyerExchangeOrderCoder;
        this.flyerOrderState = flyerOrderState;
        this.flyeGoodsInfo = flyeGoodsInfo;
        this.flyerOrderDate = flyerOrderDate;
        this.flyerOrderCount = flyerOrderCount;
        this.flyerPointCount = flyerPointCount;
    }

    public FlyerExchangeRecordBean() {

    }
}
