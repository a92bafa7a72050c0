/*
 * Classifies text as a JSON object or array by its first non-blank character, without parsing it.
 * Null or anything else is an error.
 */
package com.nortaro.koalapass.util;

/** 判断 JSON 文本的类型 */
public class JSONHelper {

	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	public static JSON_TYPE getJSONType(String str) {
		if (str == null) {
			return JSON_TYPE.JSON_TYPE_ERROR;
		}
		str = str.trim();
		// So "{bad" still reports an object.
		if (str.startsWith("{")) {
			return JSON_TYPE.JSON_TYPE_OBJECT;
		} else if (str.startsWith("[")) {
			return JSON_TYPE.JSON_TYPE_ARRAY;
		}
		return JSON_TYPE.JSON_TYPE_ERROR;
	}
}
