package com.bridetra.meibo.util;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.meibo.net.HttpUtilsRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo's users/show open API, fetched off the main thread; the listener is called on it.
 */
public class WeiboUsersAPI {
	private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json?uid=%d&access_token=%s";

	private final Oauth2AccessToken accessToken;

	public WeiboUsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = HttpUtilsRequest.reqHttpsByGet(String.format(URL_SHOW, uid,
						accessToken.getToken()));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							listener.onWeiboException(new WeiboException("users/show failed"));
						} else {
							listener.onComplete(response);
						}
					}
				});
			}
		}).start();
	}
}
