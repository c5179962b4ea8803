/*
 * Uses the same binding scheme as PreferenceHelper: one reused SPUtil takes the prefs and editor
 * of PrefsHelper's instance on every getInstance call. It then adds one-argument getters that have
 * fixed defaults.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.util.PrefsHelper;

/**
 * The app preferences ("XmBell") under the name the middle version uses: util.PrefsHelper with its getters and
 * setters, plus the one-argument getString/getInt the middle code calls.
 */
public class SPUtil extends PrefsHelper {
    private static SPUtil instance;

    public static synchronized SPUtil getInstance() {
        return bind(PrefsHelper.getInstance());
    }

    public static synchronized SPUtil getInstance(Context context) {
        return bind(PrefsHelper.getInstance(context));
    }

    private static SPUtil bind(PrefsHelper shared) {
        if (instance == null) {
            instance = new SPUtil();
        }
        instance.prefs = shared.prefs;
        instance.editor = shared.editor;
        return instance;
    }

    public String getString(String name) {
        // A missing key reads as the empty string, so callers need no null check.
        return getString(name, "");
    }

    public long getLong(String name) {
        return getLongOrZero(name);
    }
}
