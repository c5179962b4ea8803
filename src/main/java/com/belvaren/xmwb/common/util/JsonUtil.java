/*
 * Static forwarders: JSON parsing and the version name go to Util, the digest goes to Md5Utils,
 * and pixel conversion is computed here or in Util.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.util.Md5Utils;

import java.lang.reflect.Type;

/**
 * JSON and size helpers under another name of the middle version (Util).
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Type type) {
        return Util.fromJson(json, type);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Same computation as dip2px under a second name.
        return dip2px(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        return Util.px2dip(context, px);
    }

    public static String getVersionName(Context context) {
        return Util.getAppVersionName(context);
    }

    /** MD5 digest of the text (lower-case hex). */
    public static String digest(String text) {
        return Md5Utils.md5(text);
    }
}
