// Stand-in for the TalkingData analytics SDK's TCAgent (com.tendcloud.tenddata), which no registry
// serves: only the members this app calls. Analytics are not rebuilt: nothing is sent anywhere; page
// starts/ends, logins and registrations are only recorded in memory.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {

    public static boolean LOG_ON = false;

    private static String appId;
    private static String channelId;
    private static boolean reportUncaughtExceptions;

    /** Recorded events, e.g. "pageStart:MainActivity", "login:QQ:42". */
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static void onPageStart(Context context, String pageName) {
        events.add("pageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        events.add("pageEnd:" + pageName);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        events.add("login:" + type + ":" + accountId);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        events.add("register:" + type + ":" + accountId);
    }
}
