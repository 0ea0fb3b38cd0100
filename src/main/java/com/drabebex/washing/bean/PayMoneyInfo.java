/*
 * Parsed reply listing recharge options. responseBody.rechargeVO holds RechargeVOs entries, each
 * with a double amount, a double largess and an int sort. The toString methods nest down to each
 * option.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PayMoneyInfo {
    public String result;
    public PayResponseBody responseBody;
    public Response response;

    @Override
    public String toString() {
        return "PayMoneyInfo{" +
                "result='" + result + '\'' +
                ", response=" + response +
                ", responseBody=" + responseBody +
                '}';
    }

    public class PayResponseBody {
        public ArrayList<RechargeVOs> rechargeVO ;

        @Override
        public String toString() {
            return "PayResponseBody{" +
                    "rechargeVO=" + rechargeVO +
                    '}';
        }
    }

    public class RechargeVOs{
        /**
         * amount and largess are doubles, so sums carry binary rounding, e.g. 0.1 + 0.2 prints
         * 0.30000000000000004; format the result before showing it.
         */
        public double amount;

        public double largess;
        /**
         * Callers can order the list by sort; nothing here sorts it.
         */
        public int sort;

        @Override
        public String toString() {
            return "RechargeVOs{" +
                    "amount=" + amount +
                    ", largess=" + largess +
                    ", sort=" + sort +
                    '}';
        }
    }
}
