/*
 * Builds each address at call time from ApiUrls.HOST, so it follows setHost. The tt value is the
 * current time in milliseconds, so it differs on each call.
 */
package com.belvaren.xmwb.api;

/**
 * Help and terms pages, on the same host as ApiUrls. A tt parameter is added on every call so the
 * WebView does not show a cached copy.
 */
public class HelpUrls {

    /** 使用帮助 */
    public static String getHelpUrl() {
        return ApiUrls.HOST + "help/usehelp.html?tt=" + System.currentTimeMillis();
    }

    /** 用户服务条款 */
    public static String getInstructionsUrl() {
        return ApiUrls.HOST + "help/instructions.html?tt=" + System.currentTimeMillis();
    }
}
