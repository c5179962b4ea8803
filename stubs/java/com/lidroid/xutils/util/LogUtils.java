// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    /** Logs at info level, tagged with the calling class (as the library does). */
    public static void i(String content) {
        Log.i(callerTag(), String.valueOf(content));
    }

    private static String callerTag() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        if (st.length > 2) {
            String cls = st[2].getClassName();
            // The tag is the caller's simple class name and method. The library's tag also ends
            // with the caller's line number, as (L:n).
            return cls.substring(cls.lastIndexOf('.') + 1) + "." + st[2].getMethodName();
        }
        return "xUtils";
    }
}
