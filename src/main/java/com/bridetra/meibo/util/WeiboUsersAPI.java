package com.bridetra.meibo.util;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo's users/show open API, run by the Weibo SDK's request runner; the listener is called on
 * the main thread.
 */
public class WeiboUsersAPI {
	private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json?uid=%d&access_token=%s";

	private final Oauth2AccessToken accessToken;

	public WeiboUsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		new AsyncWeiboRunner().requestAsync(String.format(URL_SHOW, uid, accessToken.getToken()), "GET", listener);
	}
}
