/*
 * Nearby-stores reply in the shared envelope. Each Around gives a store's name, the address the
 * map page geocodes to place its marker, and mdn, the number dialled from the store info window.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 周边门店 (area/around)
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ZBMDBean {
    public String result;
    public Response response;
    public ResponseBody responseBody;

    public class ResponseBody {
        public List<Around> aroundVOs;
    }

    /**
     * 门店：名称、地址、电话
     */
    public class Around {
        public String name;
        public String address;
        public String mdn;
    }
}
