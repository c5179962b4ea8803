/*
 * Turns a Unix timestamp in seconds into a month-day string such as 01月02日, using the default time
 * zone.
 */
package com.belvaren.xmwb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
	/**
	 * 格式化 时间 01月02日
	 */
	public static String formatMonthDay(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		Long.valueOf(timestamp);
		String d = sdf.format(new Date(Integer.parseInt(timestamp) * 1000L));
		// The first five characters are the four-digit year plus 年, so the rest is "MM月dd日".
		String sub1 = d.substring(0, 5);
		String sub2 = d.substring(5, d.length());
		LogUtils.printAssert("sub1==" + sub1);
		LogUtils.printAssert("sub2==" + sub2);
		return sub2;
	}
}
