package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain stand-in for the JPush push SDK: it registers with no push service, so no message
 * arrives.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
