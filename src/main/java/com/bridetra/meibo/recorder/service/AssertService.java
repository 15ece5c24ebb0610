package com.bridetra.meibo.recorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.yixia.camera.VCamera;

import java.io.File;

/**
 * Prepares the recorder once the app starts: makes the folder that recordings go to, then stops.
 */
public class AssertService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = VCamera.getVideoCachePath();
		if (!TextUtils.isEmpty(path)) {
			new File(path).mkdirs();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
