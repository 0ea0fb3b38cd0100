/*
 * Reply for the points shop goods list, in the shared envelope: result, response with its message,
 * and responseBody holding the goods.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 积分商城的商品列表 (integral/goodsList.json)
 */
@HttpResponse(parser = JsonResponseParser.class)
public class FlyerGoodsInfo {

    public Response response;
    public GoodsResponse responseBody;
    public String result;

    public class GoodsResponse {
        public List<FlyerGoodsBean> goodsVOs;
    }
}
