/*
 * Static reads and writes on one private SharedPreferences file, opened again by prefs on each
 * call; every write uses commit, which writes before returning, and each getter falls back to a
 * default when the key is absent.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in the one preferences file "com.elvitor.appstroe".
 */
public final class PrefsUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.elvitor.appstroe", Context.MODE_PRIVATE);
	}

	/**
	 * An absent key reads as 0.
	 */
	public static int getInt(String key, Context context) {
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanOrFalse(String key, Context context) {
		return prefs(context).getBoolean(key, false);
	}

	public static boolean getBoolean(String key, Context context, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
