/*
 * Parsed reply listing coupons. responseBody.ticketsVO holds TicketsVO entries whose dates, type,
 * amount, requirement and state are all strings.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserCouponBean {
    public String result;
    public ResponseBody responseBody;
    public Response response;

    public class ResponseBody {
        public List<TicketsVO> ticketsVO;
    }

    /**
     * Marked Serializable for Java serialization; as a non-static inner class it keeps a reference
     * to its enclosing UserCouponBean.
     */
    public class TicketsVO implements Serializable {
        public String id;

        public String endDate;

        public String channel;

        public String ticketType;

        /**
         * startDate and endDate are strings, so comparing them with a current date needs parsing
         * first.
         */
        public String startDate;

        /**
         * 折扣券必填，为 0.00-1.00 之间的小数
         * 满减券选填，为金额，保留小数点后两位
         */
        public String amount;
        /**
         * 优惠券使用条件
         * 折扣券选填
         * 满减券必填
         */
        public String requirement;

        public String state;
    }
}
