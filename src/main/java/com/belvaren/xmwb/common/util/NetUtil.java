/*
 * Adds a no-argument connected check that forwards to the inherited isNetworkAvailable. Also adds
 * a mobile-data check read from the system ConnectivityManager.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvaren.xmwb.util.NetworkUtils;

/**
 * Network state under another name of the middle version (util.NetworkUtils), plus the mobile-data check.
 */
public class NetUtil extends NetworkUtils {

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both become null, which the next line
        // reports as false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
