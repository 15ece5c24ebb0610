/*
 * Video counters kept as strings starting at "0", parcellable and serializable to JSON.
 */
package com.bridetra.meibo.model;

import com.baoyz.pg.Parcelable;

@Parcelable
public class VideoExtData extends BaseModel {

	public String playCnt = "0";
	public String commentCnt = "0";
	public String flowerCnt = "0";
	public String redirectCnt = "0";

}
