/*
 * Keeps the application context and a debug flag in a lazily created singleton. init must run
 * before getContext or isDebug; until then they return null and false.
 */
package com.belvaren.xmwb.common.application;

import android.content.Context;

/**
 * Holds the application context and the debug switch chosen at start.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private Context context;
    private boolean debug;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init(Context context, boolean debug) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held for the life of the process.
        this.context = context.getApplicationContext();
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }
}
