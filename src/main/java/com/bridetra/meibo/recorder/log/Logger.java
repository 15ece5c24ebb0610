/*
 * Sends a throwable's full stack trace to the app's debug log under the tag Recorder.
 */
package com.bridetra.meibo.recorder.log;

import android.util.Log;

import com.bridetra.meibo.util.DebugUtils;

/**
 * The recorder's log.
 */
public class Logger {

	public static void e(Throwable e) {
		DebugUtils.e("Recorder", Log.getStackTraceString(e));
	}
}
