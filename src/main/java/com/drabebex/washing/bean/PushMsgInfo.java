/*
 * Parsed reply listing push messages. responseBody.pushMsgVOs holds PushMsgVOs entries with an int
 * id and string title, message, userId, date and type. The toString output of each nested type is
 * embedded in its parent's text.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PushMsgInfo {
    public Response response;
    public Msgresponse responseBody;
    public String result;

    /**
     * Leaves out response, so errorCode and msg do not appear when this is logged.
     */
    @Override
    public String toString() {
        return "PushMsgInfo{" +
                "result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class Msgresponse{
        public ArrayList<PushMsgVOs> pushMsgVOs;

        @Override
        public String toString() {
            return "Msgresponse{" +
                    "pushMsgVOs=" + pushMsgVOs +
                    '}';
        }
    }

    public class PushMsgVOs{
        /**
         * id is an int, while every other field here is a string.
         */
        public int id;
        public String message;
        public String title;
        public String userId;
        public String createDate;
        public String type;

        @Override
        public String toString() {
            return "PushMsgVOs{" +
                    "id=" + id +
                    ", message='" + message + '\'' +
                    ", title='" + title + '\'' +
                    ", userId='" + userId + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
