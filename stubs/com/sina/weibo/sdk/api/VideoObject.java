package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's shared video.
 */
public class VideoObject extends BaseMediaObject {
	public int duration;
	public String defaultText;
}
