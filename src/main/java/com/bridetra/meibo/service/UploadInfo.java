package com.bridetra.meibo.service;

import com.bokecc.sdk.mobile.upload.VideoInfo;

/**
 * The record of one video upload: its id, the file and title, its status (an Uploader constant,
 * 100 waiting) and progress in percent.
 */
public class UploadInfo {
	private final String uploadId;
	private final VideoInfo videoInfo;
	private int status;
	private int progress;
	private String progressText;

	public UploadInfo(String uploadId, VideoInfo videoInfo, int status, int progress, String progressText) {
		this.uploadId = uploadId;
		this.videoInfo = videoInfo;
		this.status = status;
		this.progress = progress;
		this.progressText = progressText;
	}

	public String getUploadId() {
		return uploadId;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		this.progressText = progress + "%";
	}

	public String getProgressText() {
		return progressText;
	}
}
