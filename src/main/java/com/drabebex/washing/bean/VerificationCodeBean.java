/*
 * Parsed reply whose body holds one validateCode string.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VerificationCodeBean {
    public String result;
    public ResponseInfo responseBody;
    public Response response;

    /**
     * Omits response, so errorCode and msg are not shown when this is logged.
     */
    @Override
    public String toString() {
        return "VerificationCodeBean{" +
                "responseBody=" + responseBody +
                ", result='" + result + '\'' +
                '}';
    }

    public class ResponseInfo{
        public String validateCode ;

        @Override
        public String toString() {
            return "ResponseInfo{" +
                    "validateCode='" + validateCode + '\'' +
                    '}';
        }
    }
}
