/*
 * Plain data holder for one video, marked with the library's @Parcelable annotation so that
 * Video$$Parcelable can copy its fields into a Parcel. Each getter and setter returns or stores
 * its field unchanged. Unlike the other object fields, extData starts as an empty VideoExtData
 * rather than null, so getExtData returns an object until setExtData replaces it.
 */
package com.bridetra.meibo.model;

import com.baoyz.pg.Parcelable;

/**
 * A video as the server sends it under "video" and "videos". type "1" is a repost of the video
 * sourceVideoId by sourceAuthorId; isFlower is 1 when the viewer has sent it a flower.
 */
@Parcelable
public class Video extends BaseModel {

	private long id;
	private String authorId;
	private String title;
	private String des;
	/**
	 * type is a string, so a repost is recognised by comparing with the text "1", not the number.
	 */
	private String type;
	private String sourceAuthorId;
	private long sourceVideoId;
	private String thirdPartyId;
	private String imgUrl;
	/**
	 * An unset isFlower reads 0, the same as no flower sent.
	 */
	private int isFlower;
	private String createTime;
	private String updateTime;
	private User user;
	/**
	 * Created with each instance, so code may read extData without a null check unless it was set
	 * to null.
	 */
	private VideoExtData extData = new VideoExtData();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSourceAuthorId() {
		return sourceAuthorId;
	}

	public void setSourceAuthorId(String sourceAuthorId) {
		this.sourceAuthorId = sourceAuthorId;
	}

	public long getSourceVideoId() {
		return sourceVideoId;
	}

	public void setSourceVideoId(long sourceVideoId) {
		this.sourceVideoId = sourceVideoId;
	}

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsFlower() {
		return isFlower;
	}

	public void setIsFlower(int isFlower) {
		this.isFlower = isFlower;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public VideoExtData getExtData() {
		return extData;
	}

	/**
	 * Stores the argument as it is, null included, so after setExtData(null) getExtData no longer
	 * returns the default object.
	 */
	public void setExtData(VideoExtData extData) {
		this.extData = extData;
	}
}
