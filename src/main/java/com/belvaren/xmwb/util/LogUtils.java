/*
 * Wraps android.util.Log behind a debug flag; every method writes only when debug is true, and it
 * starts false, so all output stays suppressed unless that field changes.
 */
package com.belvaren.xmwb.util;

import android.util.Log;

public class LogUtils {

	// =========以下都是输出日志信息的每一次信息之前都要加前缀的方法========
	private static String logPrefix = "日志：";// 日志信息的前缀
	private static boolean debug = false;// 是否输出日志，可控制

	public static void info(String logTagStr, String logStr) {
		if (debug)
			Log.i(logTagStr, logPrefix + logStr);
	}

	/**
	 * Skips null content and logs at ASSERT priority, the highest level, with the shared prefix.
	 */
	public static void printTagged(String logTagStr, String logContent) {
		if (debug && logContent != null)
			Log.println(Log.ASSERT, logTagStr, logPrefix + logContent);
	}

	// ==========以下的方法不需要前缀==============

	private static String logTag = "TAG";
	public static void error(String logStr) {
		if (debug)
			Log.e(logTag + "-->", logStr);
	}
	
	public static void printAssert(String logStr) {
		if (debug && logStr != null)
			Log.println(Log.ASSERT, "-->", logStr);
	}
}
