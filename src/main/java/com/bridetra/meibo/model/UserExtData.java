/*
 * User counters as strings that start at "0", plus an unread count and an upload time that start
 * as null. The class can be parcelled and serialized to JSON.
 */
package com.bridetra.meibo.model;

import com.baoyz.pg.Parcelable;

@Parcelable
public class UserExtData extends BaseModel {

	public String funsCnt = "0";
	public String flowerCnt = "0";
	public String videoCnt = "0";
	/**
	 * 关注人数
	 */
	public String friendCnt = "0";
	public String redirectCnt = "0";
	/**
	 * 未读消息
	 */
	public String unReadMsgCnt;
	/**
	 * 最近一次视频上传的缓存时间
	 */
	public String lastuploadtime;

}
