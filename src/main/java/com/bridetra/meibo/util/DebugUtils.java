/*
 * Passes log calls to android.util.Log only when BuildConfig.DEBUG is true; the Class overloads
 * use the class's simple name as the tag.
 */
package com.bridetra.meibo.util;

import android.util.Log;

import com.bridetra.meibo.BuildConfig;

/**
 * The app's log: quiet unless BuildConfig.DEBUG.
 */
public class DebugUtils {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf makes a null message log as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(Class<?> c, String msg) {
		d(c.getSimpleName(), msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(Class<?> c, String msg) {
		e(c.getSimpleName(), msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
