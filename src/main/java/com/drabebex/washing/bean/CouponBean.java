/*
 * Serializable coupon holder with amounts and types as ints and dates as strings. One constructor
 * sets all five fields; the other leaves the ints at 0 and the strings null.
 */
package com.drabebex.washing.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
    public int couponMoney;      //优惠券金额
    public int couponUseType;       //优惠券使用类型
    public String couponType;    //优惠券类型
    public String couponDate;    //优惠券到期时间
    public int couponFlag;

    public CouponBean(int couponMoney, int couponUseType, String couponType, String couponDate, int couponFlag) {
        this.couponMoney = couponMoney;
        this.couponUseType = couponUseType;
        this.couponType = couponType;
        this.couponDate = couponDate;
        this.couponFlag = couponFlag;
    }

    public CouponBean() {
    }

}
