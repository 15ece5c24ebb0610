/*
 * Gives one process-wide Volley image loader, created lazily with the application context and
 * backed by a single request queue and a BitmapCache. All callers of getImageLoader share that
 * queue and cache.
 */
package com.bridetra.meibo.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bridetra.meibo.MeiboApplication;

public class ImageCacheManager {
	/**
	 * volatile so that the double-checked lock in getInstance never publishes a partly built
	 * instance to another thread.
	 */
	private static volatile ImageCacheManager imgCacheManager;
	private RequestQueue mQueue;
	private ImageLoader imgLoader;
	private ImageLoader.ImageCache imageCache;

	private ImageCacheManager(Context mContext) {
		mQueue = Volley.newRequestQueue(mContext);
		imageCache = new BitmapCache();
		imgLoader = new ImageLoader(mQueue, imageCache);
	}

	public static ImageCacheManager getInstance() {

		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two racing threads from each building one.
		if (imgCacheManager == null) {
			 synchronized(ImageCacheManager.class){
				 if(imgCacheManager == null){
					 imgCacheManager = new ImageCacheManager(MeiboApplication.getInstance());
				 }
			 }
		}
		return imgCacheManager;
	}

	public ImageLoader getImageLoader() {
		return imgLoader;
	}
}
