/*
 * Reply for points exchange and exchange history, in the same envelope as the other replies:
 * result, response with its message, and responseBody holding the exchange records.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 积分兑换 (integral/exchange.json) 与兑换记录 (integral/exchangeList.json) 的应答
 */
@HttpResponse(parser = JsonResponseParser.class)
public class FlyerExchangeInfo {

    public Response response;
    public ExchangeResponse responseBody;
    public String result;

    public class ExchangeResponse {
        public List<FlyerExchangeRecordBean> exchangeVOs;
    }
}
