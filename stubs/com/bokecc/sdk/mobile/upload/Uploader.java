package com.bokecc.sdk.mobile.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Replacement of the video cloud's uploader (the cloud and its SDK can't be had). It sends the
 * file's bytes to http://cc.video.example/upload?title=... (fixed-length streaming, so progress
 * is reported as the bytes go out); the reply {"videoId","size"} fills the VideoInfo.
 */
public class Uploader {
	public static final String UPLOAD_URL = "http://cc.video.example/upload?title=";
	public static final int WAIT = 100;
	public static final int UPLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;

	private final VideoInfo info;
	private UploadListener listener;
	private volatile int status = WAIT;
	private volatile HttpURLConnection connection;

	public Uploader(VideoInfo info) {
		this.info = info;
	}

	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	/** Starts sending on a thread of its own. */
	public void start() {
		setStatus(UPLOAD);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					send();
					setStatus(FINISH);
				} catch (Exception e) {
					if (status != PAUSE) {
						status = PAUSE;
						listener.handleException(e, PAUSE);
						listener.handleStatus(info, PAUSE);
					}
				}
			}
		}, "cc-uploader").start();
	}

	/** Stops sending; the cloud keeps nothing of a stopped upload. */
	public void pause() {
		setStatus(PAUSE);
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	private void setStatus(int status) {
		this.status = status;
		listener.handleStatus(info, status);
	}

	private void send() throws Exception {
		File file = new File(info.getFilePath());
		long total = file.length();
		HttpURLConnection c = (HttpURLConnection) new URL(UPLOAD_URL
				+ URLEncoder.encode(info.getTitle() == null ? "" : info.getTitle(), "UTF-8")).openConnection();
		connection = c;
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setFixedLengthStreamingMode(total);
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = c.getOutputStream();
			byte[] buffer = new byte[64 * 1024];
			long sent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (status == PAUSE) {
					throw new IllegalStateException("paused");
				}
				out.write(buffer, 0, n);
				sent += n;
				listener.handleProcess(sent, total, null);
			}
			out.close();
		} finally {
			in.close();
		}
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("upload refused: HTTP " + c.getResponseCode());
		}
		InputStream reply = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int n;
		byte[] buffer = new byte[4096];
		while ((n = reply.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		reply.close();
		JSONObject json = JSON.parseObject(body.toString("UTF-8"));
		info.setVideoId(json.getString("videoId"));
		info.setFileByteSize(json.getString("size"));
		listener.handleProcess(total, total, info.getVideoId());
	}
}
