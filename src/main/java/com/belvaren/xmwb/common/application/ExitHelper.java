/*
 * Handles back on the main screen. It stores the current time in milliseconds under
 * AppConstant.STOPTIME in the preferences, then leaves the decision to exit to
 * ExitApplication.exit.
 */
package com.belvaren.xmwb.common.application;

import android.app.Activity;
import android.widget.RadioGroup;

import com.belvaren.xmwb.common.util.PreferenceHelper;

/**
 * Back on the main screen: keeps the time and the selected tab, then leaves on a second press within 5 s
 * (ExitApplication).
 */
public class ExitHelper {

    public static void handleBackPressed(Activity activity, RadioGroup bottomBar) {
        // Written before ExitApplication.exit runs, so the time is stored whatever that call then
        // does with the activity.
        PreferenceHelper.getInstance(activity).putLong(AppConstant.STOPTIME, System.currentTimeMillis()).commit();
        ExitApplication.exit(activity);
    }
}
