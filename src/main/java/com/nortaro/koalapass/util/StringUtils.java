/*
 * Lenient integer parse: null, blank or non-numeric text yields 0.
 */
package com.nortaro.koalapass.util;

/** 字符串工具 */
public class StringUtils {

	/** 转为整数，不是数字时为 0 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
