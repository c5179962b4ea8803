/*
 * Runs the main screen's start-up work for the given activity. configure starts the start-page ad
 * request first and then the version check. checkVersion can also be called on its own and passes
 * showLoading through to AppUpdateCheck.
 */
package com.belvaren.xmwb.common.application;

import android.app.Activity;

import com.belvaren.xmwb.app.StartPageAd;

/**
 * Start-up configuration of the main screen: fetches the start-page ads for the next start (app.StartPageAd, the
 * list the splash reads) and checks for a new version (AppUpdateCheck).
 */
public class AppConfigurator {
    private final Activity activity;

    public AppConfigurator(Activity activity) {
        this.activity = activity;
    }

    public void configure(boolean showLoading) {
        new StartPageAd(activity).requestAd();
        checkVersion(showLoading);
    }

    public void checkVersion(boolean showLoading) {
        new AppUpdateCheck(activity).initCheckVersion(showLoading);
    }
}
