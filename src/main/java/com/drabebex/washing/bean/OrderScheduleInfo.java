/*
 * Parsed reply that lists an order's state entries: responseBody.statesVO holds one StatesVOs per
 * entry, each with a state and its creation date. Each toString embeds the next level's text, so
 * one call prints the whole tree.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderScheduleInfo {
    public String result;
    public Response response;
    public ResponseBody responseBody;

    @Override
    public String toString() {
        return "OrderScheduleInfo{" +
                "result='" + result + '\'' +
                ", response=" + response +
                ", responseBody=" + responseBody +
                '}';
    }

    public class ResponseBody{
        /**
         * A concrete ArrayList, so callers can index or append directly; it stays null until it is
         * assigned.
         */
        public ArrayList<StatesVOs> statesVO;

        @Override
        public String toString() {
            return "ResponseBody{" +
                    "statesVO=" + statesVO +
                    '}';
        }
    }
    public class StatesVOs{
        public String state;
        public String createDate;
        /**
         * isRed is not part of the toString text and defaults to false, so it holds whatever value
         * is set on it.
         */
        public boolean isRed;

        @Override
        public String toString() {
            return "StatesVOs{" +
                    "state='" + state + '\'' +
                    ", createDate='" + createDate + '\'' +
                    '}';
        }
    }
}
