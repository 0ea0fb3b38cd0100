/*
 * Carries the parsed reply to a name change: result, a Response, and a body holding the returned
 * name, filled by JsonResponseParser through the xUtils annotation.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlterNameBean  {

    public Response response;
    public ResponseBody responseBody;
    public String result;

    @Override
    public String toString() {
        // Leaves out response; a null body or name prints as null.
        return "AlterNameBean{" +
                "result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class ResponseBody {
        public String name;

        @Override
        public String toString() {
            return "ResponseBody{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
