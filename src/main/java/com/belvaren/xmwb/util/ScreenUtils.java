/*
 * Reads two screen measurements in pixels from the system: the default display's height and the
 * status bar height resource.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 屏幕高度 (px)
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The value comes from the current display metrics, so it follows the present orientation.
        return outMetrics.heightPixels;
    }

    /**
     * 状态栏高度 (px); 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the name is not found in the "android" package, and that is
        // what leads to the 0 result.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
