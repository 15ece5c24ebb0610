package com.bridetra.meibo.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.model.Video;

import java.io.ByteArrayOutputStream;

/**
 * Image URLs built from ids on the config's app_cache_path:
 * avatars &lt;base&gt;user/&lt;userId&gt;.jpg, covers &lt;base&gt;video/&lt;authorId&gt;/&lt;videoId&gt;_&lt;s|l|o&gt;.jpg
 * (a repost shows its source's cover), category images &lt;base&gt;type/&lt;id&gt;_&lt;size&gt;.jpg.
 */
public class ImgUrlUtils {

	/** Image sizes: S small (grids, shares), L large (players), Other the original. */
	public enum ImgType {
		S, L, Other
	}

	/** The image base: the config's app_cache_path, or the one the last start stored. */
	private static String base() {
		String base = MeiboApplication.getInstance().getSysConfig().app_cache_path;
		if (TextUtils.isEmpty(base)) {
			base = StorageUtils.getString("config", "cacheUrl");
		}
		return base.endsWith("/") ? base : base + "/";
	}

	public static String getUserImgUrl(String userId, ImgType type) {
		return base() + "user/" + userId + ".jpg";
	}

	public static String getVideoImgUrl(Video video, ImgType type) {
		return getVideoImgUrl(video.getAuthorId(), video.getId() + "", type, video.getType(),
				video.getSourceAuthorId(), video.getSourceVideoId() + "");
	}

	/** The cover of a video; for a repost (type "1") with a known source, the source's cover. */
	public static String getVideoImgUrl(String authorId, String videoId, ImgType imgType, String type,
			String sourceAuthorId, String sourceVideoId) {
		if ("1".equals(type) && !TextUtils.isEmpty(sourceAuthorId) && !TextUtils.isEmpty(sourceVideoId)
				&& !"0".equals(sourceVideoId) && !"null".equals(sourceVideoId)) {
			authorId = sourceAuthorId;
			videoId = sourceVideoId;
		}
		String size = imgType == ImgType.S ? "s" : imgType == ImgType.L ? "l" : "o";
		return base() + "video/" + authorId + "/" + videoId + "_" + size + ".jpg";
	}

	public static String getVideoTypeUrl(int categoryId, String size) {
		return base() + "type/" + categoryId + "_" + size + ".jpg";
	}

	/** The bitmap as PNG bytes; recycles it if asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
