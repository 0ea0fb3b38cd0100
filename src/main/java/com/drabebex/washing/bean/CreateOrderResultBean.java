/*
 * Parsed reply to order creation, whose body carries an orderId string; JsonResponseParser fills
 * it through the xUtils annotation.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CreateOrderResultBean {

    public Response response;
    public ResponseBody responseBody;
    public String result;

    public class ResponseBody {
        public String orderId;
    }
}
