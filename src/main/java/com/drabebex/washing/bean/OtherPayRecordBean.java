/*
 * Local record of one payment to another account, with all five values kept as display strings.
 */
package com.drabebex.washing.bean;

public class OtherPayRecordBean {
    /**
     * 收款人所绑定的手机号
     */
    public String iphoneNumber;
    /**
     * 收款金额
     */
    public String money;
    /**
     * 收款方式
     */
    public String payType;
    /**
     * 支付日期
     */
    public String payDate;

    /**
     * 支付时间
     */
    public String payTime;

    /**
     * Fills every field with fixed literal text, so a default instance shows filled values rather
     * than nulls.
     */
    public OtherPayRecordBean(){
        iphoneNumber = "13000000000";
        money = "¥150.00";
        payType = "支付宝充值";
        payDate = "2016.06.03";
        payTime = "11:41:01";
    }

    /**
     * Copies each argument as given; money is stored already formatted, like the currency-prefixed
     * text the default constructor uses.
     */
    public OtherPayRecordBean(String iphoneNumber,String money,String payType,String payDate,String payTime){
        this.iphoneNumber = iphoneNumber;
        this.money = money;
        this.payType = payType;
        this.payDate = payDate;
        this.payTime = payTime;
    }
}
