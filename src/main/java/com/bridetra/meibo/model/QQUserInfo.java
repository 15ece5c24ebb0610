/*
 * Plain data holder with five fields, each read and written only through its getter and setter,
 * with no checks. Because an int defaults to 0, an instance whose ret was never set looks like a
 * success.
 */
package com.bridetra.meibo.model;

/**
 * The QQ user info reply (get_user_info): ret 0 is success; gender is "男" or "女".
 */
public class QQUserInfo {

	private int ret;
	private String msg;
	private String nickname;
	private String gender;
	private String figureurl_qq_1;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFigureurl_qq_1() {
		return figureurl_qq_1;
	}

	public void setFigureurl_qq_1(String figureurl_qq_1) {
		this.figureurl_qq_1 = figureurl_qq_1;
	}
}
