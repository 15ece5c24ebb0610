package com.bridetra.meibo.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue; init runs once in MeiboApplication.onCreate.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request) {
		mRequestQueue.add(request);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/** Cancels the queued requests tagged with tag. */
	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}
