/*
 * Exposes the util.LogUtils logger inside the common.utils package and adds log(String), which
 * forwards its text to printAssert.
 */
package com.belvaren.xmwb.common.utils;

/**
 * The logger of util.LogUtils under the name the older application code uses, plus its log(String).
 */
public class LogUtils extends com.belvaren.xmwb.util.LogUtils {

    /**
     * Null text (e.g. an exception without message) is skipped.
     */
    public static void log(String logStr) {
        printAssert(logStr);
    }
}
