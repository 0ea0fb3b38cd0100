/*
 * Parsed reply with two lists in its body: categories with an id and name, and price entries that
 * each carry a categoryId. Prices, sort position and pay method are strings, so any numeric use
 * needs parsing. No toString is defined here.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 器物类型
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GeJiaBean {
    public Response response;
    public ResponseBody responseBody;
    public String result;

    public class CategoryVO {

        public String id;
        public String name;
    }

    public class PriceVO {

        public String id;
        public String categoryId;
        public String imageUrl;
        public String name;
        public String originalPrice;
        public String presentPrice;
        public String unit;
        public String explanation;
        public String payMethod;
        public String sortPos;
    }

    public class ResponseBody {
        public List<CategoryVO> categoryVO;
        public List<PriceVO> pricesVO;
    }
}
