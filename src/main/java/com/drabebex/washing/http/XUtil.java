/*
 * Single entry point for requests: each call is forwarded unchanged to the xUtils HTTP manager as
 * a POST.
 */
package com.drabebex.washing.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求入口：所有接口都以POST方式经xUtils发送，回调在主线程执行
 */
public class XUtil {

	public static <T> void Post(RequestParams params, Callback.CommonCallback<T> callback) {
		x.http().post(params, callback);
	}
}
