/*
 * Keeps the Application instance, its context and a Handler in static fields, so code without a
 * Context can reach them through the static getters. All three are null until onCreate runs.
 */
package com.belvaren.xmwb.app;

import android.content.Context;
import android.os.Handler;

import com.belvaren.xmwb.common.application.MyApplication;

/**
 * The application object of the current version. It is the same Application as MyApplication
 * (which initialises the SDKs, image loader, session and database) and adds the context and main
 * thread handler that util.UiUtils and util.NetworkUtils ask for.
 */
public class MyApp extends MyApplication {

    private static MyApp mInstance;
    private static Context mContext;
    private static Handler mHandler;

    @Override
    public void onCreate() {
        // Set before MyApplication.onCreate, because its initialisation already reads
        // preferences through UiUtils.getAppContext().
        mInstance = this;
        mContext = getApplicationContext();
        // Created in onCreate, which runs on the main thread, so this Handler posts to the main
        // looper.
        mHandler = new Handler();
        super.onCreate();
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * Handler of the main thread.
     */
    public static Handler getmHandler() {
        return mHandler;
    }
}
