package com.belvaren.xmwb.common.util;

import android.app.Activity;

/**
 * The slide-in transition of a newly opened screen, under the names the middle version's screens call (AAnim).
 */
public class ActivityAnimUtil {

    public static void playEnterAnim(Activity activity) {
        AAnim.ActivityStartAnimation(activity);
    }

    public static void playOpenAnimation(Activity activity) {
        AAnim.ActivityStartAnimation(activity);
    }

    public static void enterAnimation(Activity activity) {
        AAnim.ActivityStartAnimation(activity);
    }

    public static void playEnterAnimation(Activity activity) {
        AAnim.ActivityStartAnimation(activity);
    }
}
