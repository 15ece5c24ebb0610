package com.bridetra.meibo.model;

import com.baoyz.pg.Parcelable;

/**
 * A user as the server sends it under "user", "friends", "funs" and "users"; sex is "1" for
 * male, "0" for female. A letter contact (004-012, "users") also carries the last letter, its
 * time and the count of unread letters from that user.
 */
@Parcelable
public class User extends BaseModel {

	private String userId;
	private String nickName;
	private String profileUrl;
	private String signature;
	private String sex;
	private UserExtData extData;
	private String lastMessage;
	private String time;
	private String count;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public UserExtData getExtData() {
		return extData;
	}

	public void setExtData(UserExtData extData) {
		this.extData = extData;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
