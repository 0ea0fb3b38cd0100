/*
 * Parsed reply whose body holds a PictureVO with one pictureUrl.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PortraitInfo {
    public Response response;
    public PortraitResponse responseBody;
    public String result;

    @Override
    public String toString() {
        return "PortraitInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    /**
     * Reading the URL takes responseBody.pictureVO.pictureUrl, and each step may be null, so check
     * each one.
     */
    public class PortraitResponse{
        public PictureVO pictureVO;

        @Override
        public String toString() {
            return "PortraitResponse{" +
                    "pictureVO=" + pictureVO +
                    '}';
        }
    }
    /**
     * Has no toString, so PortraitResponse's text shows only the default class-and-hash form for
     * it.
     */
    public class PictureVO{
        public String pictureUrl;
    }
}
