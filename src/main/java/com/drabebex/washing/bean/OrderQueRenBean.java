/*
 * Data holder for one JSON reply, which the xUtils @HttpResponse annotation routes through
 * JsonResponseParser. result and response carry the status. responseBody nests one address, a list
 * of activities, and two amounts kept as strings; each activity carries its own list of ladder
 * tiers.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderQueRenBean {
    public String result;
    public ResponseBody responseBody;
    public Response response;
    /**
     * ResponseBody and the other nested types are non-static inner classes, so by Java rules each
     * instance is bound to an enclosing OrderQueRenBean and cannot be built with a plain new from
     * outside without one.
     */
    public class ResponseBody{
        public AddressVO addressVO;
        public List<ActivitysVO> activitysVO;
        /**
         * Both amounts are strings, so callers must parse them before doing arithmetic; a null or
         * non-numeric value fails at that parse, not here.
         */
        public String postAmount;
        public String freePostAmount;
    }
    public class AddressVO{
        public String name;

        public String id;

        public String mdn;

        public String provinceNo;

        public String cityNo;

        public String countyNo;

        public String address;

        public String userId;

        public String isDef;
    }
    public class ActivitysVO{
        public String id;
        public String name;
        public String content;
        public String startDate;
        public String endDate;
        public String type;
        public String amount;
        public String targetType;
        public String categorys;
        public String clothes;
        /**
         * Each activity owns its own ladder list, and the field stays null until it is assigned,
         * so check it before iterating.
         */
        public List<LaddersVO> laddersVO;
        public String quantity;
        public String isPost;
        public String times;
        public String leftTimes;

    }
    public class LaddersVO{
        public String costAmount;
        public String  discount;
    }
}
