/*
 * Parsed reply whose ChangeTake body declares no fields, so only result and response carry data.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ChangeTakeInfo {

    public Response response;
    public ChangeTake responseBody;
    public String result;

    public class ChangeTake{
    }
}
