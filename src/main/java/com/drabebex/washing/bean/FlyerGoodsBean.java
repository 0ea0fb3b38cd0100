/*
 * Serializable goods holder with an icon resource id, name, counts, exchange cost and price.
 */
package com.drabebex.washing.bean;

import java.io.Serializable;

public class FlyerGoodsBean implements Serializable {
    public int goodsId;//商品编号
    public int goodsIconRes;//商品图
    public String goodsName; //商品名称
    public int goodsCount; //商品数量
    public int goodSurplusCount; //商品库存
    public int exchangeFlyer; //商品兑换飞翼
    public double goodsPrice;//商品价格


    /**
     * goodsId is not a constructor parameter, so it stays 0 unless it is set afterwards.
     */
    public FlyerGoodsBean(int goodsIconRes, String goodsName, int goodsCount, int goodSurplusCount,
                          int exchangeFlyer, double goodsPrice) {
        this.goodsIconRes = goodsIconRes;
        this.goodsName = goodsName;
        this.goodsCount = goodsCount;
        this.goodSurplusCount = goodSurplusCount;
        this.exchangeFlyer = exchangeFlyer;
        this.goodsPrice = goodsPrice;
    }

    public FlyerGoodsBean() {

    }
}
