package com.yixia.camera;

import com.yixia.camera.model.MediaObject;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Plain stand-in for the Yixia recorder SDK's video import and transcoding; the work is handed
 * to Debian's ffmpeg through UtilityAdapter.FFmpegRun.
 */
public class FFMpegUtils {
	private static final int SIZE = 480;

	/**
	 * Cuts [startTime, endTime] out of the part's source, scaled to cover 480x480 and cropped to it
	 * at (cropX, cropY), into the part's mp4.
	 */
	public static boolean importVideo(MediaObject.MediaPart part, int windowWidth, int videoWidth, int videoHeight,
			int cropX, int cropY, boolean hasAudio) {
		String cmd = String.format(Locale.US,
				"ffmpeg -y -ss %.3f -t %.3f -i \"%s\" -vf scale=%d:%d:force_original_aspect_ratio=increase,crop=%d:%d:%d:%d"
						+ " -c:v libx264 -preset veryfast -pix_fmt yuv420p %s \"%s\"",
				part.startTime / 1000.0, (part.endTime - part.startTime) / 1000.0, part.tempPath, SIZE, SIZE, SIZE,
				SIZE, cropX, cropY, hasAudio ? "-c:a aac" : "-an", part.mediaPath);
		return UtilityAdapter.FFmpegRun("", cmd) == 0 && new File(part.mediaPath).isFile();
	}

	/** Joins the imported parts, in order, into the mp4 targetPath. */
	public static boolean videoTranscoding(MediaObject mediaObject, String targetPath, int windowWidth,
			boolean complexWatermark) {
		File list = new File(targetPath + ".txt");
		try {
			FileWriter out = new FileWriter(list);
			try {
				for (MediaObject.MediaPart part : mediaObject.getMediaParts()) {
					if (new File(part.mediaPath).isFile()) {
						out.write("file '" + part.mediaPath.replace("'", "'\\''") + "'\n");
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
		String cmd = "ffmpeg -y -f concat -safe 0 -i \"" + list + "\" -c copy \"" + targetPath + "\"";
		boolean done = UtilityAdapter.FFmpegRun("", cmd) == 0 && new File(targetPath).isFile();
		list.delete();
		return done;
	}
}
