/*
 * Exposes the inherited isNetworkAvailable under the name isConnected, with no state of its own.
 */
package com.belvaren.xmwb.common.util;

import com.belvaren.xmwb.util.NetworkUtils;

/**
 * Network state under the middle version's name (util.NetworkUtils).
 */
public class NetworkUtil extends NetworkUtils {

    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
