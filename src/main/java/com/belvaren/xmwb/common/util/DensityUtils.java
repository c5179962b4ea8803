package com.belvaren.xmwb.common.util;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return Util.dip2px(context, dp);
    }
}
