package com.bridetra.meibo.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.meibo.MeiboApplication;

/**
 * Small values in SharedPreferences, by file name and key; JSON replies in the json_cache table.
 */
public class StorageUtils {

	private static SharedPreferences prefs(String file) {
		return MeiboApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** The value, or "" when none is stored. */
	public static String getString(String file, String key) {
		return prefs(file).getString(key, "");
	}

	public static void putString(String file, String key, String value) {
		prefs(file).edit().putString(key, value).commit();
	}

	/** The value, or 0 when none is stored. */
	public static int getInt(String file, String key) {
		return prefs(file).getInt(key, 0);
	}

	public static void putInt(String file, String key, int value) {
		prefs(file).edit().putInt(key, value).commit();
	}

	/** Stores json under name, replacing what was stored under it. */
	public static void storeJsonCache(String name, String json) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("json", json);
		MeiboApplication.getInstance().getDao().insert(values);
	}
}
