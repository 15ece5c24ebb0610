package com.yixia.camera.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Yixia recorder SDK's recording: the parts imported into one folder and
 * the mp4 that transcoding makes of them.
 */
public class MediaObject implements Serializable {
	public static final int DEFAULT_MAX_DURATION = 10 * 1000;

	private final String key;
	private final String outputDirectory;
	private final List<MediaPart> parts = new ArrayList<MediaPart>();

	/** A recording named key, whose files go to directory/key/. */
	public MediaObject(String key, String directory) {
		this.key = key;
		this.outputDirectory = directory + File.separator + key;
		new File(outputDirectory).mkdirs();
	}

	/** The most the parts may last together, in ms. */
	public int getMaxDuration() {
		return DEFAULT_MAX_DURATION;
	}

	/** What the parts last together, in ms. */
	public int getDuration() {
		int duration = 0;
		for (MediaPart part : parts) {
			duration += part.endTime - part.startTime;
		}
		return duration;
	}

	/** Adds a part taken from the file srcPath, starting at 0 and lasting duration ms. */
	public MediaPart buildMediaPart(String srcPath, int duration, int type) {
		MediaPart part = new MediaPart();
		part.index = parts.size();
		part.type = type;
		part.tempPath = srcPath;
		part.mediaPath = outputDirectory + File.separator + part.index + ".mp4";
		part.startTime = 0;
		part.endTime = duration;
		parts.add(part);
		return part;
	}

	public List<MediaPart> getMediaParts() {
		return parts;
	}

	/** Where the recording itself may be saved, e.g. serialized. */
	public String getObjectFilePath() {
		return outputDirectory + File.separator + key + ".obj";
	}

	public String getOutputTempVideoPath() {
		return outputDirectory + File.separator + key + ".mp4";
	}

	public static class MediaPart implements Serializable {
		public int index;
		public int type;
		/** The source file. */
		public String tempPath;
		/** The part as FFMpegUtils.importVideo cut it. */
		public String mediaPath;
		/** Start and end within the source, in ms. */
		public long startTime;
		public long endTime;
	}
}
