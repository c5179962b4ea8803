/*
 * Parses a JSON string into a list of the given element type with a new Gson instance, logging the
 * error and returning null on any failure.
 */
package com.belvaren.xmwb.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonHelper {

	private static String tag = GsonHelper.class.getSimpleName();

	public static List parseList(String jsonStr, Type type) {
		List list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			LogUtils.printTagged(tag, e.getMessage());
		}
		return list;

	}
}
