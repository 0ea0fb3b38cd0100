/*
 * Parsed reply for a balance query. The body holds a balance and an ArrayList of TradesVOs, each
 * with a type, amount, creation date and pay method. JsonResponseParser fills the public fields
 * through the xUtils annotation, and the toString methods nest, so one call on the outer object
 * prints the whole tree.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BalanceDetailInfo  {

    public Response response;
    public BalanceDetail responseBody;
    public String result;

    @Override
    public String toString() {
        return "BalanceDetailInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class BalanceDetail {

        public double balance;

        public ArrayList<TradesVOs> tradesVO;

        @Override
        public String toString() {
            // tradesVO is an ArrayList, so it prints as bracketed TradesVOs strings, or as null if
            // absent.
            return "BalanceDetail{" +
                    "tradesVO=" + tradesVO +
                    ", balance=" + balance +
                    '}';
        }
    }

    public class TradesVOs {

        public String type;
        public double amount;
        public String createDate;
        public String payMethod;

        @Override
        public String toString() {
            return "TradesVOs{" +
                    "type='" + type + '\'' +
                    ", amount=" + amount +
                    ", createDate='" + createDate + '\'' +
                    ", payMethod='" + payMethod + '\'' +
                    '}';
        }
    }
}
