package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.common.application.ExitApplication;
import com.belvaren.xmwb.common.application.XmBellApp;

/**
 * Marks the app as open once its main screen is attached, with that screen as the context the exit helper uses.
 */
public class ActivityHelper {

    public static void attach(Activity activity) {
        ExitApplication.mContext = activity;
        XmBellApp.isOpen = true;
    }
}
