/*
 * Parsed reply in which only result and response carry data, because the body's type declares no
 * fields.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RechargeInfo {
    public RechargeResponseBody responseBody;
    public Response response;
    public String result;

    /**
     * Empty, so nothing from the body is kept.
     */
    public class RechargeResponseBody{

    }
}
