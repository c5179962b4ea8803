/*
 * Wraps the private shared-preferences file "XmBell" in one process-wide object. The instance is
 * created lazily: whichever getInstance runs first opens the file, and later calls reuse it, so a
 * context passed afterwards is ignored. Reads go straight to the preferences, while the put
 * methods stage changes on one shared editor and return this for chaining.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private static PrefsHelper instance;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	public static PrefsHelper getInstance() {
		if (instance == null) {
			instance = new PrefsHelper();
		}
		// Checked apart from instance so that prefs and editor are opened even when the instance
		// already exists without them.
		if (instance.prefs == null) {
			instance.prefs = UiUtils.getAppContext().getSharedPreferences(
					"XmBell", Context.MODE_PRIVATE);
			instance.editor = instance.prefs.edit();
		}
		return instance;
	}

	public static PrefsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsHelper();
		}
		if (instance.prefs == null) {
			instance.prefs = context.getSharedPreferences("XmBell",
					Context.MODE_PRIVATE);
			instance.editor = instance.prefs.edit();
		}
		return instance;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}

	public boolean getBoolean(String name) {
		return prefs.getBoolean(name, false);
	}

	public String getString(String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public String getStringOrNull(String name) {
		return prefs.getString(name, null);
	}

	public int getInt(String name) {
		return prefs.getInt(name, 0);
	}

	public long getLong(String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}

	public long getLongOrZero(String name) {
		return prefs.getLong(name, 0);
	}

	/**
	 * Staged only; nothing is written until commit or putBoolean runs.
	 */
	public PrefsHelper putString(String name, String value) {
		editor.putString(name, value);
		return this;
	}

	public PrefsHelper putInt(String name, int value) {
		editor.putInt(name, value);
		return this;
	}

	public PrefsHelper putLong(String name, long value) {
		editor.putLong(name, value);
		return this;
	}

	public PrefsHelper putBoolean(String name, boolean value) {
		editor.putBoolean(name, value);
		// Commits right away, which also writes any values staged earlier by the other put
		// methods.
		editor.commit();
		return this;
	}

	public void commit() {
		editor.commit();
	}
}
