/*
 * Captures the current activity window without the status bar and writes it out as a PNG file;
 * shoot handles the file and takeScreenShot produces the bitmap.
 */
package com.bridetra.meibo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {
	public static void shoot(Activity a, File file) {
		// A null file makes shoot return without capturing; missing parent directories are created
		// first.
		if (file == null) {
			return;
		}

		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			if (outStream != null) {
				// PNG is lossless, so the quality argument 100 has no effect.
				ScreenShot.takeScreenShot(a).compress(Bitmap.CompressFormat.PNG, 100, outStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge is the status bar height; for example, a 1080x1920 display
		// with a 75-pixel bar gives a 1080x1845 bitmap cropped from y=75.
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}
}
