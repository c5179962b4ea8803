// Stand-in for MobSDK's com.mob.MobSDK (base of ShareSDK), which no registry serves: only the members this
// app and the ShareSDK stand-in use. It only keeps the application context; nothing is registered online.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static synchronized void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** The context given to init, or null before init. */
    public static synchronized Context getContext() {
        return context;
    }
}
