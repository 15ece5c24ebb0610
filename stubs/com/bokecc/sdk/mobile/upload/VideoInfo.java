package com.bokecc.sdk.mobile.upload;

/**
 * Replacement of the video cloud's upload record (the cloud and its SDK can't be had): the file
 * to send, its title, and the video id and size that the cloud gives back.
 */
public class VideoInfo {
	private String title;
	private String filePath;
	private String videoId;
	private String fileByteSize;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getFileByteSize() {
		return fileByteSize;
	}

	public void setFileByteSize(String fileByteSize) {
		this.fileByteSize = fileByteSize;
	}
}
