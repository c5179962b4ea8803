/*
 * Applies fixed enter and exit animation pairs through overridePendingTransition; call it right
 * after startActivity or finish so the animation attaches to that switch.
 */
package com.belvaren.xmwb.util;

import android.app.Activity;

import com.belvaren.xmwb.R;

public class ActivityTransitions {

    public static void applyForwardTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_in);
    }

    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
