/*
 * Parsed reply to a sign request: the body holds an int integral and a signRule string.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserSignInfo {
    public Response response;
    public SignResponseBody responseBody;
    public String result;

    @Override
    public String toString() {
        return "UserSignInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class SignResponseBody{
        public int integral;

        public String signRule;

        /**
         * Leaves out signRule, so only integral shows in the text.
         */
        @Override
        public String toString() {
            return "SignResponseBody{" +
                    "integral=" + integral +
                    '}';
        }
    }
}
