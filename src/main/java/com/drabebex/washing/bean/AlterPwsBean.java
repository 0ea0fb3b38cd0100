/*
 * Parsed reply with result, a Response and a body whose only field, isFirstSet, is kept as a
 * String; no toString is defined.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlterPwsBean {

    public Response response;
    public ResponseInfo responseBody;
    public String result;

    public class ResponseInfo {

        public String isFirstSet;
    }
}
