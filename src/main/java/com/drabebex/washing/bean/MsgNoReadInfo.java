/*
 * Parsed reply whose body holds num, an int count, filled by JsonResponseParser.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MsgNoReadInfo  {

    public Response response;
    public MsgNoRead responseBody;
    public String result;

    public class MsgNoRead {

        public int num;
    }
}
