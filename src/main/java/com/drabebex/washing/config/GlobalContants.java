/*
 * Holds app-wide constants: integer codes for starting screens and reading their results (login,
 * coupons, city, clothes count, orders, address), popup button results, and string codes for the
 * order list tabs.
 */
package com.drabebex.washing.config;

/**
 * Several integer codes share a value, such as CHOOSECITYCODE and ORDER_STATE_NOT_PAY at 1001 and
 * CLOTHES_NUM and PAY_ORDER at 1002, so the number alone does not say which one was meant.
 */
public interface GlobalContants {
    /**登录返回结果的标志*/
    public static final int LOGING_RESULT_CODE = -1;
    /**成功标志*/
    public static final String SUCCEED="ok";
    /**账户状态*/
    public static final String FAIL="fail";
    /**优惠券跳转失败*/
    public static final int GO_COUPON = 100;

    /**选择城市码*/
    public static final int CHOOSECITYCODE = 1001;
    /**送洗衣服数量*/
    public static final int CLOTHES_NUM = 1002;

    /**订单删除更新*/
    public static final int ORDER_DELETE = 1000;
    /**订单状态为待支付*/
    public static final int ORDER_STATE_NOT_PAY = 1001;
    /**订单状态为待支付的等待时间*/
    public static final int ORDER_STATE_NOT_PAY_TIME = 1010;
    /**订单取消*/
    public static final int ORDER_STATE_CANCEL = 1015;
    /**订单支付*/
    public static final int PAY_ORDER = 1002;
    /**等待评价*/
    public static final int ORDER_WAIT_ASSESS = 1013;
    /**待送衣*/
    public static final int ORDER_STATE_GIVE_CLOTHES = 1012;
    /**选择地址*/
    public static final int ADDRESS_TYPE = 1003;
    /**取消*/
    public static final int POP_CANCLE = 0;
    /**确定*/
    public static final int POP_OK = 1;

    /** 待支付*/
    public static final String NOT_PAY = "1";
    /** 进行中 */
    public static final String ONGOING = "2";
    /** 已完成*/
    public static final String COMPLETE= "3";
}
