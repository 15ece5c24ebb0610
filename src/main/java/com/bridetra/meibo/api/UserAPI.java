/*
 * Builds Volley requests for account and social calls: login, registration and password reset,
 * profile reads and edits, follows, fan and friend lists, and private messages. Each method puts
 * its fields into a string map, usually logs the service code and the map through DebugUtils, and
 * passes them with the caller's listeners to HttpUtilsRequest. That call's result is returned as
 * is. Most calls go through jsonPost with a JSONObject listener. The profile edit instead uses
 * postFile with a String listener, so that it can upload a portrait stream. Many methods take the
 * current account's id from MeiboApplication.getCacheUser() when the request is built, so the id
 * sent is that of whichever user is cached at that moment. Login, phone login and phone
 * registration all target service 001-004 and differ only in the fields they send.
 */
package com.bridetra.meibo.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.net.Md5Encrypt;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.StringUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UserAPI {
	private static final String TAG = "UserAPI";
	
	/**
	 * Third-party login: each argument is copied into the field of the same name, with no hashing
	 * or defaults, and sent to 001-004.
	 */
	public static Request<?> loginRequest(String sex,
			String channel, 
			String nickName, 
			String thirdPartyId, 
			String profileUrl,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sex", sex);
		map.put("channel", channel);
		map.put("nickName", nickName);
		map.put("thirdPartyId", thirdPartyId);
		map.put("profileUrl", profileUrl);
		return HttpUtilsRequest.jsonPost("001-004",map, true,
				listener, errorListener);
		
	}
	
	public static Request<?> loginRequestByPhone(String phone, String pwd,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// Channel "4" marks a phone-number account. The password is never sent itself:
		// thirdPartyId is the MD5 of the phone and password joined with no separator, so phone
		// "123" and password "abc" send md5("123abc").
		map.put("channel", "4");
		map.put("mobileNo", phone);
		map.put("thirdPartyId", Md5Encrypt.md5(phone + pwd));
		return HttpUtilsRequest.jsonPost("001-004",map, true,
				listener, errorListener);
	}
	
	/**
	 * Builds the same fields as loginRequestByPhone plus the SMS code under "sms", and sends them
	 * to the same service, 001-004. The extra field is the only difference between the two
	 * requests.
	 */
	public static Request<?> regRequestByPhone(String phone, String pwd, String verifyCode,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("channel", "4");
		map.put("mobileNo", phone);
		map.put("sms", verifyCode);
		map.put("thirdPartyId", Md5Encrypt.md5(phone + pwd));
		return HttpUtilsRequest.jsonPost("001-004",map, true,
				listener, errorListener);
	}
	/**
	 * Same fields as regRequestByPhone, sent to 001-012. The new password is carried in the MD5 of
	 * phone plus password, so the stored id must be derived the same way as at login.
	 */
	public static Request<?> resetPwdRequestByPhone(String phone, String pwd, String verifyCode,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("channel", "4");
		map.put("mobileNo", phone);
		map.put("sms", verifyCode);
		map.put("thirdPartyId", Md5Encrypt.md5(phone + pwd));
		return HttpUtilsRequest.jsonPost("001-012",map, true,
				listener, errorListener);
	}
	
	/**
	 * Sends the caller's map unchanged, so the caller must supply every field that 001-004
	 * expects.
	 */
	public static Request<?> loginRequest(Map<String, String> map,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return HttpUtilsRequest.jsonPost("001-004",map, true,
				listener, errorListener);
		
	}
	
	/**
	 * Pairs the new signature with the cached user's id and sends it to 001-009.
	 */
	public static Request<?> editSignRequest(String signature,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("signature", signature);
		
		
		DebugUtils.i(TAG, "***** 修改签名接口：001-009 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("001-009", map, true, listener, errorListener);
	}
	
	/**
	 * The userId argument is the other person and goes out as "friendId". The map's own "userId"
	 * is the cached user, and type is passed through unchanged to 001-002's sibling service
	 * 003-002.
	 */
	public static Request<?> followOrCancleRequest(String userId, String type,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("friendId", userId);
		map.put("type", type);
		
		
		DebugUtils.i(TAG, "***** 关注、取消关注接口：003-002 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("003-002", map, true, listener, errorListener);
	}
	
	/**
	 * Takes no arguments because it always queries the cached user's own fan count.
	 */
	public static Request<?> fansCountRequest(
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		
		DebugUtils.i(TAG, "***** 获取粉丝数接口：001-008 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("001-008", map, true, listener, errorListener);
	}
	
	/**
	 * Fetches any user's fan list by the given id. The page size is fixed at "20" here, while
	 * friendsListRequest lets the caller choose it.
	 */
	public static Request<?> fansListRequest(String userId, String page,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", userId);
		map.put("page", page);
		map.put("pageSize", "20");
		
		DebugUtils.i(TAG, "***** 获取粉丝列表接口：001-007 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("001-007", map, true, listener, errorListener);
	}
	
	/**
	 * Same shape as fansCountRequest but sends to service 001-006; only the service code separates
	 * the two.
	 */
	public static Request<?> friendsCountRequest(
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		
		DebugUtils.i(TAG, "***** 获取粉丝数接口：001-006 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("001-006", map, true, listener, errorListener);
	}
	
	/**
	 * Page and pageSize are passed through as strings, with no check on their values.
	 */
	public static Request<?> friendsListRequest(String userId, String page, String pageSize,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", userId);
		map.put("page", page);
		map.put("pageSize", pageSize);
		
		DebugUtils.i(TAG, "***** 获取好友列表接口：001-005 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("001-005", map, true, listener, errorListener);
	}
	
	/**
	 * Looks up the profile of the given user id, which need not be the cached user.
	 */
	public static Request<?> userInfoRequest(String userId,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", userId);
		
		DebugUtils.i(TAG, "***** 获取用户资料接口：001-001 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("001-001", map, true, listener, errorListener);
	}
	
	
	//修改用户资料
	public static Request<?> chageUserInfoRequest(String nickName,
			String sex,
			String signature,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener,
			InputStream portraitInput) {
		// The portrait stream is handed to postFile together with the text fields, and the reply
		// arrives as a String rather than a JSONObject.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("nickName", nickName);
		map.put("sex", sex);
		map.put("signature", signature);
		
		DebugUtils.i(TAG, "***** 修改用户资料接口：001-011 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.postFile("001-011", map, true, listener, errorListener,portraitInput);
	}
	
	//获取消息列表
	public static Request<?> getMessageList(String msgType,
			String page, String pageSize,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// msgType selects which list service 004-010 returns, private messages or updates
		// according to the logged label. Paging is left to the caller.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("msgType", msgType);
		map.put("page", page);
		map.put("pageSize", pageSize);
		
		DebugUtils.i(TAG, "*****获取用户的私信或者动态列表：004-010 *****");
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-010", map, true, listener, errorListener);
	}
	
	public static Request<?> sendMessageRequest(String receiverId, String content,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		// msgType "2" is the fixed value for private messages. The content passes through
		// StringUtils.stringFilter before it is sent.
		map.put("msgType", "2");
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("receiverId", receiverId);
		map.put("content", StringUtils.stringFilter(content));
		
		DebugUtils.i(TAG, "***** 发私信接口：004-001 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		return HttpUtilsRequest.jsonPost("004-001", map, true, listener, errorListener);
	}
	
	/**
	 * Same request as the three-argument overload, plus "parentMsgId", which ties the new message
	 * to the message with the given id.
	 */
	public static Request<?> sendMessageRequest(String receiverId,String id, String content,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("msgType", "2");
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("receiverId", receiverId);
		map.put("content", StringUtils.stringFilter(content));
		map.put("parentMsgId", id);
		
		DebugUtils.i(TAG, "***** 发私信接口：004-001 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		return HttpUtilsRequest.jsonPost("004-001", map, true, listener, errorListener);
	}
	
	
	public static Request<?> getMessages(String userId, String senderId, String page,String pageSize,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Sends page, senderId and pageSize to 004-013. The "userId" field is filled from the
		// cached user.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("page", page);
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("senderId", senderId);
		map.put("pageSize", pageSize);
		
		DebugUtils.i(TAG, "***** 获取用户私信聊天记录接口：004-013 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-013", map, true, listener, errorListener);
	}
	
	/**
	 * Convenience entry for the first page. For example, getMessages("42", l, e) calls the page
	 * overload with page "1", which adds pageSize "10" and sends to 004-013 with senderId "42".
	 */
	public static Request<?> getMessages(String senderId, 
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return getMessages(MeiboApplication.getCacheUser().userId, senderId, "1", listener, errorListener);
	}

	/**
	 * Fixes the page size at "10" and delegates to the four-string overload.
	 */
	public static Request<?> getMessages(String userId, String senderId, String page,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return getMessages(userId, senderId, page,"10", listener, errorListener);
	}
	
	/**
	 * Sends only the cached user's id to 004-012 to get the users this account exchanges private
	 * messages with.
	 */
	public static Request<?> getAllUserByLetter(
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		
		DebugUtils.i(TAG, "***** 获取私信用户接口：004-012 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-012", map, true, listener, errorListener);
	}
	
	/**
	 * Removes the conversation with senderId for the cached user through 004-014. Its log label is
	 * the same as that of getAllUserByLetter.
	 */
	public static Request<?> deleteUserLetter(String senderId,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", MeiboApplication.getCacheUser().userId);
		map.put("senderId", senderId);
		DebugUtils.i(TAG, "***** 获取私信用户接口：004-014 *****");
		
		DebugUtils.i(TAG, JSON.toJSONString(map));
		DebugUtils.i(TAG, "************************");
		
		return HttpUtilsRequest.jsonPost("004-014", map, true, listener, errorListener);
	}
	
}
