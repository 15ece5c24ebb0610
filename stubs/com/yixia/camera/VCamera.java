package com.yixia.camera;

import android.content.Context;

/**
 * Plain stand-in for the Yixia recorder SDK's set-up: it keeps the folder where recordings go;
 * the file work itself is done by Debian's ffmpeg (see FFMpegUtils).
 */
public class VCamera {
	private static String videoCachePath;

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	public static String getVideoCachePath() {
		return videoCachePath;
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void initialize(Context context) {
	}
}
