/*
 * Parsed reply with only result and a Response; no body field is declared.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DeleteOrderInfo {
    public Response response;
    public String result;
}
