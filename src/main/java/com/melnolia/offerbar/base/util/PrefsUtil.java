package com.melnolia.offerbar.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsUtil {

	private static String prefName = "config";
	private static SharedPreferences prefs;

	public PrefsUtil(String prefName) {
		this.prefName = prefName;
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static void clear() {
		prefs.edit().clear().apply();
	}

	public static boolean putBoolean(String key, boolean value) {
		return prefs.edit().putBoolean(key, value).commit();
	}

	public static boolean putInt(String key, int value) {
		return prefs.edit().putInt(key, value).commit();
	}

	public static boolean putLong(String key, long value) {
		return prefs.edit().putLong(key, value).commit();
	}

	public static boolean putFloat(String key, float value) {
		return prefs.edit().putFloat(key, value).commit();
	}

	public static boolean putString(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);

	}

	public static long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public static float getFloat(String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}



	public static Map<String, ?> getAll() {
		return prefs.getAll();
	}


	public static void remove(String key) {
		prefs.edit().remove(key).apply();
	}


	public static void saveString(Context context,String key, String value) {
		if (prefs == null ) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		prefs.edit().putString(key,value).apply();

	}

	public static String loadString(Context context,String key) {
		if (prefs == null ) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		return prefs.getString(key, "");

	}

}
