/*
 * Runs one upload at a time through the SDK's Uploader and shares its state with clients.
 * onStartCommand ignores a start while an upload is running; otherwise it builds a VideoInfo,
 * reusing the one in the DataSet record for uploadId when there is one, and starts an Uploader
 * whose listener updates the volatile progress and that record. Bound clients read the progress
 * and can pause the upload through UploadBinder. Only the Uploader's FINISH and PAUSE statuses are
 * broadcast, each posted to the main thread.
 */
package com.bridetra.meibo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.bridetra.meibo.util.DataSet;
import com.bridetra.meibo.util.DebugUtils;

/**
 * Uploads a video file to the video cloud. Started with "title", "filePath" and "uploadId"; it
 * broadcasts "video.upload" with "uploadId", "status" (400 uploaded, 300 failed), and on
 * success the cloud's "videoId" and the file's "size", inside the app alone (LocalBroadcastManager).
 */
public class CCUploaderService extends Service {
	private static final String TAG = "CCUploaderService";

	private final UploadBinder binder = new UploadBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Uploader uploader;
	/**
	 * volatile so that a write from the listener's thread is seen by a client reading through the
	 * binder on another thread.
	 */
	private volatile int progress;

	public class UploadBinder extends Binder {

		/** The running upload's progress in percent. */
		public int getProgress() {
			return progress;
		}

		/** Whether no upload is running. */
		public boolean isStop() {
			// True before the first upload and whenever the Uploader's status is anything other
			// than UPLOAD, such as paused or finished.
			return uploader == null || uploader.getStatus() != Uploader.UPLOAD;
		}

		public void pause() {
			if (!isStop()) {
				uploader.pause();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or an upload already running, makes this start a no-op: the new request
		// is dropped, not queued.
		if (intent == null || !binder.isStop()) {
			return START_NOT_STICKY;
		}
		final String uploadId = intent.getStringExtra("uploadId");
		final UploadInfo record = DataSet.getUploadInfo(uploadId);
		// With a record, the title and path set next are written into the record's own VideoInfo
		// object; without one, a fresh VideoInfo is used and nothing is recorded.
		VideoInfo videoInfo = record != null ? record.getVideoInfo() : new VideoInfo();
		videoInfo.setTitle(intent.getStringExtra("title"));
		videoInfo.setFilePath(intent.getStringExtra("filePath"));
		// Reset before the new Uploader starts, so a client does not see the previous upload's
		// figure.
		progress = 0;
		uploader = new Uploader(videoInfo);
		uploader.setUploadListener(new UploadListener() {
			@Override
			public void handleProcess(long sent, long total, String videoId) {
				// Whole percent, rounded down: 5 MB sent of 20 MB gives 25. A total of 0 counts as
				// 100, which avoids dividing by zero.
				progress = total > 0 ? (int) (sent * 100 / total) : 100;
				if (record != null) {
					record.setProgress(progress);
				}
			}

			@Override
			public void handleStatus(VideoInfo info, int status) {
				if (record != null) {
					record.setStatus(status);
				}
				// Other statuses only update the record.
				if (status == Uploader.FINISH || status == Uploader.PAUSE) {
					broadcast(uploadId, status, info);
				}
			}

			@Override
			public void handleException(Exception e, int status) {
				// Errors are only logged; no broadcast is sent from here.
				DebugUtils.e(TAG, "upload " + uploadId + " failed: " + e);
			}
		});
		uploader.start();
		return START_NOT_STICKY;
	}

	private void broadcast(String uploadId, int status, VideoInfo info) {
		final Intent intent = new Intent("video.upload");
		intent.putExtra("uploadId", uploadId);
		intent.putExtra("status", status);
		// videoId and size are added only on FINISH, so a paused broadcast carries just uploadId
		// and status.
		if (status == Uploader.FINISH) {
			intent.putExtra("videoId", info.getVideoId());
			intent.putExtra("size", info.getFileByteSize());
		}
		// Posted to the main looper's handler, so the broadcast is sent from the main thread
		// whatever thread reported the status.
		handler.post(new Runnable() {
			@Override
			public void run() {
				LocalBroadcastManager.getInstance(CCUploaderService.this).sendBroadcast(intent);
			}
		});
	}
}
