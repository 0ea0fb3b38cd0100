/*
 * Parsed reply carrying the values named mch_id, prepay_id, nonce_str, package_info, timestamp and
 * sign, plus a local trade number, all as strings.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PayInfoWXBean {
    public String result;
    public ResponseBody responseBody;
    public Response response;
    /**
     * Neither class overrides toString, so printing one gives only the default class-and-hash
     * form.
     */
    public class ResponseBody{
        public String mch_id;
        public String prepay_id;
        public String nonce_str;
        public String package_info;
        public String timestamp;
        public String sign;
        public String tradeNo; //本地订单编号
    }
}
