/*
 * Carries the parsed reply to a nickname change: result, a Response, and a body holding the
 * returned nickname, filled by JsonResponseParser through the xUtils annotation.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlterNicknameBean  {

    public Response response;
    public ResponseBody responseBody;
    public String result;

    @Override
    public String toString() {
        // Leaves out response; a null body or nickname prints as null.
        return "AlterNicknameBean{" +
                "result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class ResponseBody {
        public String nickname;

        @Override
        public String toString() {
            return "ResponseBody{" +
                    "nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
