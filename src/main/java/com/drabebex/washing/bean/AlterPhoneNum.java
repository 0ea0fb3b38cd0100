/*
 * Carries the parsed reply to a phone change: result, a Response, and a body holding the returned
 * mdn, filled by JsonResponseParser through the xUtils annotation.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlterPhoneNum  {

    public Response response;
    public AlterResponse responseBody;
    public String result;

    @Override
    public String toString() {
        // Leaves out response; a null body or mdn prints as null.
        return "AlterPhoneNum{" +
                "result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class AlterResponse {

        public String mdn;

        @Override
        public String toString() {
            return "AlterResponse{" +
                    "mdn='" + mdn + '\'' +
                    '}';
        }
    }
}
