/*
 * Builds Volley requests for miscellaneous server calls: feedback, the system configuration query,
 * SMS sending, unread message counts and friend video state. Each method puts its fields into a
 * string map and passes a service code such as "010-001", the map, a true flag and the caller's
 * listeners to HttpUtilsRequest.jsonPost, returning the request that call produces. Most methods
 * also log the code and the map through DebugUtils before building the request. Methods that need
 * the current account read userId from MeiboApplication.getCacheUser() at call time.
 */
package com.bridetra.meibo.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.util.DebugUtils;

import java.util.HashMap;
import java.util.Map;

public class OtherAPI {
	/**
	 * Log tag shared by every DebugUtils line in this class.
	 */
	private static final String TAG = "OtherAPI";
	
	/**
	 * Sends the feedback text under "content", the cached user's id and a fixed resType of "2" to
	 * service 010-001.
	 */
	public static Request<?> feedbackRequest(String feedbackMsg,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId",MeiboApplication.getCacheUser().userId);
		map.put("resType", "2");
		map.put("content", feedbackMsg);
		
		DebugUtils.i(TAG, "***** 意见反馈接口：010-001 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("010-001", map, true, listener, errorListener);
	}
	
	public static Request<?> getSysConfigRequest(
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		DebugUtils.i(TAG, "***** 系统总控参数接口：009-001 *****");
		DebugUtils.i(TAG, "没有参数");
		DebugUtils.i(TAG, "************************");
		
		// A null map is passed because service 009-001 takes no fields, which matches the log line
		// saying there are no parameters.
		return HttpUtilsRequest.jsonPost("009-001",null, true,
				listener, errorListener);
	}
	
	/**
	 * Needs no cached user and logs nothing; the phone number goes under "mobileNo" and type is
	 * sent unchanged to 001-010.
	 */
	public static Request<?> sendSms(String phone, String type, 
			Response.Listener<JSONObject> listener, 
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobileNo", phone);
		map.put("type", type);
		
		return HttpUtilsRequest.jsonPost("001-010", map, true, listener, errorListener);
	}
	
	/**
	 * Sends only the cached user's id; the logged label names this as the unread message and
	 * update count query.
	 */
	public static Request<?> getMessageCnt(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		
		DebugUtils.i(TAG, "***** 获取未读私信、动态条数接口：004-009 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-009", map, true, listener, errorListener);
	}
	
	public static Request<?> getFriendState(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		
		DebugUtils.i(TAG, "***** 获取好友是否有新视频状态：004-015 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-015", map, true, listener, errorListener);
	}
	
	/**
	 * Sends the same one-field map as getFriendState and differs only in the service code: 004-016
	 * changes the state that 004-015 reads.
	 */
	public static Request<?> clearFriendState(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		
		DebugUtils.i(TAG, "***** 修改好友视频状态：004-016 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-016", map, true, listener, errorListener);
	}
	
}
