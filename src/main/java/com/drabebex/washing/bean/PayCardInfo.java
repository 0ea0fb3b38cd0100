/*
 * Parsed reply whose body carries a single float balance alongside the shared status fields.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PayCardInfo {
    public Response response;
    public PayCardResponse responseBody;
    public String result;

    @Override
    public String toString() {
        return "PayCardInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    /**
     * Has no toString, so the outer text shows only the default class-and-hash form for it.
     */
    public class PayCardResponse{
        /**
         * Defaults to 0 when it is never set.
         */
        public float balance;
    }
}
