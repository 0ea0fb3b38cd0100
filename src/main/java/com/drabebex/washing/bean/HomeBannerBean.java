/*
 * Parsed reply whose body lists Banner entries, each with an id, image URL and web URL as strings;
 * JsonResponseParser fills it through the xUtils annotation.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeBannerBean {

    public Response response;
    public ResponseBody responseBody;
    public String result;

    public class ResponseBody {
        public List<Banner> newsVOList;
    }

    public class Banner {

        public String id;
        public String imageUrl;
        public String webUrl;
    }
}
