/*
 * Turns a JSON string into an instance of a given class with Gson, reading a JSON null in any
 * String field as an empty string. A parse failure shows a toast and returns null, so callers must
 * cast the returned Object and check it for null.
 */
package com.drabebex.washing.http;

import com.drabebex.washing.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson解析类
 *
 */
public class GsonJsonParser {

	/** 字符串字段的null读作空串；字符串里的字母null不动，数值字段的null保留默认值 */
	private static final TypeAdapter<String> NULL_AS_EMPTY = new TypeAdapter<String>() {
		private final TypeAdapter<String> string = new Gson().getAdapter(String.class);

		@Override
		public void write(JsonWriter out, String value) throws IOException {
			string.write(out, value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			// peek looks at the next token without consuming it, so nextNull is still needed to
			// move the reader past the null before returning.
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return "";
			}
			return string.read(in);
		}
	};

	public static Object parseStringToObject(String jsonStr, Class<?> objectClass) {
		Object object = null;
		try {
			// A new Gson is built on every call; the adapter is registered for String.class only,
			// so other field types keep Gson's normal null handling.
			Gson gson = new GsonBuilder().registerTypeAdapter(String.class, NULL_AS_EMPTY).create();//把null替换为空串
			object = gson.fromJson(jsonStr, objectClass);
		} catch (Exception je) {
			Util.getInstance().showToast("数据解析错误");
		}
		return object;
	}
}
