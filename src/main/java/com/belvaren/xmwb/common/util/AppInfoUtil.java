package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.util.UiUtils;

/**
 * The app's version name.
 */
public class AppInfoUtil {

    public static String getVersionName(Context context) {
        return UiUtils.getVersionName(context);
    }
}
