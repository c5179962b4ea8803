// Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth), which no registry serves: only the
// members this app calls. QQ sign-in is not rebuilt: login() opens no QQ screen and makes no network call;
// it hands the listener, through onComplete on the main thread, an org.json object with "openid",
// "access_token" and "expires_in" like the real SDK's login response, so the app's own flow continues.
// The openid is made once per app id and kept in SharedPreferences (one QQ account per device); the
// access token is new for each login.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tencent {

    /** Seconds a QQ access token stays valid (90 days). */
    private static final long EXPIRES_IN = 7776000L;
    private static final String PREFS = "tencent_tauth_stub";

    private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

    private final String appId;
    private final Context appContext;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        Context appContext = context == null ? null : context.getApplicationContext();
        // A new application (process) starts with no session.
        if (tencent == null || (appContext != null && appContext != tencent.appContext)) {
            tencent = new Tencent(appId, context);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return doLogin(listener);
    }

    public int login(android.support.v4.app.Fragment fragment, String scope, IUiListener listener) {
        return doLogin(listener);
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /** The stand-in starts no QQ activity, so there is never a result of its own to hand back. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private int doLogin(final IUiListener listener) {
        openId = loadOpenId();
        accessToken = newId();
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(response);
                }
            });
        }
        return 0;
    }

    private String loadOpenId() {
        if (openId != null) {
            return openId;
        }
        if (appContext == null) {
            return newId();
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "openid_" + appId;
        String id = prefs.getString(key, null);
        if (id == null) {
            id = newId();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
