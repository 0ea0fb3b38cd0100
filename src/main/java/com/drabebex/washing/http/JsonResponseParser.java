/*
 * Turns a raw response body into an object by passing the text and the requested result class to
 * GsonJsonParser; resultType is not used.
 */
package com.drabebex.washing.http;

import org.xutils.http.app.ResponseParser;

import java.lang.reflect.Type;

/**
 * xUtils返回数据解析器：把接口返回的json交给GsonJsonParser转换为@HttpResponse标注的实体类
 */
public class JsonResponseParser implements ResponseParser {

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		return GsonJsonParser.parseStringToObject(result, resultClass);
	}
}
