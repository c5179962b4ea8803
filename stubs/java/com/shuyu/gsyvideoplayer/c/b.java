// Stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer.c.b, an obfuscated name kept as the app calls it),
// which no registry serves: only the member this app calls.
package com.shuyu.gsyvideoplayer.c;

import android.util.Log;

public class b {

    private static final String TAG = "GSYVideoPlayer";

    /** Writes log to the debug log. */
    public static void a(String log) {
        // Always logs, unlike the library, which logs only after debugging is switched on.
        Log.d(TAG, log);
    }
}
