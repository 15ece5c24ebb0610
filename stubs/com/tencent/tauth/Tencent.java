package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the QQ sign-in and share SDK. It holds no account of its own: a login
 * completes only with the account that a test or run hands to {@link #setAccount}, and is
 * otherwise answered as cancelled. A Qzone share answers as an error: QQ is not installed.
 */
public class Tencent {
	private static JSONObject account;

	private String accessToken;
	private String openId;
	private long expiresAt;

	/** Hands the stand-in the QQ account that the next logins complete with; null clears it. */
	public static void setAccount(String openId, String accessToken, long expiresInSeconds) {
		if (openId == null) {
			account = null;
			return;
		}
		try {
			account = new JSONObject().put("openid", openId).put("access_token", accessToken)
					.put("expires_in", String.valueOf(expiresInSeconds));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject reply = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (reply == null) {
					listener.onCancel();
				} else {
					listener.onComplete(reply);
				}
			}
		});
		return 0;
	}

	public boolean handleLoginData(Intent data, IUiListener listener) {
		return false;
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	/** Seconds left until the token expires. */
	public long getExpiresIn() {
		return Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000L);
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ is not installed", null));
			}
		});
	}
}
