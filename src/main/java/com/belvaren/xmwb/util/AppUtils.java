/*
 * Provides device and app-environment helpers: random hex ids, a device id built from the Android
 * ID and the telephony device id, conversion of second timestamps into Date, and reading the
 * UMENG_CHANNEL manifest meta-data. Each method is static and stands alone. Failures are logged or
 * swallowed and become an empty string or null, except a non-numeric timestamp, which throws.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AppUtils {

	/*
	 * 生成随机串
	 * */
	public static String randomUuid() {
		// A random UUID with its four hyphens removed, giving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/*
	 * 生成唯一的用户身份标识
	 * 通过手机设备和ANDROID_ID
	 * */
	public static String deviceUuid(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		UUID deviceUuid = null;
		// Any exception, such as a null TelephonyManager or a refused getDeviceId call, is caught,
		// and the method then returns an empty string.
		try {
			final String tmDevice, androidId;
			// Concatenating with an empty string turns a null device id into the text "null", so
			// hashing below still works.
			tmDevice = "" + tm.getDeviceId();
			androidId = "" + Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// The most significant half comes from the Android ID hash; the least significant half
			// carries the device id hash in its upper 32 bits combined with the Android ID hash.
			deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | androidId.hashCode());
			LogUtils.printTagged("deviceUuid", deviceUuid.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceUuid != null ? deviceUuid.toString() : "";
	}

	/*
	 * 处理时间 10位时间戳处理为正常时间格式
	 * */
	public static Date parseTimestamp(String prohibitdate) {
		// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
		// 1500000000000; a null or non-numeric input throws NumberFormatException here, outside
		// the try.
		Date date = new Date(Long.valueOf(prohibitdate + "000"));
		Date dateStime = null;
		SimpleDateFormat sdfSime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sdateStime = sdfSime.format(date);
		LogUtils.printTagged("forbideTime", sdateStime);
		// Formatting and then reparsing in the default time zone yields a Date at whole-second
		// precision; a parse failure returns null.
		try {
			dateStime = sdfSime.parse(sdateStime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStime;
	}
	
	/*
	 *获取渠道标识UMENG_CHANNEL
	 * */
	public static String getChannel(Context context) {
		String umengChannel = getMetaData(context, "UMENG_CHANNEL");
		String channel = umengChannel == null ? "C_000" : umengChannel;
		return channel;
	}
	
	/*
	 * 获取meta-data属性
	 * */
	private static String getMetaData(Context context, String key) {
		// Returns the meta-data value as text, or an empty string when the key is absent, the app
		// has no meta-data bundle, or the lookup throws.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

}
