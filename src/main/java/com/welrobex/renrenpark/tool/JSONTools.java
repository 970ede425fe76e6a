/*
 * Thin static wrappers over fastjson that parse a whole response into a class, read one top-level
 * value as text, or read a list given either as a bare array or inside an object's object field.
 */
package com.welrobex.renrenpark.tool;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON解析工具（fastjson）
 */
public class JSONTools {
	// 取最外层某个键的值，数字也以文本返回（result_code 2000 → "2000"）
	public static String getMsg(String key, String json) {
		return JSON.parseObject(json).getString(key);
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	// 服务器返回 {"result_code":2000,"object":[...]} 时取其中的 object 数组，裸数组直接解析
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		// The test uses trimmed text, so whitespace before { still selects the wrapped case.
		if (json.trim().startsWith("{")) {
			json = JSON.parseObject(json).getString("object");
		}
		return JSON.parseArray(json, clazz);
	}
}
