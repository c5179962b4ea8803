// Stand-in for the Testin crash and usage SDK (com.testin.agent), which no registry serves: only the members this app
// calls. Analytics: it keeps the reported user and whether a page is showing in memory and sends nothing.
package com.testin.agent;

import android.content.Context;

public final class TestinAgent {

    private static String userInfo;
    private static boolean pageShown;

    private TestinAgent() {
    }

    public static void onResume(Context context) {
        pageShown = true;
    }

    public static void onStop(Context context) {
        pageShown = false;
    }

    public static void setUserInfo(String user) {
        userInfo = user;
    }
}
