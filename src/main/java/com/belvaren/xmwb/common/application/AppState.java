package com.belvaren.xmwb.common.application;

import android.content.Context;

import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.common.entity.UserEntity;

/**
 * Application-wide state under the name the older application code uses. The state itself (user,
 * login, push switch, device ids) is the one session of the app, app.base.AppSession.
 */
public class AppState {
    private static AppState instance;

    /** The middle version's main screen has been opened in this process (set by activity.MainActivity). */
    public static boolean isAppLaunched = false;
    public static boolean mainLaunched = false;
    /** The middle version's main screen exists now. */
    public static boolean mainActivityAlive = false;
    /** The main screen is in front (set on its resume). */
    public static boolean inForeground = false;
    /** The splash was left to the background; its next start goes straight to the main screen. */
    public static boolean wasInBackground = false;
    /** Whether the splash shows the default picture or an ad before the main screen. */
    public static boolean showSplash = true;
    /** Push alias and tags have been requested. */
    public static boolean pushRegistered = false;

    /** Signed-in user of the middle version (XmBellApp), read fresh by getInstance(). */
    public UserEntity user;
    public UserEntity userEntity;
    public String userId = "";

    private AppState() {
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        instance.user = XmBellApp.getUserEntity();
        instance.userEntity = instance.user;
        instance.userId = XmBellApp.getUserId();
        return instance;
    }

    public static boolean isLoggedIn() {
        return XmBellApp.isUserLogin();
    }

    public static boolean isLogin() {
        return XmBellApp.isUserLogin();
    }

    public static String getUserName() {
        return XmBellApp.getUserName();
    }

    /**
     * Loads the session (push switch from the preferences, device ids).
     */
    public void init(Context context) {
        AppSession.getInstance().init(context);
    }
}
