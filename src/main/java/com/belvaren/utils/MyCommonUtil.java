/*
 * Keeps a random UUID in the private preferences file "HZPD" under "device_uuid" and creates it on
 * the first call. Clearing the app's data makes the next call create a new one.
 */
package com.belvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：第一次调用时生成一个 UUID 并保存，以后一直返回同一个。
 */
public class MyCommonUtil {

	public static String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("HZPD", Context.MODE_PRIVATE);
		String uuid = sp.getString("device_uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("device_uuid", uuid).apply();
		}
		return uuid;
	}
}
