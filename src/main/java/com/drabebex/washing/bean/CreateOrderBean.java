/*
 * Request holder for creating an order: session, clothes items, take date, amounts, address and
 * location, with most values as strings.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.control.MyApplication;

import java.util.List;

public class CreateOrderBean {
    public String sessionId;
    public List<ClothesVO> clothesVO;
    public String takeDate;
    /**
     * Defaults to "0" until it is set.
     */
    public String activityAmount="0";
    public String amount;
    public String isRapid;
    public String discountAmount;
    public String addressId;
    public String longitude;
    public String latitude;
    public String cityNo;
    /**
     * Starts as "android".
     */
    public String platformType = "android";
    public String clothesnum;
    public String original;
    public String postAmount;
    public String activityId;
    //获取版本号
    public String version = "" + MyApplication.getInstance().getVersion();

    public class ClothesVO {
        public String id;
        public String itemNum;
        public String payMethod;
    }
}
