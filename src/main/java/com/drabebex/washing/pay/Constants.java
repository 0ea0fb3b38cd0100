/*
 * Holds the WeChat payment app id as a static string constant.
 */
package com.drabebex.washing.pay;

public class Constants {
    // 微信支付
    public static final String WXAPP_ID = "YOUR_WXAPP_ID"; // AppId
}
