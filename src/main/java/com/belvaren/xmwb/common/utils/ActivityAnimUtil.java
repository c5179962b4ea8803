/*
 * Extends the common.util transitions and adds startTransition, which applies AAnim's start
 * animation to the given activity.
 */
package com.belvaren.xmwb.common.utils;

import android.app.Activity;

import com.belvaren.xmwb.common.util.AAnim;

/**
 * Screen transitions under the utils name (common.util.ActivityAnimUtil).
 */
public class ActivityAnimUtil extends com.belvaren.xmwb.common.util.ActivityAnimUtil {

    /** The slide-in of a screen just opened from this one. */
    public static void startTransition(Activity activity) {
        AAnim.ActivityStartAnimation(activity);
    }
}
