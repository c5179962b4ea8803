/*
 * Wraps the shared PrefsHelper store in one reused subclass instance. Every getInstance or with
 * call copies the prefs and editor of PrefsHelper's instance into it, so all callers stage their
 * changes in the same editor. The put overrides return this type, so a chain can end in apply().
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.util.PrefsHelper;

/**
 * The app preferences (util.PrefsHelper's store) with the names the middle start chain uses: getInstance/with,
 * getLong(name), readLong, and apply() after a put.
 */
public class PreferenceHelper extends PrefsHelper {
    /**
     * Created once and then reused; its prefs and editor fields are overwritten on every bind.
     */
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        return bind(PrefsHelper.getInstance());
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        return bind(PrefsHelper.getInstance(context));
    }

    public static PreferenceHelper with(Context context) {
        return getInstance(context);
    }

    private static PreferenceHelper bind(PrefsHelper shared) {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        // Copying on each call rather than once keeps this wrapper on whatever prefs and editor
        // PrefsHelper returned most recently.
        instance.prefs = shared.prefs;
        instance.editor = shared.editor;
        return instance;
    }

    public long getLong(String name) {
        // getLong and readLong are one-argument aliases of the inherited getLongOrZero.
        return getLongOrZero(name);
    }

    public long readLong(String name) {
        return getLongOrZero(name);
    }

    @Override
    public PreferenceHelper putInt(String name, int value) {
        super.putInt(name, value);
        return this;
    }

    @Override
    public PreferenceHelper putBoolean(String name, boolean value) {
        super.putBoolean(name, value);
        return this;
    }

    @Override
    public PreferenceHelper putLong(String name, long value) {
        super.putLong(name, value);
        return this;
    }

    @Override
    public PreferenceHelper putString(String name, String value) {
        super.putString(name, value);
        return this;
    }

    /** Writes the staged changes in the background. */
    public void apply() {
        // Unlike commit, Editor.apply returns at once and reports no success or failure.
        editor.apply();
    }
}
