/*
 * Parsed reply whose body holds a single payInfo string and the matching tradeNo.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PayInfoZFBBean {
    public String result;
    public ResponseBody responseBody;
    public Response response;

    public class ResponseBody{
        /**
         * Both fields are strings that stay null until they are assigned.
         */
        public String payInfo;
        public String tradeNo;
    }
}
