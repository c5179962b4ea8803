/*
 * Applies the platform fade-in and fade-out through overridePendingTransition, which must follow
 * startActivity or finish to take effect.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;

/**
 * Cross-fade when the splash screen hands over.
 */
public class TransitionUtil {

    public static void fadeTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
