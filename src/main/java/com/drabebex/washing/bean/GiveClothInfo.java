/*
 * Parsed reply with result, a Response and an empty GiveCloth body.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GiveClothInfo  {

    public Response response;
    public GiveCloth responseBody;
    public String result;

    @Override
    public String toString() {
        // GiveCloth has no fields or toString, so responseBody prints as its class name and hash,
        // or as null.
        return "GiveClothInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class GiveCloth {

    }
}
