/*
 * Reads and writes typed values in one SharedPreferences file, opened once in the constructor in
 * private mode.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file by name. Values are stored raw under their keys, so other code may read
 * the same file with plain SharedPreferences.
 */
public class SPFUtil<T> {

	private final SharedPreferences sp;

	public SPFUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// Each put opens its own editor, and commit writes to storage synchronously on the calling
		// thread.
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public String getString(String key) {
		// An absent key reads as "".
		return getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public int getInt(String key) {
		// An absent key reads as 0.
		return getInt(key, 0);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long def) {
		return sp.getLong(key, def);
	}
}
