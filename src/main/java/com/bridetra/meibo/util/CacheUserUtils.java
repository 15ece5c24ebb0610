package com.bridetra.meibo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.model.CacheUserInfo;

/**
 * The logged-in user, kept across restarts in SharedPreferences "user".
 */
public class CacheUserUtils {
	private static final String FILE = "user";
	private static final String KEY = "userInfo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** The stored user; a guest (the default CacheUserInfo) when none is stored. */
	public static CacheUserInfo getUserInfo() {
		String json = prefs(MeiboApplication.getInstance()).getString(KEY, null);
		CacheUserInfo user = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, CacheUserInfo.class);
		return user == null ? new CacheUserInfo() : user;
	}

	/** Stores user; null removes the stored one. */
	public static void setUserInfo(CacheUserInfo user) {
		SharedPreferences.Editor editor = prefs(MeiboApplication.getInstance()).edit();
		if (user == null) {
			editor.remove(KEY);
		} else {
			editor.putString(KEY, JSON.toJSONString(user));
		}
		editor.commit();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
