/*
 * Exposes application-wide flags and the signed-in user through one lazily created singleton. Its
 * instance fields are a snapshot of XmBellApp: every getInstance call refreshes user, userEntity,
 * userId and userInfo before returning, so callers see the current user rather than the one
 * present at creation. The static helpers forward to XmBellApp on each call. init hands the
 * context to AppSession.
 */
package com.belvaren.xmwb.common.application;

import android.content.Context;

import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.common.entity.UserEntity;

/**
 * Application-wide state under the name the older application code uses. The state itself (user,
 * login, push switch, device ids) is the one session of the app, app.base.AppSession.
 */
public class AppState {
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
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
    /**
     * Holds the same reference as user, copied again on every getInstance call.
     */
    public UserEntity userEntity;
    /**
     * Starts empty and is overwritten with XmBellApp.getUserId() on every getInstance call.
     */
    public String userId = "";
    /** The signed-in user under the XMWBApp_* names (XmBellApp.userInfo). */
    public com.belvaren.xmwb.model.entity.UserEntity userInfo;

    private AppState() {
    }

    /**
     * Synchronized so two threads cannot each create an instance. The refresh below runs on every
     * call, not only the first, so a caller that keeps an old AppState reference and skips
     * getInstance keeps stale user fields.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        instance.user = XmBellApp.getUserEntity();
        instance.userEntity = instance.user;
        instance.userId = XmBellApp.getUserId();
        instance.userInfo = XmBellApp.getInstence().userInfo;
        return instance;
    }

    /** The push on/off block of the settings is offered once push has been registered (pushRegistered). */
    public static boolean isMessageSettingShown() {
        return pushRegistered;
    }

    public static boolean isLoggedIn() {
        return XmBellApp.isUserLogin();
    }

    /**
     * Gives the same answer as isLoggedIn, since both forward to XmBellApp.isUserLogin().
     */
    public static boolean isLogin() {
        return XmBellApp.isUserLogin();
    }

    public static String getUserName() {
        return XmBellApp.getUserName();
    }

    /** The cloud upload sign as XmBellApp keeps it ("" when none or timed out). */
    public static String getSign() {
        return XmBellApp.getImgUploadSign();
    }

    public static void setSign(String sign) {
        XmBellApp.setImgUploadSign(sign);
    }

    /** The map screens' setting (centre, zoom, markers) as XmBellApp keeps it. */
    public static com.belvaren.xmwb.common.entity.MapSetingEntity getMapSetting() {
        return XmBellApp.getMapSetting();
    }

    /** The user's current location (address, lat, lng) as XmBellApp keeps it. */
    public static com.belvaren.xmwb.common.entity.UserLocationEntity getLocation() {
        return XmBellApp.geUserLocation();
    }

    /**
     * Loads the session (push switch from the preferences, device ids).
     */
    public void init(Context context) {
        AppSession.getInstance().init(context);
    }
}
