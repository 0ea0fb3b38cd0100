/*
 * Parsed pay-info reply: the body wraps one PayInfoVO with integral, amount, ticket count and
 * integral rule as strings and setPayPass as an int. JsonResponseParser fills the fields, and
 * toString nests from the outer object down to PayInfoVO.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderPayInfoBean  {

    public String result;
    public Response response;
    public ResponseBody responseBody;

    @Override
    public String toString() {
        return "OrderPayInfoBean{" +
                "result='" + result + '\'' +
                ", response=" + response +
                ", responseBody=" + responseBody +
                '}';
    }

    public class ResponseBody {

        public PayInfoVO payInfoVO;

        @Override
        public String toString() {
            return "ResponseBody{" +
                    "payInfoVO=" + payInfoVO +
                    '}';
        }
    }

    public class PayInfoVO {

        public String integral;
        public String amount;
        public String ticketNum;

        public String integralRule;

        /**
         * The only numeric field in PayInfoVO; the rest are text that callers must parse.
         */
        public int setPayPass;

        @Override
        public String toString() {
            // String fields are quoted and setPayPass is not, so an unset object prints
            // integral='null' and setPayPass=0.
            return "PayInfoVO{" +
                    "integral='" + integral + '\'' +
                    ", amount='" + amount + '\'' +
                    ", ticketNum='" + ticketNum + '\'' +
                    ", integralRule='" + integralRule + '\'' +
                    ", setPayPass=" + setPayPass +
                    '}';
        }
    }
}
