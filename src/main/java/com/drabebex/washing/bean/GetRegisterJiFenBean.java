/*
 * Parsed reply whose body carries quantity and registTicketAmount, both as strings, filled by
 * JsonResponseParser.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GetRegisterJiFenBean {

    public Response response;
    public ResponseBody responseBody;
    public String result;

    public class ResponseBody {

        public String quantity;
        public String registTicketAmount;
    }
}
