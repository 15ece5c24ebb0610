package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's web page attachment.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
