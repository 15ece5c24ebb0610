package com.sina.weibo.sdk.net;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Plain stand-in for the Weibo SDK's runner of open API requests. Weibo's server can't be had:
 * users/show is answered from the account handed to WeiboAuth.setAccount, for its uid and token
 * only; anything else fails. The listener is called on the main thread.
 */
public class AsyncWeiboRunner {

	public void requestAsync(String url, String httpMethod, final RequestListener listener) {
		Uri uri = Uri.parse(url);
		Bundle account = WeiboAuth.getAccount();
		final JSONObject user = new JSONObject();
		if (account != null && uri.getPath().endsWith("/users/show.json")
				&& account.getString("uid").equals(uri.getQueryParameter("uid"))
				&& account.getString("access_token").equals(uri.getQueryParameter("access_token"))) {
			user.put("id", Long.parseLong(account.getString("uid")));
			user.put("idstr", account.getString("uid"));
			user.put("screen_name", account.getString("screen_name"));
			user.put("name", account.getString("screen_name"));
			user.put("gender", "n");
			user.put("profile_image_url", "");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user.isEmpty()) {
					listener.onWeiboException(new WeiboException("invalid request or token"));
				} else {
					listener.onComplete(user.toJSONString());
				}
			}
		});
	}
}
