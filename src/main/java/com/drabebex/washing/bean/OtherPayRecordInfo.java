/*
 * Parsed reply listing trades. responseBody.tradesVO holds TradesVOs entries, each with an amount,
 * an id, an account, a date and a method, all as strings. The toString methods nest from the outer
 * type down to each trade, so one call logs the full list.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OtherPayRecordInfo {
    public Response response;
    public RecordResponseBody responseBody;
    public String result;

    @Override
    public String toString() {
        return "OtherPayRecordInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class RecordResponseBody {
        /**
         * Stays null until it is assigned, so check it before iterating.
         */
        public List<TradesVOs> tradesVO;

        @Override
        public String toString() {
            return "RecordResponseBody{" +
                    "tradesVO=" + tradesVO +
                    '}';
        }
    }

    /**
     * Every field is a String, including amount and createDate, so sorting or summing needs
     * parsing first.
     */
    public class TradesVOs{
        /**金额*/
        public String amount;
        /**用户给到别人提现的id*/
        public String id;
        /**充值别人的账号*/
        public String mdn;
        /**提现日期*/
        public String createDate;
        /**收款方式*/
        public String payMethod;

        /**
         * Prints all five fields, so it fully reflects each trade.
         */
        @Override
        public String toString() {
            return "TradesVOs{" +
                    "amount='" + amount + '\'' +
                    ", id='" + id + '\'' +
                    ", mdn='" + mdn + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", payMethod='" + payMethod + '\'' +
                    '}';
        }
    }
}
