/*
 * Holds only a resultcode string, filled by JsonResponseParser.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 登录成功后的返回数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LoginBean {

    public String resultcode;

}
