package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's shared message.
 */
public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
