package com.bokecc.sdk.mobile.upload;

/**
 * Replacement of the video cloud's upload callbacks; they run on the uploader's thread.
 */
public interface UploadListener {
	/** sent of total bytes have gone out. */
	void handleProcess(long sent, long total, String videoId);

	/** The upload entered status (one of the Uploader constants). */
	void handleStatus(VideoInfo info, int status);

	void handleException(Exception e, int status);
}
