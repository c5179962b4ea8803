package com.belvaren.xmwb.common.application;

import android.content.Context;

import com.belvaren.xmwb.app.base.AppSession;

/**
 * Application-wide state under the name the older application code uses. The state itself (user,
 * login, push switch, device ids) is the one session of the app, app.base.AppSession.
 */
public class AppState {
    private static AppState instance;

    private AppState() {
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Loads the session (push switch from the preferences, device ids).
     */
    public void init(Context context) {
        AppSession.getInstance().init(context);
    }
}
