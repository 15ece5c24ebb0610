package com.bridetra.meibo;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's media framework on real files. Robolectric's MediaPlayer and MediaMetadataRetriever
 * know only the media a test registers; these shadows register a local file's length, read by
 * Debian's ffprobe, when the app opens it. Use with
 * {@code @Config(shadows = {FileMedia.Player.class, FileMedia.Retriever.class})}.
 */
public class FileMedia {

	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void setDataSource(Context context, Uri uri) throws IOException {
			int duration = duration(uri.getPath());
			if (duration >= 0) {
				addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(duration, 0));
			}
			super.setDataSource(context, uri);
		}
	}

	@Implements(MediaMetadataRetriever.class)
	public static class Retriever extends ShadowMediaMetadataRetriever {
		@Implementation
		@Override
		protected void setDataSource(String path) {
			int duration = duration(path);
			if (duration >= 0) {
				addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
			}
			super.setDataSource(path);
		}
	}

	/** The length of the local media file at path in ms, -1 if it is none. */
	public static int duration(String path) {
		try {
			return Math.round(Float.parseFloat(probe(path, "format=duration")) * 1000);
		} catch (RuntimeException none) {
			return -1;
		}
	}

	/** ffprobe's values of entries (e.g. "stream=width,height") for the local file at path, or null. */
	public static String probe(String path, String entries) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries, "-of",
					"csv=p=0", path).redirectErrorStream(true).start();
			InputStream in = p.getInputStream();
			String out = new String(in.readAllBytes()).trim();
			return p.waitFor() == 0 && !out.isEmpty() ? out : null;
		} catch (Exception e) {
			return null;
		}
	}
}
