/*
 * Checks strings against fixed patterns, trimming surrounding whitespace first so that padded
 * input still matches.
 */
package com.belvaren.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验。
 */
public class StringUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** null、空串或只有空白时为 true */
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11 位、以 1 开头的手机号码 */
	public static boolean isPhoneNum(String str) {
		return str != null && PHONE.matcher(str.trim()).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}
}
