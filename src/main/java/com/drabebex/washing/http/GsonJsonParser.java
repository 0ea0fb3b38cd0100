package com.drabebex.washing.http;

import com.drabebex.washing.utils.Util;
import com.google.gson.Gson;

/**
 * Gson解析类
 *
 */
public class GsonJsonParser {

	public static Object parseStringToObject(String jsonStr, Class<?> objectClass) {
		Object object = null;
		try {
			jsonStr = jsonStr.replace("null","\"\"");//把null替换为空串
			Gson gson = new Gson();
			object = gson.fromJson(jsonStr, objectClass);
		} catch (Exception je) {
			Util.getInstance().showToast("数据解析错误");
		}
		return object;
	}
}
