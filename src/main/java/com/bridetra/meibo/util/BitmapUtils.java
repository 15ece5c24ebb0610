package com.bridetra.meibo.util;

import android.graphics.Bitmap;

public class BitmapUtils {
	private static final int THUMB_SIZE = 120;

	/** A copy scaled to fit THUMB_SIZE pixels on its longer side; null for null. */
	public static Bitmap createBitmapThumbnail(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) THUMB_SIZE / Math.max(width, height);
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
