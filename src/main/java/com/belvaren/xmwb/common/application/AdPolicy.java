/*
 * Delegates to StartPageAd.isAdStarted, so this is true only while a downloaded ad version is
 * stored and has not been reset to "0".
 */
package com.belvaren.xmwb.common.application;

import com.belvaren.xmwb.app.StartPageAd;

/**
 * Whether the splash may show a start-page ad: once an ad list has been downloaded and not switched off since
 * (app.StartPageAd, which keeps that list).
 */
public class AdPolicy {

    public static boolean canShowAd() {
        return StartPageAd.isAdStarted();
    }
}
