/*
 * Holds app-wide constants: server base addresses and endpoints, broadcast action names,
 * configuration tags, database and table names, and third-party login settings. As interface
 * fields they are implicitly public static final, and those built from DOMIN are joined at compile
 * time.
 */
package com.bridetra.meibo.util;

public interface Globle {
	String SERVER_ADDRESS = "http://203.0.113.10:8080/service/";
	String SERVER_UPLOAD_VIDEOINFO = "http://service.app.example/service/002-002";
	/**
	 * Action strings used to label update, login and logout broadcasts.
	 */
	String ACTION_UPDATESUCC = "bridetra.meibo.updatesucc";// 更新成功
	String ACTION_LOGINSUCC = "bridetra.meibo.loginsucc";// 登录成功
	String ACTION_LOGINFAIL = "bridetra.meibo.loginfail";// 登录失败
	String ACTION_LOGINOUT = "bridetra.meibo.loginout";// 退出登录
	String CONFIG_NORMAL_TAG = "normal_config";// 一般用户配置
	String CONFIG_SYS_TAG = "system_config";// 系统配置
	String DB_NAME = "meibo";// 数据库名
	String JSON_CACHE_TABLE = "json_cache";// json缓存表
	/**
	 * Ends in "videoId=", so the caller appends the video id to form the share link.
	 */
	String SHARE_URL = "http://service.app.example/web/video-info.jsp?videoId=";
	String SCROLL_STOP_HANDLE_VIDEO = "bridetra.meibo.scroll_stop";
	String STOP_ALL_PLAYING_VIDEO = "bridetra.meibo.stop_all_video";

	String DOMIN = "http://service.app.example/";
	/**
	 * Same service root as SERVER_UPLOAD_VIDEOINFO, built from DOMIN rather than written out.
	 */
	String Server = DOMIN + "service/";
	String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	String WEIBO_REDIRECT_URL = DOMIN + "debug.html";
	String WEIBO_SCOPE = "follow_app_official_microblog";// 授权范围
	String WX_APPID ="YOUR_WX_APPID";
	String TENCENT_APPID ="YOUR_TENCENT_APPID";
}
