package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the Weibo sign-in SDK. It holds no account of its own: a sign-in completes
 * only with the account that a test or run hands to {@link #setAccount}, and is otherwise
 * answered as cancelled. The account's screen name is what the stand-in users/show lookup
 * (AsyncWeiboRunner) answers with.
 */
public class WeiboAuth {
	private static Bundle account;

	/** Hands the stand-in the Weibo account that the next sign-ins complete with; null clears it. */
	public static void setAccount(String uid, String accessToken, long expiresInSeconds, String screenName) {
		if (uid == null) {
			account = null;
			return;
		}
		account = new Bundle();
		account.putString("uid", uid);
		account.putString("access_token", accessToken);
		account.putString("expires_in", String.valueOf(expiresInSeconds));
		account.putString("screen_name", screenName);
	}

	/** The account handed in, or null. */
	public static Bundle getAccount() {
		return account;
	}

	public WeiboAuth(Context context, AuthInfo authInfo) {
	}

	public void anthorize(final WeiboAuthListener listener) {
		final Bundle values = account == null ? null : new Bundle(account);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	public static class AuthInfo {

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}
}
