/*
 * Holds a coupon list reply: the body's ticketsVO ArrayList carries one TicketsVOs per ticket with
 * its id, amount, type, start and end dates, state, requirement and channel. The nested classes
 * are inner classes, so serializing one also writes its enclosing CouponInfo, and that works only
 * while the whole chain stays Serializable. The toString calls nest, so printing the outer object
 * prints every ticket.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by JsonResponseParser. The outer class and its inner classes are Serializable.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CouponInfo implements Serializable {

    public Response response;
    public CouponResponse responseBody;
    public String result;

    @Override
    public String toString() {
        return "CouponInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class CouponResponse implements Serializable {
        public ArrayList<TicketsVOs> ticketsVO;

        @Override
        public String toString() {
            return "CouponResponse{" +
                    "ticketsVO=" + ticketsVO +
                    '}';
        }
    }

    public class TicketsVOs implements Serializable {

        public long id;
        public double amount;
        public String ticketType;
        public String startDate;
        public String endDate;
        public String state;
        public double requirement;
        public String channel;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are not, so a null endDate
            // prints as 'null' while a zero amount prints as 0.0.
            return "TicketsVOs{" +
                    "id=" + id +
                    ", amount=" + amount +
                    ", ticketType='" + ticketType + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", state='" + state + '\'' +
                    ", requirement=" + requirement +
                    ", channel='" + channel + '\'' +
                    '}';
        }
    }
}
