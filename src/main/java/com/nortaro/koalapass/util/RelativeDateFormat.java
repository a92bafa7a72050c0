/*
 * Formats a past date relative to now, truncating each count down to whole units.
 */
package com.nortaro.koalapass.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 相对时间：刚刚、x分钟前、x小时前、x天前，更早显示日期 */
public class RelativeDateFormat {
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;

	public static String format(Date date) {
		long delta = new Date().getTime() - date.getTime();
		// A future date gives a negative delta and so shows 刚刚.
		if (delta < ONE_MINUTE) {
			return "刚刚";
		} else if (delta < ONE_HOUR) {
			return delta / ONE_MINUTE + "分钟前";
		} else if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		} else if (delta < 30 * ONE_DAY) {
			// Example: 90 minutes gives 1小时前. A delta of 30 days or more shows the date instead.
			return delta / ONE_DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
