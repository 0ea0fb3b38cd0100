/*
 * Parsed reply whose EvalInfo body declares no fields, so only result and response carry data.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class EvaluationInfo {

    public Response response;
    public EvalInfo responseBody;
    public String result;

    public class EvalInfo{

    }
}
