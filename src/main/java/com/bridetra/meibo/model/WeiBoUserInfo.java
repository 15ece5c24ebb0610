package com.bridetra.meibo.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The Weibo user info reply (users/show); gender is "m", "f" or "n".
 */
public class WeiBoUserInfo {

	public String id;
	public String idstr;
	public String name;
	public String profile_image_url;
	public String gender;

	/** Reads the reply; null when it is not a user. */
	public static WeiBoUserInfo parse(String json) {
		try {
			WeiBoUserInfo user = JSON.parseObject(json, WeiBoUserInfo.class);
			return user == null || TextUtils.isEmpty(user.id) ? null : user;
		} catch (Exception e) {
			return null;
		}
	}
}
