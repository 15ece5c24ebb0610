package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's response of a share.
 */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
