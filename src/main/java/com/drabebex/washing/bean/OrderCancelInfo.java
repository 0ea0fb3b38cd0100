/*
 * Parsed reply with result, a Response and an empty OrderCancelResponse body.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderCancelInfo  {

    public Response response;
    public OrderCancelResponse responseBody;
    public String result;

    @Override
    public String toString() {
        // OrderCancelResponse has no toString, so responseBody prints as its class name and hash,
        // or as null.
        return "OrderCancelInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class OrderCancelResponse{

    }
}
