package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.R;

/**
 * Screen transitions of the middle version: a new screen slides in from the right, a closed one slides out to the
 * right.
 */
public class AAnim {

    public static void ActivityStartAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public static void ActivityFinishAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
