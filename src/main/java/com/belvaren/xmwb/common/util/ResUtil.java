/*
 * Reads a string or a string array from the given context's resources by id. An unknown id throws
 * Resources.NotFoundException.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

/**
 * String resources.
 */
public class ResUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
