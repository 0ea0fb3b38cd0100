/*
 * Parsed reply listing point records: the body's listVO list has one ListVO per record with a way,
 * creation date, integral amount and type. JsonResponseParser fills the fields, and nested
 * toString calls print the full list from the outer object.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class FlyerRecordInfo {

    public Response response;
    public IntegralResponse responseBody;
    public String result;

    @Override
    public String toString() {
        return "FlyerRecordInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class IntegralResponse {
        public List<ListVO> listVO;

        @Override
        public String toString() {
            return "IntegralResponse{" +
                    "listVO=" + listVO +
                    '}';
        }
    }

    public class ListVO {

        public String getWay;
        public String createDate;
        /**
         * An int, so it prints unquoted; the other ListVO fields are strings.
         */
        public int integral;
        public String type;

        @Override
        public String toString() {
            return "ListVO{" +
                    "getWay='" + getWay + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", integral=" + integral +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
