/*
 * Parsed reply carrying result, a Response and an avatarUrl in its body, filled by
 * JsonResponseParser.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AvatarInfo  {

    public Response response;
    public AvatarResponse responseBody;
    public String result;

    @Override
    public String toString() {
        // AvatarResponse has no toString of its own, so responseBody prints as Object's class name
        // and hash.
        return "AvatarInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class AvatarResponse {

        public String avatarUrl;
    }
}
