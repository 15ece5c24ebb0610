package com.bridetra.meibo.model;

/**
 * One cell of the seek bar's thumbnail strip: an image URL (null for an empty spacer) and the
 * cell's width in pixels.
 */
public class ImageProperty {

	public final String url;
	public final int width;

	public ImageProperty(String url, int width) {
		this.url = url;
		this.width = width;
	}
}
