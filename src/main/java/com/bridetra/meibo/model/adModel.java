package com.bridetra.meibo.model;

/**
 * The banner ("ad") of the hot list or of a category; toShowType is the id of the category it
 * opens.
 */
public class adModel extends BaseModel {

	private String picUrl;
	private String title;
	private String description;
	private String toShowType;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getToShowType() {
		return toShowType;
	}

	public void setToShowType(String toShowType) {
		this.toShowType = toShowType;
	}
}
