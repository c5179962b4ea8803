/*
 * Turns timestamps, given as strings in a caller-supplied pattern, as Date objects or as epoch
 * milliseconds, into short Chinese labels: relative ages ("N天前", "刚刚") and event status (starts in
 * N days, in progress, ended). It also has a few date-string helpers. The string-parsing methods
 * build a new SimpleDateFormat on each call and mostly return the input unchanged, or "" for
 * getActionTime, when parsing fails. The _new variants take "now" as a parameter instead of
 * reading the clock. The friendly* static fields are shared settings read by the getFriendly,
 * getNewFriendly and getActionTime families.
 */
package com.belvaren.xmwb.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private final static long minute = 60 * 1000;// 1分钟
	private final static long hour = 60 * minute;// 1小时
	private final static long day = 24 * hour;// 1天
	/**
	 * A month is fixed at 30 days and a year at 12 such months, i.e. 360 days, so a 365-day gap
	 * already reads "1年前".
	 */
	private final static long month = 30 * day;// 月
	private final static long year = 12 * month;// 年

	public static String getTimeFormatText(String time, String format) {
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
		// The thresholds are strict, so a gap of exactly 60 000 ms still gives "刚刚", while 90 000
		// ms gives "1分钟前". A future time makes diff negative and also lands on "刚刚".
		long diff = new Date().getTime() - date.getTime();
		long r = 0;
		String s = "";

		if (diff > year) {
			r = (diff / year);
			s = r + "年前";
		} else if (diff > month) {
			r = (diff / month);
			s = r + "个月前";
		} else if (diff > day) {
			r = (diff / day);
			s = r + "天前";
		} else if (diff > hour) {
			r = (diff / hour);
			s = r + "小时前";
		} else if (diff > minute) {
			r = (diff / minute);
			s = r + "分钟前";
		} else {
			s = "刚刚";
		}

		return s;
	}

	public static String getTimeFormatText_new(long currentTime, String time, String format) {
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
		// Same ladder as getTimeFormatText, but measured against the caller's currentTime, so the
		// same inputs always give the same label.
		long diff = currentTime - date.getTime();
		long r = 0;
		String s = "";

		if (diff > year) {
			r = (diff / year);
			s = r + "年前";
		} else if (diff > month) {
			r = (diff / month);
			s = r + "个月前";
		} else if (diff > day) {
			r = (diff / day);
			s = r + "天前";
		} else if (diff > hour) {
			r = (diff / hour);
			s = r + "小时前";
		} else if (diff > minute) {
			r = (diff / minute);
			s = r + "分钟前";
		} else {
			s = "刚刚";
		}

		return s;
	}

	/**
	 * With these defaults, getFriendly shows anything a day or older as an absolute date, while
	 * getNewFriendly, which tests the negated flag, shows it as "N天前".
	 */
	private static Boolean friendlyShowDay = false;
	private static Boolean friendlyShowHours = true;
	private static Boolean friendlyMinutes = true;
	private static String friendlyInOneMinuteString = "刚刚";
	private static String friendlyUnitDay = "天";
	private static String friendlyUnitHour = "小时";
	private static String friendlyUnitMinute = "分钟";
	private static String friendlySuffix = "前";
	private static String friendlyLater = "后开始";
	private static String friendlyEnding = "已结束";
	private static String friendlyDoing = "进行中";

	public static String getFriendly(Date date) {
		// Splits the gap into whole days, then the leftover hours, minutes and seconds. For
		// example, 90 061 000 ms gives day 1, hour 1, minute 1 and second 1. day is long, so day *
		// dd is computed in long.
		long ms = new Date().getTime() - date.getTime();
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		StringBuilder str = new StringBuilder();
		// Only the largest non-zero unit is shown. A gap under one second, or a future date, gives
		// negative or zero parts, and the method returns "".
		if (day > 0) {
			if (friendlyShowDay) {
				str.append(day).append(friendlyUnitDay).append(friendlySuffix);
			} else {
				// With friendlyShowDay false, this branch is the one taken for a day or more, e.g.
				// "03-15 08:30".
				return format(date, "MM-dd HH:mm");
			}
		} else if (friendlyShowHours && hour > 0) {
			str.append(hour).append(friendlyUnitHour).append(friendlySuffix);
		} else if (friendlyMinutes && minute > 0) {
			str.append(minute).append(friendlyUnitMinute).append(friendlySuffix);
		} else if (second > 0) {
			str.append(friendlyInOneMinuteString);
		}
		return str.toString();
	}

	public static String getFriendly(String time, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
		// Once the string is parsed, the computation matches getFriendly(Date), including the
		// format() fallback for gaps of a day or more.
		long ms = new Date().getTime() - date.getTime();
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		StringBuilder str = new StringBuilder();
		if (day > 0) {
			if (friendlyShowDay) {
				str.append(day).append(friendlyUnitDay).append(friendlySuffix);
			} else {
				return format(date, "MM-dd HH:mm");
			}
		} else if (friendlyShowHours && hour > 0) {
			str.append(hour).append(friendlyUnitHour).append(friendlySuffix);
		} else if (friendlyMinutes && minute > 0) {
			str.append(minute).append(friendlyUnitMinute).append(friendlySuffix);
		} else if (second > 0) {
			str.append(friendlyInOneMinuteString);
		}
		return str.toString();
	}

	public static String getNewFriendly(String time, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			// Unlike the methods above, a parse failure here is silent and returns the raw string.
			return time;
		}
		long ms = new Date().getTime() - date.getTime();
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		StringBuilder str = new StringBuilder();
		if (day > 0) {
			// The flag is negated compared with getFriendly, so with the default false this
			// appends "N天前" and reaches format() only if the flag is set true.
			if (!friendlyShowDay) {
				str.append(day).append(friendlyUnitDay).append(friendlySuffix);
			} else {
				return format(date, "MM-dd HH:mm");
			}
		} else if (friendlyShowHours && hour > 0) {
			str.append(hour).append(friendlyUnitHour).append(friendlySuffix);
		} else if (friendlyMinutes && minute > 0) {
			str.append(minute).append(friendlyUnitMinute).append(friendlySuffix);
		} else if (second > 0) {
			str.append(friendlyInOneMinuteString);
		}
		time = str.toString();
		return time;
	}

	public static String getNewFriendly_new(long currentTime, String time, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			return time;
		}
		// The gap is measured from the caller's currentTime instead of the system clock.
		long ms = currentTime - date.getTime();
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		StringBuilder str = new StringBuilder();
		if (day > 0) {
			if (!friendlyShowDay) {
				str.append(day).append(friendlyUnitDay).append(friendlySuffix);
			} else {
				return format(date, "MM-dd HH:mm");
			}
		} else if (friendlyShowHours && hour > 0) {
			str.append(hour).append(friendlyUnitHour).append(friendlySuffix);
		} else if (friendlyMinutes && minute > 0) {
			str.append(minute).append(friendlyUnitMinute).append(friendlySuffix);
		} else if (second > 0) {
			str.append(friendlyInOneMinuteString);
		}
		time = str.toString();
		return time;
	}

	public static String getActionTime(String startTime, String endTime, String format) {
		System.out.print("-----tracer------进入工具类");

		String s = "";
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date startDate = null;
		try {
			startDate = df.parse(startTime);
			// endTime is parsed only to validate it, and the resulting Date is discarded. If
			// either string fails to parse, the method returns "".
			df.parse(endTime);
		} catch (ParseException e) {
			return s;
		}
		// ms is the time until the start; only a future start makes it positive and yields a day
		// count.
		long ms = startDate.getTime() - new Date().getTime();
		// The status checks below compare this string lexicographically with the raw startTime and
		// endTime. That ordering matches chronology only for fixed-width, most-significant-first
		// patterns such as yyyy-MM-dd.
		String curTime = df.format(new Date());
		int day = 0;
		if (ms > 0) {
			day = (int) (ms / DateUtil.day);
		}
		StringBuilder str = new StringBuilder();
		// 活动的三个时间 未开始 进行中 已结束
		if (curTime.compareTo(startTime) < 0) {
			if (day > 0) {
				str.append(day).append(friendlyUnitDay).append(friendlyLater);
			} else {
				// A start still in the future but less than a full day away is shown as one day.
				// For example, 3 hours gives day 0, so the result is "1天后开始".
				str.append(1).append(friendlyUnitDay).append(friendlyLater);
			}
		} else if (curTime.compareTo(startTime) >= 0 && curTime.compareTo(endTime) <= 0) {
			str.append(friendlyDoing);
		} else if (curTime.compareTo(endTime) > 0) {
			str.append(friendlyEnding);
		}

		s = str.toString();
		return s;
	}

	public static String getActionTime_new(long currenttime, String startTime, String endTime, String format) {
		System.out.print("-----tracer------进入工具类");

		String s = "";
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date startDate = null;
		try {
			startDate = df.parse(startTime);
			df.parse(endTime);
		} catch (ParseException e) {
			return s;
		}
		long ms = startDate.getTime() - currenttime;
		// curTime is always yyyy-MM-dd here, whatever format is, so the comparisons below assume
		// startTime and endTime are written in that layout.
		String curTime = getCurrentDate(currenttime);
		int day = 0;
		if (ms > 0) {
			day = (int) (ms / DateUtil.day);
		}
		StringBuilder str = new StringBuilder();
		// 活动的三个时间 未开始 进行中 已结束
		if (curTime.compareTo(startTime) < 0) {
			if (day > 0) {
				str.append(day).append(friendlyUnitDay).append(friendlyLater);
			} else {
				str.append(1).append(friendlyUnitDay).append(friendlyLater);
			}
		} else if (curTime.compareTo(startTime) >= 0 && curTime.compareTo(endTime) <= 0) {
			str.append(friendlyDoing);
		} else if (curTime.compareTo(endTime) > 0) {
			str.append(friendlyEnding);
		}

		s = str.toString();
		return s;
	}

	/**
	 * Formats the epoch milliseconds as a calendar day in the device's default time zone.
	 */
	public static String getCurrentDate(long current_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(current_time));
	}

	public static String format(Date date, String s) {
		// An empty or null pattern, or a null date, yields "" instead of an exception.
		if (TextUtils.isEmpty(s))
			return "";
		if (date == null) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(s);
		String s1 = df.format(date);
		return s1;
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
	 * first get().
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * Returns null when the string does not match yyyy-MM-dd HH:mm:ss, so callers must null-check
	 * the result.
	 */
	public static Date toDate(String sdate) {
		Date date = null;
		try {
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * Compares calendar-day strings of the parsed time and the current time. Unparseable input
	 * gives false.
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 判断两个时间是否在同一天
	 * 
	 * @param currentTime
	 * @param stopTime
	 * @return
	 */
	public static boolean isOneDay(long currentTime, long stopTime) {
		// DateFormat.format(Object) accepts the boxed long as epoch milliseconds. The two values
		// count as the same day when their yyyy-MM-dd strings match in the default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String current_time = sf.format(currentTime);
		String stop_time = sf.format(stopTime);
		return current_time.equals(stop_time);
	}
}
